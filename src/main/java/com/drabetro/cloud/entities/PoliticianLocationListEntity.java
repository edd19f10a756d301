package com.drabetro.cloud.entities;

import java.util.List;

/**
 * An area with its sub-areas; selected marks the area whose leaders are shown.
 */
public class PoliticianLocationListEntity {
    private String id;
    private String name;
    private List<PoliticianLocationListEntity> child;
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PoliticianLocationListEntity> getChild() {
        return child;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
