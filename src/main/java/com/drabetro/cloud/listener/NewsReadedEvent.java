package com.drabetro.cloud.listener;

/**
 * Posted on the EventBus when the item at position of a news list, the one with contentid, has
 * been read.
 */
public class NewsReadedEvent {
    public int position;
    public String contentid;

    public NewsReadedEvent(int position, String contentid) {
        this.position = position;
        this.contentid = contentid;
    }
}
