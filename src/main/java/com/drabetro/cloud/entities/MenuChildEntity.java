package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A second-level menu: one list page of its parent menu.
 */
public class MenuChildEntity implements Serializable {
    private int menuid;
    private int parentid;
    private String name;
    private int listid;
    private int siteid;
    private IdEntity slider;
    private IdEntity content;

    public int getMenuid() {
        return menuid;
    }

    public int getParentid() {
        return parentid;
    }

    public String getName() {
        return name;
    }

    public int getListid() {
        return listid;
    }

    public int getSiteid() {
        return siteid;
    }

    public IdEntity getSlider() {
        return slider;
    }

    public IdEntity getContent() {
        return content;
    }

    /**
     * The id of the slide or content source of the list.
     */
    public static class IdEntity implements Serializable {
        private int id;

        public int getId() {
            return id;
        }
    }
}
