/*
 * Holds the important news as a list of Group entries, each pairing a title with its
 * ImportantNewsItem list; every level is Serializable, so the whole tree can travel as one Intent
 * extra.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The important news in groups.
 */
public class ImportantNewsEntity implements Serializable {
    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    public static class Group implements Serializable {
        private String title;
        private List<ImportantNewsItem> lists;

        public String getTitle() {
            return title;
        }

        public List<ImportantNewsItem> getLists() {
            return lists;
        }
    }
}
