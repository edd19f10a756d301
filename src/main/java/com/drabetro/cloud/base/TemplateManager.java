package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * The template and API version of the app's start config, stored under TEMPLATE_KEY and
 * API_VERSION_KEY.
 */
public class TemplateManager {
    public static final String TEMPLATE_KEY = "template";
    public static final String API_VERSION_KEY = "api_version";

    public static int getTemplates(Context context) {
        return (int) XmlUtils.getInstance(context).getKeyLongValue(TEMPLATE_KEY, 1);
    }

    public static int getApiVersion(Context context) {
        return (int) XmlUtils.getInstance(context).getKeyLongValue(API_VERSION_KEY, 1);
    }
}
