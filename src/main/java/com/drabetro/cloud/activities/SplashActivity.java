/*
 * Sends two cloud requests once the view is ready, one for the splash menu and one for the start
 * config. Each success or failure calls answered(), which counts the answers in pending. After the
 * second answer, in either order and whether or not it succeeded, the home tab screen opens and
 * the splash closes. If the activity is destroyed before both answer, onDestroy cancels both
 * requests.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.draveza.activity.R;

/**
 * The app's start: fetches the menu and the start config, stores them through AppData (the start
 * config's template through TemplateManager's key) and opens the home screen once both have
 * answered. A failed request leaves the stored copy as it was.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Handles of the two requests, kept so onDestroy can cancel them while an answer is still
     * outstanding.
     */
    private OpenCmsClient menuRequest;
    private OpenCmsClient startRequest;
    /**
     * Number of requests not yet answered; it starts at 2 because afterViewInit sends exactly two,
     * and every callback path takes one off.
     */
    private int pending = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_splash;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void afterViewInit() {
        menuRequest = CTMediaCloudRequest.getInstance().requestSplashMenu(SplashMenuEntity.class,
                new CmsSubscriber<SplashMenuEntity>(this) {
                    @Override
                    public void onSuccess(SplashMenuEntity data) {
                        // A null body is not stored but still counts as an answer, so the splash
                        // does not wait on it.
                        if (data != null) {
                            AppData.getInstance().setSplashMenuEntity(SplashActivity.this, data);
                        }
                        answered();
                    }

                    @Override
                    public void onFailure(String message) {
                        answered();
                    }
                });
        startRequest = CTMediaCloudRequest.getInstance().requestSplashStart(SplashStartEntity.class,
                new CmsSubscriber<SplashStartEntity>(this) {
                    @Override
                    public void onSuccess(SplashStartEntity data) {
                        if (data != null) {
                            AppData.getInstance().setSplashStartEntity(SplashActivity.this, data);
                            // Only a positive template number is saved, widened to long; a missing
                            // config or a template of 0 keeps the value stored before.
                            if (data.getConfig() != null && data.getConfig().getTemplate() > 0) {
                                XmlUtils.getInstance(SplashActivity.this).saveKey(TemplateManager.TEMPLATE_KEY,
                                        (long) data.getConfig().getTemplate());
                            }
                        }
                        answered();
                    }

                    @Override
                    public void onFailure(String message) {
                        answered();
                    }
                });
    }

    private void answered() {
        // Decrements before comparing: the first answer takes 2 to 1 and returns, the second takes
        // 1 to 0, starts HomeAppTabActivity and calls finish() so the splash leaves the back
        // stack.
        if (--pending == 0) {
            startActivity(new Intent(this, HomeAppTabActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Above 0 means an answer is still due; both handles are cancelled, including one that may
        // already have answered.
        if (pending > 0) {
            menuRequest.cancel();
            startRequest.cancel();
        }
    }
}
