/*
 * Hosts two tabs that switch between child fragments: a news container for the first and a
 * TwoWeiFragment for the second. Each tab click restyles the tab pair through switchTab, then
 * showFragment swaps the visible child, which is created once, tagged with its position and
 * afterwards hidden or shown rather than replaced, so each child keeps its state. The MenuEntity
 * read from the arguments is handed only to the news child. A third header control is visible only
 * on the second tab and forwards to the TwoWeiFragment's openWeiBoName.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.draveza.activity.R;

public class XuZhouFragment extends BaseFragment {
    private RelativeLayout xuzhouTab, headerLayout;
    private TextView newsConferenceTab, twoweiTab, twoweiCategoryTab;
    private FragmentManager childFragmentManager;
    private BaseFragment currentFragment;
    private MenuEntity menuEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.xuzhou_fragment;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();
        // Arguments must be set with a serializable MenuEntity under "menuEntity" before this
        // runs; with no arguments this line throws.
        menuEntity = (MenuEntity) getArguments().getSerializable("menuEntity");
    }

    @Override
    protected void initView(View view) {
        headerLayout = findView(R.id.header_rl_layout);
        xuzhouTab = findView(R.id.xuzhou_tab);
        xuzhouTab.setBackgroundColor(ActivityUtils
                .getThemeColor(currentActivity));
        newsConferenceTab = findView(R.id.news_conference);
        twoweiTab = findView(R.id.twowei);
        twoweiCategoryTab = findView(R.id.twowei_category);
        BgTool.setTextBgIcon(currentActivity, twoweiCategoryTab,
                R.string.txicon_open_right, R.color.color_ffffff);
        newsConferenceTab.setOnClickListener(this);
        twoweiTab.setOnClickListener(this);
        twoweiCategoryTab.setOnClickListener(this);
        if (TemplateManager.getTemplates(currentActivity) == 4) {
            adjustTopLayout();
        }
    }

    /**
     * 为状态栏留出顶部边距，并设置头部背景色
     */
    private void adjustTopLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) xuzhouTab.getLayoutParams();
        params.setMargins(0, AppUtil.getStatusBarHeight(currentActivity), 0, 0);
        xuzhouTab.setLayoutParams(params);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
    }

    @Override
    protected void afterViewInit() {
        // A simulated click on the first tab runs the same path as a user tap, so the news child
        // is created and shown on open.
        newsConferenceTab.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_conference:
                switchTab(1);
                showFragment(1);
                break;
            case R.id.twowei:
                switchTab(2);
                showFragment(2);
                break;
            case R.id.twowei_category:
                // Does nothing until the second tab's child is the current one.
                if (currentFragment != null
                        && currentFragment instanceof TwoWeiFragment) {
                    ((TwoWeiFragment) currentFragment).openWeiBoName();
                }
                break;
        }
    }

    private void switchTab(int position) {
        if (position == 1) {
            // Position 1 hides the category control; any other position is styled as the second
            // tab.
            twoweiCategoryTab.setVisibility(View.INVISIBLE);
            newsConferenceTab.getPaint().setFakeBoldText(true);
            twoweiTab.getPaint().setFakeBoldText(false);
            newsConferenceTab.setTextColor(ActivityUtils
                    .getThemeColor(currentActivity));
            twoweiTab.setTextColor(ContextCompat.getColor(currentActivity, R.color.color_ffffff));
            newsConferenceTab
                    .setBackgroundResource(R.drawable.platform_left_bg_white);
            twoweiTab.setBackgroundResource(R.drawable.platform_right_bg_hyaline);
        } else {
            newsConferenceTab.getPaint().setFakeBoldText(false);
            twoweiTab.getPaint().setFakeBoldText(true);
            twoweiCategoryTab.setVisibility(View.VISIBLE);
            newsConferenceTab.setTextColor(ContextCompat.getColor(currentActivity, R.color.color_ffffff));
            twoweiTab.setTextColor(ActivityUtils
                    .getThemeColor(currentActivity));
            newsConferenceTab
                    .setBackgroundResource(R.drawable.platform_left_bg_hyaline);
            twoweiTab.setBackgroundResource(R.drawable.platform_right_bg_white);
        }
    }

    private void showFragment(int position) {
        Bundle args = new Bundle();
        // Tags are the position as text, "1" or "2", so a later visit finds the child made earlier
        // instead of building a new one.
        BaseFragment fragment = (BaseFragment) childFragmentManager
                .findFragmentByTag(position + "");
        if (fragment == null) {
            if (position == 1) {
                // Template 4 uses the card container with position -1 in its arguments; other
                // templates use the plain container with no arguments.
                if (TemplateManager.getTemplates(currentActivity) == 4) {
                    args.putInt("position", -1);
                    fragment = new CardNewsContainers();
                    fragment.setArguments(args);
                } else {
                    fragment = new NewsContainers();
                }
                fragment.bindData(menuEntity);
            } else {
                args.putBoolean("xuzhou", true);
                fragment = new TwoWeiFragment();
                fragment.setArguments(args);
            }
        }
        FragmentTransaction transaction = childFragmentManager
                .beginTransaction();
        // A fragment found by tag is already added, so only a newly built one is added here.
        if (!fragment.isAdded()) {
            transaction.add(R.id.xuzhou_content, fragment, position + "");
        }
        // On the first call nothing is showing yet, so there is nothing to hide.
        if (currentFragment == null) {
            transaction.show(fragment);

        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        transaction.commit();
        // Recorded so the next switch hides this child and the category control can reach it.
        currentFragment = fragment;
    }
}
