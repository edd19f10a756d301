package com.drabetro.cloud.listener;

/**
 * Posted on the EventBus when the item at position of a news list has been read.
 */
public class NewsReadedEvent {
    public int position;

    public NewsReadedEvent(int position) {
        this.position = position;
    }
}
