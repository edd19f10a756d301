package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Which sources the two-wei screen shows: 1 shows weibo (showwb) or WeChat (showwx), 0 hides it.
 */
public class TwoWeiConfigEntity implements Serializable {
    private int showwb;
    private int showwx;

    public int getShowwb() {
        return showwb;
    }

    public int getShowwx() {
        return showwx;
    }
}
