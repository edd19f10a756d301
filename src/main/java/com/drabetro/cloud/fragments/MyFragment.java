/*
 * Supplies fragment_my as its layout id, and every other hook, onClick included, has an empty
 * body. The fragment therefore keeps no state and loads no data of its own.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.draveza.activity.R;

/**
 * The "Me" tab, always the last tab of the home screen.
 */
public class MyFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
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
