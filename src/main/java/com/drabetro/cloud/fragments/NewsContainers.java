/*
 * Builds its pages once in afterViewInit from menuEntity, a field it inherits, and hands them to a
 * ContentAdapter on the ViewPager. currentPage looks up the fragment at the pager's current index.
 * Each tab hook (reload, tab pause and resume, fragment pause and resume) forwards only to that
 * page, so pages not on screen get none of these calls.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.invite.ContentAdapter;
import com.draveza.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A news tab: the children of its menu (bindData) as pages of a ViewPager, one LocalFragment per
 * child with the child under "entity". The tab hooks are handed on to the page shown.
 */
public class NewsContainers extends BaseFragment {
    protected ViewPager viewPager;
    private ContentAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_containers;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        viewPager = findView(R.id.news_containers_pager);
    }

    @Override
    protected void afterViewInit() {
        ArrayList<Fragment> pages = new ArrayList<>();
        // A missing menu or a null child list gives zero titles, so the loop is skipped and the
        // adapter gets an empty page list instead of failing.
        List<MenuChildEntity> children = menuEntity == null ? null : menuEntity.getChildren();
        String[] titles = new String[children == null ? 0 : children.size()];
        // Pages and titles share one index: with children [A, B], page 0 gets A under "entity" and
        // A's name as its title, and page 1 gets B.
        for (int i = 0; i < titles.length; i++) {
            Bundle args = new Bundle();
            args.putSerializable("entity", children.get(i));
            LocalFragment page = new LocalFragment();
            page.setArguments(args);
            pages.add(page);
            titles[i] = children.get(i).getName();
        }
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        adapter = new ContentAdapter(getChildFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This version puts web pages only on link tabs, never inside a news tab.
     */
    public LinkFragment getLinkFragment() {
        return null;
    }

    private BaseFragment currentPage() {
        // Returns null for an adapter that is not built yet or is empty, which makes every
        // forwarding method below do nothing, for example before afterViewInit runs or for a menu
        // without children.
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        return (BaseFragment) adapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void reloadData() {
        BaseFragment page = currentPage();
        // A page listed in the adapter may not be attached yet; isAdded skips it instead of
        // calling into a detached fragment.
        if (page != null && page.isAdded()) {
            page.reloadData();
        }
    }

    @Override
    public void onTabPauseFragment() {
        BaseFragment page = currentPage();
        if (page != null && page.isAdded()) {
            page.onTabPauseFragment();
        }
    }

    @Override
    public void onTabResumeFragment() {
        BaseFragment page = currentPage();
        if (page != null && page.isAdded()) {
            page.onTabResumeFragment();
        }
    }

    @Override
    public void onFragmentPause() {
        BaseFragment page = currentPage();
        if (page != null && page.isAdded()) {
            page.onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        BaseFragment page = currentPage();
        if (page != null && page.isAdded()) {
            page.onFragmentResume();
        }
    }
}
