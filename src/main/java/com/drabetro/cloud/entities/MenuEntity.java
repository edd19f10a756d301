package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A menu of the app (a tab), with its second-level menus.
 */
public class MenuEntity implements Serializable {
    private int menuid;
    private String name;
    /**
     * "link" for a web page menu; null for the app's own Find and Me tabs.
     */
    private String type;
    private String url;
    private int appid;
    private boolean haschild;
    private List<MenuChildEntity> children;
    private int tabID;

    public MenuEntity(int menuid, String name, String url) {
        this.menuid = menuid;
        this.name = name;
        this.url = url;
    }

    public int getMenuid() {
        return menuid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getAppid() {
        return appid;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public List<MenuChildEntity> getChildren() {
        return children;
    }

    public int getTabID() {
        return tabID;
    }

    public void setTabID(int tabID) {
        this.tabID = tabID;
    }
}
