package com.dravetix.touping.event;

/** Posted when the stored sites change. */
public class AddNetSiteEvent {
    private boolean success;

    public AddNetSiteEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }
}
