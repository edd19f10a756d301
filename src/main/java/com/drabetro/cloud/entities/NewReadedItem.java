package com.drabetro.cloud.entities;

/**
 * The read record of one item: its content id, and 1 once read.
 */
public class NewReadedItem {
    private String contentid;
    private int isReaded;

    public NewReadedItem() {
    }

    public NewReadedItem(String contentid, int isReaded) {
        this.contentid = contentid;
        this.isReaded = isReaded;
    }

    public String getContentid() {
        return contentid;
    }
}
