package com.drabetro.cloud.base;

import android.os.Environment;

public class AppConfig {
    /**
     * The one base address of the cloud API.
     */
    public static final String BASE_URL = "http://cms.newsportal.example/";
    /**
     * Folder of the photos the app takes.
     */
    public static final String IMAGE_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/newsportal/images/";
}
