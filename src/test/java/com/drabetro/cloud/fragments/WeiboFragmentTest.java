/*
 * Tests the Weibo list fragment against the test server. show builds a new fragment with a keyword
 * and hosts it. shown stores its activity, root view and list into fields that count and stateText
 * read. The tests check row counts, the footer, and the load-state text and image. Failures and
 * empty answers are switched on through the server's state map and cleared in tearDown, so every
 * test starts with normal answers.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.draveza.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import testsupport.CloudHost;
import testsupport.TestServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiboFragmentTest {
    private StubServer server;
    private FragmentActivity host;
    private View root;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    /**
     * Removes both switches even when a test failed before clearing them itself.
     */
    @After
    public void tearDown() {
        server.state.remove("cloud_fail");
        server.state.remove("posts_empty");
    }

    private WeiboFragment show(String keyword) {
        WeiboFragment fragment = new WeiboFragment();
        // The keyword is set before hosting, so the fragment's first request already uses it.
        fragment.setKeyword(keyword);
        CloudHost.host(fragment);
        return shown(fragment);
    }

    /**
     * Must run before count or stateText, which read the host, root and list fields set here.
     */
    private WeiboFragment shown(WeiboFragment fragment) {
        host = fragment.getActivity();
        root = fragment.getView();
        list = root.findViewById(R.id.lv_weibo);
        CloudHost.pass(60);
        return fragment;
    }

    private int count() {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Text of the load-state view, which shows the failure or no-data message.
     */
    private String stateText() {
        return ((TextView) root.findViewById(R.id.add_load_text)).getText().toString();
    }

    @Test
    public void weiboList() {
        shown((WeiboFragment) CloudHost.twoWeiPage(0));
        TestServer.await(() -> count() == 15);
        assertEquals(View.GONE, root.findViewById(R.id.news_content_BigImageView).getVisibility());
        CloudHost.scrollToEnd(list);
        TestServer.await(() -> count() == 18);
        // past the last page the answer's first item carries a msg: nothing is added, paging ends
        CloudHost.scrollToEnd(list);
        TestServer.await(() -> root.findViewById(R.id.pull_to_load_footer_progress).getVisibility() == View.GONE);
        assertEquals(18, count());
        assertEquals(host.getString(R.string.pull_to_refresh_no_more_data),
                ((TextView) root.findViewById(R.id.pull_to_load_footer_text)).getText().toString());
        // Once paging has ended, a further scroll starts no load, so the footer progress stays
        // hidden without any wait.
        CloudHost.scrollToEnd(list);
        assertEquals(View.GONE, root.findViewById(R.id.pull_to_load_footer_progress).getVisibility());
    }

    @Test
    public void failureWithEmptyListShowsFailedStateAndRetryReloads() {
        // Only the list path fails; the test removes the failure again before the retry click.
        server.state.put("cloud_fail", "/api/weibo/list");
        show("");
        TestServer.await(() -> stateText().equals(host.getString(R.string.load_fail)));
        ImageView retry = root.findViewById(R.id.add_load_image);
        // The shadow records which resource the drawable was created from; loading_cup is the
        // image expected in the failed state.
        assertEquals(R.drawable.loading_cup, shadowOf(retry.getDrawable()).getCreatedFromResId());
        server.state.remove("cloud_fail");
        // With the failure removed, a click on the state image requests again and the first 15
        // rows arrive.
        retry.performClick();
        TestServer.await(() -> count() == 15);
        assertEquals(View.GONE, root.findViewById(R.id.news_content_BigImageView).getVisibility());
    }

    @Test
    public void nullListShowsNoData() {
        // The test server has no posts for this keyword, which yields the no-data state:
        // load_fail_null text and the comment_nodata image.
        show("没有这个词");
        TestServer.await(() -> stateText().equals(host.getString(R.string.load_fail_null)));
        ImageView image = root.findViewById(R.id.add_load_image);
        assertEquals(R.drawable.comment_nodata, shadowOf(image.getDrawable()).getCreatedFromResId());

        // an empty list has no first item to end paging: the list is shown empty
        server.state.put("posts_empty", "weibo");
        WeiboFragment empty = show("");
        // The row count stays 0 throughout, so the wait reads the private loading flag by
        // reflection.
        TestServer.await(() -> !(Boolean) ReflectionHelpers.getField(empty, "loading"));
        assertEquals(0, count());
        assertEquals(View.GONE, root.findViewById(R.id.news_content_BigImageView).getVisibility());
    }

    @Test
    public void oneRequestAtATime() {
        WeiboFragment fragment = show("");
        TestServer.await(() -> count() == 15);
        // The server counts hits per path in its state map; reading it first gives the baseline
        // for the check below.
        int hits = (Integer) server.state.get("hits/api/weibo/list");
        // A refresh and then a page-2 load are issued back to back; by the time loading clears,
        // only one request has reached the server and the rows are still 15.
        fragment.loadData(true, 1);
        fragment.loadData(false, 2);
        TestServer.await(() -> !(Boolean) ReflectionHelpers.getField(fragment, "loading"));
        assertEquals(hits + 1, server.state.get("hits/api/weibo/list"));
        assertEquals(15, count());
    }
}
