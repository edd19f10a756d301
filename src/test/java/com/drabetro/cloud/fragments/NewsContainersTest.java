package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.draveza.activity.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NewsContainersTest {

    @Test
    public void showsOneLocalPagePerChild() {
        TestServer.get();
        NewsContainers containers = new NewsContainers();
        containers.bindData(new Gson().fromJson("{\"menuid\":11,\"name\":\"本地\",\"type\":\"news\",\"children\":["
                + "{\"menuid\":111,\"name\":\"本地要闻\"},{\"menuid\":112,\"name\":\"区县\"}]}", MenuEntity.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, containers).commitNow();
        ShadowLooper.idleMainLooper();
        ViewPager pager = containers.getView().findViewById(R.id.news_containers_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("区县", pager.getAdapter().getPageTitle(1));
        Fragment first = containers.getChildFragmentManager().getFragments().get(0);
        assertTrue(first instanceof LocalFragment);
        assertEquals(111, ((MenuChildEntity) first.getArguments().getSerializable("entity")).getMenuid());
    }
}
