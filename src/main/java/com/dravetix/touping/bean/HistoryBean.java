package com.dravetix.touping.bean;

import org.litepal.crud.LitePalSupport;

/** A cast: what was sent to the TV, and when. */
public abstract class HistoryBean extends LitePalSupport {
    private String title;
    private String url;
    private long time;

    HistoryBean() {
    }

    HistoryBean(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
