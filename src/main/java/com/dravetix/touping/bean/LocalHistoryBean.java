package com.dravetix.touping.bean;

import org.litepal.crud.LitePalSupport;

/** A cast of a local video, picture or music file. */
public class LocalHistoryBean extends LitePalSupport {
    private String title;
    private String url;
    private int type;
    private long time;

    public LocalHistoryBean() {
    }

    public LocalHistoryBean(String title, String url, int type, long time) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
