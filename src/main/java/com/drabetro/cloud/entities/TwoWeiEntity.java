/*
 * Holds one page as a list of MetaData entries. Each entry is a Serializable post with a title,
 * content, thumbnail, publish time, url and msg. The same type serves both real posts and the end
 * marker, so a reader tells them apart by msg.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One page of weibo or WeChat posts. Past the last page the first item carries a msg.
 */
public class TwoWeiEntity implements Serializable {
    private List<MetaData> list;

    public List<MetaData> getList() {
        return list;
    }

    public static class MetaData implements Serializable {
        /**
         * Every field of a post, published included, is a plain string with only a getter; no date
         * parsing happens here.
         */
        private String msg;
        private String title;
        private String content;
        private String thumb;
        private String published;
        private String url;

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPublished() {
            return published;
        }

        public String getUrl() {
            return url;
        }
    }
}
