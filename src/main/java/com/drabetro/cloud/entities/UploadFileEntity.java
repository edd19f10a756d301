package com.drabetro.cloud.entities;

/**
 * A file waiting for upload: path, type ("image", "sound", "video") and its index among the
 * files of that type.
 */
public class UploadFileEntity {
    private String path;
    private String type;
    private int index;

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
