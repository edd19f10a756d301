/*
 * Wraps the department groups in a data object: getData returns a DataBean whose group list holds
 * GroupBean entries of a numeric cid and a name. No class here has setters, so the values come
 * only from whatever fills the fields.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The department groups of the consultation screens.
 */
public class DepartmentListEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GroupBean> group;

        public List<GroupBean> getGroup() {
            return group;
        }

        public static class GroupBean {
            private int cid;
            private String name;

            public int getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }
        }
    }
}
