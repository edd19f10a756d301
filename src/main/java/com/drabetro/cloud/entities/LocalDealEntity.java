package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The cached slides and news of a local list, read together from the database.
 */
public class LocalDealEntity {
    private final List<SlideNewItem> slidesItem;
    private final List<NewItem> newsItem;

    public LocalDealEntity(List<SlideNewItem> slidesItem, List<NewItem> newsItem) {
        this.slidesItem = slidesItem;
        this.newsItem = newsItem;
    }

    public List<SlideNewItem> getSlidesItem() {
        return slidesItem;
    }

    public List<NewItem> getNewsItem() {
        return newsItem;
    }
}
