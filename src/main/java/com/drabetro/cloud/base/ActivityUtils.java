package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.entities.ImportantNewsItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.draveza.activity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {
    private static WeakReference<Activity> homeActivity = new WeakReference<>(null);

    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.color_bule);
    }

    /**
     * Marks the activity as the app's home screen (see isHomeActivity).
     */
    public static void initActivity(Activity activity) {
        homeActivity = new WeakReference<>(activity);
    }

    public static boolean isHomeActivity(Activity activity) {
        return activity != null && activity == homeActivity.get();
    }

    /**
     * Colours the status bar in the theme colour, or black when themed is false.
     */
    public static void setStatusBarStyle(Activity activity, boolean themed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(themed ? getThemeColor(activity) : Color.BLACK);
        }
    }

    /**
     * This version knows of no newer release, so there is no update to offer.
     */
    public static void createUpdateDialog(Activity activity) {
    }

    public static int getStatusBarHeight(Context context) {
        return AppUtil.getStatusBarHeight(context);
    }

    public static void showPermDialog(Activity activity, int messageRes, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(messageRes), null, null, listener).show();
    }

    /**
     * The permissions of the list that are not held yet.
     */
    public static List<String> missingPermissions(Context context, String[] perms) {
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        return missing;
    }

    /**
     * The permissions that a permission request's answer denies.
     */
    public static List<String> deniedPermissions(String[] perms, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        return denied;
    }

    /**
     * Opens the detail of items[position], the whole list going along as the "entity" extra.
     */
    public static void startNewsDetailActivity(Context context, int position, List<NewItem> items) {
        NewsItemEntity entity = new NewsItemEntity();
        entity.setPosition(position);
        entity.setLists(items);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        NewItem item = items.get(position);
        openNewsDetail(context, item.getAppid(), new Intent(), bundle, item, true);
    }

    /**
     * As below, with the caller's source type and its position in the caller's whole list.
     */
    public static void startNewsDetailActivity(Context context, int appid, Intent intent, Bundle bundle,
                                               NewItem item, int type, int position) {
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        openNewsDetail(context, appid, intent, bundle, item, true);
    }

    /**
     * Opens the detail of a news list's slide or row, its "entity" holding the slides and then the
     * rows. For a row, the detail marks the row read by its index among the rows ("readPosition").
     */
    public static void startNewsDetailActivity(Context context, int appid, Intent intent, Bundle bundle,
                                               NewItem item, boolean animate) {
        if (!item.isSlide()) {
            NewsItemEntity entity = (NewsItemEntity) bundle.getSerializable("entity");
            int row = entity.getPosition();
            for (NewItem listed : entity.getLists()) {
                if (listed.isSlide()) {
                    row--;
                }
            }
            intent.putExtra("readPosition", row);
        }
        openNewsDetail(context, appid, intent, bundle, item, animate);
    }

    /**
     * Opens the news detail of the item with the caller's intent and bundle; animate plays the
     * opening transition.
     */
    private static void openNewsDetail(Context context, int appid, Intent intent, Bundle bundle,
                                       NewItem item, boolean animate) {
        intent.setClass(context, NewsDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("appid", appid);
        intent.putExtra("newItem", item);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (animate && context instanceof Activity) {
            AnimationUtil.setActivityAnimation((Activity) context, 0);
        }
    }

    public static NewItem importantNewsToNewItem(ImportantNewsItem important) {
        NewItem item = new NewItem();
        item.setContentid(important.getContentid());
        item.setTitle(important.getTitle());
        item.setThumb(important.getThumb());
        item.setUrl(important.getUrl());
        item.setAppid(important.getAppid());
        return item;
    }

    public static NewItem slideNewItemToNewItem(SlideNewItem slide) {
        NewItem item = new NewItem();
        item.setContentid(slide.getContentid());
        item.setTitle(slide.getTitle());
        item.setThumb(slide.getThumb());
        item.setUrl(slide.getUrl());
        item.setAppid(slide.getAppid());
        item.setSlide(true);
        return item;
    }
}
