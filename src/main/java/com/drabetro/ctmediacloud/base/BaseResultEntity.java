package com.drabetro.ctmediacloud.base;

import com.google.gson.JsonElement;

/**
 * A plain answer of the cloud API: its state and message, and the published item as JSON text.
 */
public class BaseResultEntity {
    private boolean state;
    private String message;
    private Data data;

    public boolean isState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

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
