package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsUtils {

    /**
     * Display options of list images; every list type shares them in this version.
     */
    public static DisplayImageOptions getListOptions(int type) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
