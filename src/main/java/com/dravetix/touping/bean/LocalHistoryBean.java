package com.dravetix.touping.bean;

/** A cast of a local video, picture or music file. */
public class LocalHistoryBean extends HistoryBean {
    private int type;

    public LocalHistoryBean() {
    }

    public LocalHistoryBean(String title, String url, int type, long time) {
        super(title, url, time);
        this.type = type;
    }
}
