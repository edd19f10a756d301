package com.drabetro.cloud.entities;

/**
 * Events posted on EventBus when user content changes; BROKE_ADD: a report was published.
 */
public enum ContentEditEnum {
    BROKE_ADD
}
