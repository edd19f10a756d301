package com.drabetro.cloud.entities;

/**
 * An uploaded image of a report: the server's file id and address.
 */
public class BrokeImageDataEntity {
    private String id;
    private String url;

    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
