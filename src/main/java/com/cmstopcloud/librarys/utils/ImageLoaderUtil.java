package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderUtil {

    /**
     * Writes the bitmap as PNG under the given name in the app's files folder.
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
