package com.drabetro.cloud.entities;

/**
 * A file the server has stored: id and address (images) or video id (audio, video); path and
 * file_identifier (the upload type) are set by the uploader's caller.
 */
public class FileEntity {
    private String id;
    private String url;
    private String vid;
    private String path;
    private String file_identifier;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
