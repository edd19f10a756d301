/*
 * Groups one page's three parts as nested Serializable objects: the SlideNewsEntity header, a
 * ListEntity of NewItem entries, and a LocationEntity. No field has an initializer, so each getter
 * returns null for a part that was never filled, and callers check before use.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a menu's list: the slide header, the items with the paging state, and for local
 * lists the area with its weather.
 */
public class MenuListEntity implements Serializable {
    private SlideNewsEntity slide;
    private ListEntity list;
    private LocationEntity location;

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public ListEntity getList() {
        return list;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public static class ListEntity implements Serializable {
        private List<NewItem> lists;
        /**
         * nextpage and total hold the paging state beside the items; like every field in this
         * file, they have only getters.
         */
        private boolean nextpage;
        private int total;

        public List<NewItem> getLists() {
            return lists;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class LocationEntity implements Serializable {
        /**
         * All location values, degrees included, are kept as strings, and nothing here parses
         * them.
         */
        private String areaname;
        private String weather;
        private String degrees;
        private String thumb;

        public String getAreaname() {
            return areaname;
        }

        public String getWeather() {
            return weather;
        }

        public String getDegrees() {
            return degrees;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
