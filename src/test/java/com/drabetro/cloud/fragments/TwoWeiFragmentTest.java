/*
 * Checks the two-source page, a Weibo page and a WeChat page, in its three layouts, each picked by
 * the flag CloudHost.twoWei hosts it with. "xuzhou" gives tabs over a pager, null gives a title
 * bar with its own switch buttons, and "hideNav" gives two stacked child fragments with one hidden
 * at a time. The "twowei_config" server state picks which sources show through showwb and showwx,
 * and tearDown removes it. Each button that starts WeiBoNameActivity is checked through that
 * intent's "type" extra, which follows the current page.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.activities.WeiBoNameActivity;
import com.draveza.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;
import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TwoWeiFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        server.state.remove("twowei_config");
    }

    private void config(int showwb, int showwx) {
        // A LinkedHashMap keeps showwb before showwx in the served config; the last test shows
        // that 0 hides a source and 1 shows it.
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("showwb", showwb);
        config.put("showwx", showwx);
        server.state.put("twowei_config", config);
    }

    private static View host(String flag) {
        return CloudHost.twoWei(flag).getView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, such as page changes, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static int nextType(View root) {
        Intent next = shadowOf((FragmentActivity) root.getContext()).getNextStartedActivity();
        assertEquals(WeiBoNameActivity.class.getName(), next.getComponent().getClassName());
        // Fails unless the next started activity is WeiBoNameActivity, then returns its "type"
        // extra, or -1 when it is absent.
        return next.getIntExtra("type", -1);
    }

    private static ViewPager pager(View root) {
        return root.findViewById(R.id.twowei_vp);
    }

    @Test
    public void twoWei() {
        XuZhouFragment xuzhou = CloudHost.xuZhouTab();
        click(xuzhou.getView(), R.id.twowei);
        // The two-source page opens as a child fragment of the Xuzhou tab tagged "2", and the test
        // waits until it has loaded.
        TwoWeiFragment twoWei = (TwoWeiFragment) xuzhou.getChildFragmentManager().findFragmentByTag("2");
        CloudHost.loaded(twoWei);
        View tabs = twoWei.getView();
        assertEquals(2, pager(tabs).getAdapter().getCount());
        // Tapping the second tab turns to page 1 and moves the underline from the first tab to the
        // second.
        click(tabs, R.id.weixin_text);
        assertEquals(1, pager(tabs).getCurrentItem());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.weixin_text_underline).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.weibo_text_underline).getVisibility());
        click(xuzhou.getView(), R.id.twowei_category);
        // The category button lives in the parent tab's view, yet it starts the list for the page
        // shown, type 1.
        assertEquals(1, nextType(tabs));
        pager(tabs).setCurrentItem(0);
        // Swiping back to page 0 moves the underline back, so the underline follows the pager and
        // not only taps.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.weibo_text_underline).getVisibility());
    }

    @Test
    public void titleBarAndStackedLayouts() {
        View title = host(null);
        assertEquals(2, pager(title).getAdapter().getCount());
        // With no flag, the title bar layout shows its close text and its own switch to the second
        // page.
        assertEquals(View.VISIBLE, title.findViewById(R.id.close_text).getVisibility());
        click(title, R.id.weixin_title_tv);
        assertEquals(1, pager(title).getCurrentItem());
        click(title, R.id.twowei_title_right);
        assertEquals(1, nextType(title));
        pager(title).setCurrentItem(0);
        click(title, R.id.twowei_title_right);
        // The right title button passes the current page as the type: 1 while on page 1, and 0
        // after going back to page 0.
        assertEquals(0, nextType(title));

        View stacked = host("hideNav");
        TwoWeiFragment f = (TwoWeiFragment) ((FragmentActivity) stacked.getContext()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The stacked layout holds both pages as child fragments and starts with the second
        // hidden; its switch button then hides the first to show the second.
        assertEquals(2, f.getChildFragmentManager().getFragments().size());
        assertTrue(f.getChildFragmentManager().getFragments().get(1).isHidden());
        click(stacked, R.id.twowei_weibo_weixin);
        assertTrue(f.getChildFragmentManager().getFragments().get(0).isHidden());
        click(stacked, R.id.twowei_concern);
        // With the second source showing, the concern button passes type 1.
        assertEquals(1, nextType(stacked));
    }

    @Test
    public void oneSourceGivesOnePageAndBothOffGiveNone() {
        // With only the second source on there is one page, the WeChat fragment, and the first
        // source's tab and title entry are hidden.
        config(0, 1);
        View tabs = host("xuzhou");
        assertEquals(1, pager(tabs).getAdapter().getCount());
        assertTrue(pager(tabs).getAdapter().instantiateItem(pager(tabs), 0) instanceof WeChatFragment);
        assertEquals(View.GONE, tabs.findViewById(R.id.weibo_text_layout).getVisibility());
        View title = host(null);
        assertEquals(View.GONE, title.findViewById(R.id.weibo_title_tv).getVisibility());
        click(title, R.id.twowei_title_right);
        // With a single page, the title button still passes type 1, the type of the source that
        // shows.
        assertEquals(1, nextType(title));
        View stacked = host("hideNav");
        // The stacked layout has nothing to switch between, so its switch button is hidden.
        assertEquals(View.GONE, stacked.findViewById(R.id.twowei_weibo_weixin).getVisibility());

        config(0, 0);
        tabs = host("xuzhou");
        // With both sources off, each layout hides its pager, tabs, title bar or concern button.
        assertEquals(View.GONE, pager(tabs).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.twowei_tab_layout).getVisibility());
        assertEquals(View.GONE, host(null).findViewById(R.id.twowei_title_layout).getVisibility());
        assertEquals(View.GONE, host("hideNav").findViewById(R.id.twowei_concern).getVisibility());
    }
}
