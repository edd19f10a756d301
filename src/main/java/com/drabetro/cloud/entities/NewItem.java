/*
 * Holds a news item's fields as a Serializable bean, most with both getter and setter, so it can
 * pass between screens, for example inside NewsItemEntity's list. The thumbs list and the images
 * string are two forms of the same pictures: the list is exposed only by a getter and the string
 * only by a setter. The slide flag is transient, so Java serialization drops it and it reads false
 * after a round trip.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One news item of a list, as the server sends it and the database keeps it.
 */
public class NewItem implements Serializable {
    private String contentid;
    private String title;
    private String summary;
    private String thumb;
    /**
     * Only the list form is read here; for ["a.jpg", "b.jpg"] the stored images form would be
     * "a.jpg$b.jpg", filled in through setImages.
     */
    private List<String> thumbs;
    /**
     * The thumbs joined with "$", as stored in the database.
     */
    private String images;
    private String url;
    private String wapurl;
    private String published;
    private int appid;
    /**
     * menuID and rootMenuId stay 0 until their setters are called.
     */
    private int menuID;
    private int rootMenuId;
    /**
     * An int flag rather than a boolean, matching NewReadedItem, whose records use 1 for read.
     */
    private int isReaded;
    // set on an item made from a slide; used before the item is sent, neither stored nor sent
    private transient boolean slide;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWapurl() {
        return wapurl;
    }

    public String getPublished() {
        return published;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }
}
