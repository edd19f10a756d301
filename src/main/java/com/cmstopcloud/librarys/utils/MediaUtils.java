package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera and upload preparation of media files. Images larger than MAX_IMAGE_SIDE are scaled
 * down into a copy in BAK_FOLDER_PATH, which the upload takes instead of the original.
 */
public class MediaUtils {
    public static final int MAX_IMAGE_SIDE = 1280;
    public static final String BAK_FOLDER_PATH = AppConfig.IMAGE_FOLDER_PATH + "bak/";

    /**
     * Prepares the images of the list off the main thread, then sends what to the handler.
     */
    public static void startTransformImageTask(List<UploadFileEntity> files, final int what, final Handler handler) {
        final List<String> paths = new ArrayList<>();
        for (UploadFileEntity file : files) {
            if ("image".equals(file.getType())) {
                paths.add(file.getPath());
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    transformImage(path);
                }
                handler.sendEmptyMessage(what);
            }
        }).start();
    }

    private static void transformImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX_IMAGE_SIDE) {
            return;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        File bak = getBakFile(path);
        bak.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(bak);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            bak.delete();
        } finally {
            bitmap.recycle();
        }
    }

    private static File getBakFile(String path) {
        return new File(BAK_FOLDER_PATH, Integer.toHexString(path.hashCode()) + ".jpg");
    }

    /**
     * The file to upload for the path: its scaled-down copy when there is one.
     */
    public static File getUploadFile(String path) {
        File bak = getBakFile(path);
        return bak.exists() ? bak : new File(path);
    }

    /**
     * Deletes the scaled-down copies.
     */
    public static void deleteBakFile() {
        File[] files = new File(BAK_FOLDER_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Opens the camera to take a photo into IMAGE_FOLDER_PATH + fileName.
     */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        File file = new File(AppConfig.IMAGE_FOLDER_PATH, fileName);
        file.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Makes a photo the camera took known to the gallery.
     */
    public static void afterCamera(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
