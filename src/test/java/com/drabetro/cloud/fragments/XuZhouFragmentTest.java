/*
 * Checks the tab fragment that keeps a news container and a two-wei fragment in its child fragment
 * manager under tags "1" and "2". Clicks switch between them by hiding and showing the same
 * instances rather than creating new ones. The category button is shown only with the two-wei
 * child and opens WeiBoNameActivity. A template value saved beforehand selects the card variant of
 * the news container.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.WeiBoNameActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.draveza.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class XuZhouFragmentTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    /**
     * Idling the main looper runs the work the click queued, such as a fragment transaction,
     * before any assertion reads the children.
     */
    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void xuZhouTab() {
        XuZhouFragment xuzhou = CloudHost.xuZhouTab();
        FragmentManager children = xuzhou.getChildFragmentManager();
        Fragment news = children.findFragmentByTag("1");
        assertTrue(news instanceof NewsContainers && news.isVisible());
        assertFalse(news instanceof CardNewsContainers);
        View category = xuzhou.getView().findViewById(R.id.twowei_category);
        // The category button is invisible while news shows and becomes visible once two-wei is
        // selected.
        assertEquals(View.INVISIBLE, category.getVisibility());

        click(xuzhou, R.id.twowei);
        Fragment twowei = children.findFragmentByTag("2");
        assertTrue(twowei instanceof TwoWeiFragment && twowei.isVisible());
        // The two-wei child is created with the boolean argument "xuzhou" set to true.
        assertTrue(twowei.getArguments().getBoolean("xuzhou"));
        assertTrue(news.isHidden());
        assertEquals(View.VISIBLE, category.getVisibility());

        click(xuzhou, R.id.news_conference);
        assertSame(news, children.findFragmentByTag("1"));
        assertTrue(news.isVisible() && twowei.isHidden());
        click(xuzhou, R.id.twowei);
        assertSame(twowei, children.findFragmentByTag("2"));
        // Switching back and forth leaves exactly two children, because each tag finds the same
        // instance again.
        assertEquals(2, children.getFragments().size());

        click(xuzhou, R.id.twowei_category);
        Intent next = shadowOf(xuzhou.getActivity()).getNextStartedActivity();
        assertEquals(WeiBoNameActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing "type" extra fail the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("type", -1));
    }

    @Test
    public void cardTemplateShowsCardNewsContainers() {
        // The template key is saved as 4 before the tab is created, so its news child is
        // CardNewsContainers, created with position -1.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey(TemplateManager.TEMPLATE_KEY, 4L);
        Fragment news = CloudHost.xuZhouTab().getChildFragmentManager().findFragmentByTag("1");
        assertTrue(news instanceof CardNewsContainers);
        assertEquals(-1, news.getArguments().getInt("position"));
    }
}
