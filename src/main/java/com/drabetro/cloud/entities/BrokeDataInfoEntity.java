package com.drabetro.cloud.entities;

/**
 * One attachment of a published report: its type ("image", "audio", "video") and data (a
 * BrokeImageDataEntity for images, the video id for audio and video).
 */
public class BrokeDataInfoEntity {
    private String type;
    private Object data;

    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
