package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.draveza.activity.R;

/**
 * The "Find" tab that the home screen adds when it drops menus beyond the third.
 */
public class FindFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
