package com.dravetix.touping.bean;

/** A cast of a web page's video. */
public class NetHistoryBean extends HistoryBean {

    public NetHistoryBean() {
    }

    public NetHistoryBean(String title, String url, long time) {
        super(title, url, time);
    }
}
