package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The list a news detail can page through, and the position of the opened item in it.
 */
public class NewsItemEntity implements Serializable {
    private int position;
    private List<NewItem> lists;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}
