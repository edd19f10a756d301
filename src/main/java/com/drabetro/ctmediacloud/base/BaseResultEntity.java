package com.drabetro.ctmediacloud.base;

import com.google.gson.JsonElement;

/**
 * A plain answer of the cloud API: the published item as JSON text.
 */
public class BaseResultEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private JsonElement publish;

        public String getPublish() {
            return publish == null ? null : publish.toString();
        }
    }
}
