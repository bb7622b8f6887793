package com.dravetix.touping.bean;

import org.litepal.crud.LitePalSupport;

/** A site of the web tab: type "1" a default site, "2" one the user added. */
public class NetSiteBean extends LitePalSupport {
    private String siteName;
    private String siteUrl;
    private String type;
    private long add_time;

    public NetSiteBean() {
    }

    public NetSiteBean(String siteName, String siteUrl, String type, long addTime) {
        this.siteName = siteName;
        this.siteUrl = siteUrl;
        this.type = type;
        this.add_time = addTime;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getType() {
        return type;
    }
}
