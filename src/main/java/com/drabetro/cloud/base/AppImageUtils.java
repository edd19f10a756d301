package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class AppImageUtils {

    /**
     * Shows the start config's logo in logoView. When the logo of that address was saved before
     * (the file "logo" under "appicon_http_path"), it is set at once and true is returned;
     * otherwise it is loaded and the listener told, and false is returned (as with no logo).
     */
    public static boolean displayAppLogo(SplashStartEntity start, Context context, ImageView logoView,
                                         TextView titleView, ImageLoadingListener listener) {
        if (start == null || start.getConfig() == null || start.getConfig().getGlobal() == null
                || StringUtils.isEmpty(start.getConfig().getGlobal().getLogo())) {
            return false;
        }
        String logo = start.getConfig().getGlobal().getLogo();
        File saved = new File(context.getFilesDir(), "logo");
        if (logo.equals(XmlUtils.getInstance(context).getKeyStringValue("appicon_http_path", null)) && saved.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
            if (bitmap != null) {
                logoView.setImageBitmap(bitmap);
                return true;
            }
        }
        ImageLoaderUtils.getImageLoader(context).loadImage(logo, listener);
        return false;
    }
}
