package com.dravetix.touping.bean;

import org.litepal.crud.LitePalSupport;

/** A cast of a web page's video. */
public class NetHistoryBean extends LitePalSupport {
    private String title;
    private String url;
    private long time;

    public NetHistoryBean() {
    }

    public NetHistoryBean(String title, String url, long time) {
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
