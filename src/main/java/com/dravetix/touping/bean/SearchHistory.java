/*
 * One typed address with the time, in milliseconds, when it was entered; NetFragment saves one row
 * per Go tap, duplicates included.
 */
package com.dravetix.touping.bean;

import org.litepal.crud.LitePalSupport;

/** An address typed in the web tab. */
public class SearchHistory extends LitePalSupport {
    private String content;
    private long time;

    public SearchHistory() {
    }

    public SearchHistory(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }
}
