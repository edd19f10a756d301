/*
 * Carries one slide entry's id, title, thumbnail address, url and appid through getters only;
 * menuID alone also has a setter and stays 0 until setMenuID is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One item of a list's slide header.
 */
public class SlideNewItem implements Serializable {
    private String contentid;
    private String title;
    private String thumb;
    private String url;
    private int appid;
    private int menuID;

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

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }
}
