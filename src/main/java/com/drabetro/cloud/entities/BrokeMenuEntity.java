package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The report menus (brands) a report can be filed under; the first entry stands for all of
 * them and is not offered for a new report.
 */
public class BrokeMenuEntity implements Serializable {
    private List<BrokeMenuItem> list;

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public static class BrokeMenuItem implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
