package com.dravetix.touping.event;

/** Result of a register-or-login, or of reloading the account after a payment. */
public class RegisterLoginEvent {
    public boolean success;

    public RegisterLoginEvent(boolean success) {
        this.success = success;
    }
}
