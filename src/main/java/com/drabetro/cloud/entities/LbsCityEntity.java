package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The cities to choose from, and the area the coordinates lie in.
 */
public class LbsCityEntity {
    private String nowarea;
    private List<String> areaname;

    public String getNowarea() {
        return nowarea;
    }

    public List<String> getAreaname() {
        return areaname;
    }
}
