/*
 * Drives the WeChat list fragment of the two-wei page against the test server. loadedPage opens
 * the page and waits for the first 15 rows. Each test then scrolls, refreshes, or switches the
 * server to empty answers, and checks row counts and views. loadedPage sets the host and list
 * fields that count() reads, so it must run before count() is used.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.draveza.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatFragmentTest {
    /**
     * Shared test server whose state map switches its answers; any key put there must be removed
     * again, as the finally block does.
     */
    private StubServer server;
    private FragmentActivity host;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    /**
     * Returns 0 while the inner list has no adapter, so wait conditions can be checked before the
     * first answer has arrived.
     */
    private int count() {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Two-wei's WeChat page, once its first page of 15 posts shows. */
    private WeChatFragment loadedPage() {
        WeChatFragment page = (WeChatFragment) CloudHost.twoWeiPage(1);
        host = page.getActivity();
        list = page.getView().findViewById(R.id.lv_wechat);
        CloudHost.pass(60);
        TestServer.await(() -> count() == 15);
        return page;
    }

    @Test
    public void weChatList() {
        WeChatFragment page = loadedPage();
        View root = page.getView();
        assertEquals(View.GONE, root.findViewById(R.id.news_content_BigImageView).getVisibility());
        // The saved refresh time must be positive; 0 is the default when the key was never
        // written.
        long stored = XmlUtils.getInstance(host).getKeyLongValue("WECHAT_REFRESH_TIME", 0);
        assertEquals(true, stored > 0);
        assertEquals(false, ((TextView) root.findViewById(R.id.pull_to_refresh_header_time)).getText().toString().isEmpty());
        // The first scroll to the end loads a second page, so 15 + 3 gives 18 rows.
        CloudHost.scrollToEnd(list);
        TestServer.await(() -> count() == 18);
        CloudHost.scrollToEnd(list);
        TestServer.await(() -> root.findViewById(R.id.pull_to_load_footer_progress).getVisibility() == View.GONE);
        assertEquals(18, count());
        assertEquals(host.getString(R.string.pull_to_refresh_no_more_data),
                ((TextView) root.findViewById(R.id.pull_to_load_footer_text)).getText().toString());
        // a refresh after the end pages again
        page.requestList(true, 1);
        // After the refresh the list is back to the first 15 rows and paging reaches 18 again, so
        // the end-of-data state was reset by the refresh.
        TestServer.await(() -> count() == 15);
        CloudHost.scrollToEnd(list);
        TestServer.await(() -> count() == 18);
    }

    @Test
    public void anEmptyPageAddsNothingAndAnEmptyRefreshEmptiesTheList() {
        WeChatFragment page = loadedPage();
        View root = page.getView();
        server.state.put("posts_empty", "wechat");
        try {
            CloudHost.scrollToEnd(list);
            // An empty page changes no row count, so the wait reads the fragment's private
            // requesting flag by reflection instead.
            TestServer.await(() -> !(Boolean) ReflectionHelpers.getField(page, "requesting"));
            assertEquals(15, count());
            // With empty answers still on, a refresh of page 1 replaces the rows, so the count
            // drops to 0.
            page.requestList(true, 1);
            TestServer.await(() -> count() == 0);
            assertEquals(View.GONE, root.findViewById(R.id.news_content_BigImageView).getVisibility());
        } finally {
            // Cleared even when an assertion fails, so later tests get normal answers.
            server.state.remove("posts_empty");
        }
    }
}
