/*
 * Supplies a ViewPager with pages and tab titles from two parallel collections given at
 * construction; the page count comes from the fragment list alone.
 */
package com.drabetro.cloud.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.utils.DebugLogger;

import java.util.ArrayList;

/**
 * ViewPager adapter
 */

public class ContentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public ContentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        DebugLogger.debug("TAG", position + "");
        // titles needs at least as many entries as fragments, or this index goes out of bounds.
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged() 时重新创建所有页面
        return POSITION_NONE;
    }

}
