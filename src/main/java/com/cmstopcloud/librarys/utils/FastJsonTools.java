package com.cmstopcloud.librarys.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to and from objects through fastjson.
 */
public class FastJsonTools {

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T createJsonBean(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
