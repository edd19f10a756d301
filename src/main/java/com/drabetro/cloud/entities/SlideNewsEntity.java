/*
 * Wraps the SlideNewItem entries of a slide header in one list, which callers read or replace
 * whole.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SlideNewsEntity implements Serializable {
    private List<SlideNewItem> lists;

    public List<SlideNewItem> getLists() {
        return lists;
    }

    public void setLists(List<SlideNewItem> lists) {
        this.lists = lists;
    }
}
