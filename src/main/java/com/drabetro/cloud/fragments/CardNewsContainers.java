package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.cmstopcloud.librarys.utils.AppUtil;

/**
 * NewsContainers of the card template (4). "position" is its tab on the card home screen, where
 * it keeps clear of the status bar; -1 means it sits inside another tab that already does.
 */
public class CardNewsContainers extends NewsContainers {
    private int position = -1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position", -1);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (position >= 0) {
            view.setPadding(0, AppUtil.getStatusBarHeight(currentActivity), 0, 0);
        }
    }
}
