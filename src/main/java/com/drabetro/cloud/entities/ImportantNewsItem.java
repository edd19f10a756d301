/*
 * Carries one important news item's content id, title, thumbnail address, url and numeric appid
 * through getters only; it is Serializable so it can sit inside ImportantNewsEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One item of the important news groups.
 */
public class ImportantNewsItem implements Serializable {
    private String contentid;
    private String title;
    private String thumb;
    private String url;
    private int appid;

    public String getContentid() {
        return contentid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public int getAppid() {
        return appid;
    }
}
