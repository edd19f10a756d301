package com.drabetro.cloud.invite;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The invite entry of the home screen: shown only while the home tab is selected and nothing
 * covers the header. This version has no invite to offer, so it keeps only that state.
 */
public class InviteManager {
    private static InviteManager instance;
    private WeakReference<Activity> host = new WeakReference<>(null);
    private boolean onHomeTab;
    private boolean showing;

    public static synchronized InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }
        return instance;
    }

    /**
     * The home screen starts on its home tab, where the invite entry shows.
     */
    public void init(Activity activity) {
        host = new WeakReference<>(activity);
        onHomeTab = true;
        showing = true;
    }

    public boolean isOnHomeTab() {
        return onHomeTab;
    }

    public void setOnHomeTab(boolean onHomeTab) {
        this.onHomeTab = onHomeTab;
    }

    public void show() {
        showing = host.get() != null;
    }

    public void hide() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void release() {
        host = new WeakReference<>(null);
        showing = false;
        onHomeTab = false;
    }
}
