/*
 * Drives the city and district leaders page against the stub server. Hosting the page loads a list
 * of areas and then the first area's first page of leaders. The tests then check scrolling, pull
 * refresh, item taps and area taps through the list adapters and the started intents. Each test
 * starts from the page setUp hosts, with its 20 leaders already shown. Setting the "cloud_fail"
 * server-state key makes requests to the leaders path fail until it is removed, and tearDown
 * always removes it so a failure set by one test cannot carry into the next.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.draveza.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CityDistrictLeadersFragmentTest {
    private static final String LIST = "/openapi/politician/list";
    private StubServer server;
    private FragmentActivity host;
    private PullToRefreshListView leaders;

    @Before
    public void setUp() {
        server = TestServer.get();
        host = CloudHost.host(new CityDistrictLeadersFragment());
        leaders = host.findViewById(R.id.lv_leaders);
        // The first page holds 20 leaders, so waiting for that count means the initial load has
        // finished before any test acts.
        TestServer.await(() -> leaderCount() == 20);
    }

    @After
    public void tearDown() {
        server.state.remove("cloud_fail");
    }

    private int leaderCount() {
        ListAdapter adapter = leaders.getRefreshableView().getAdapter();
        // Before the first reply the list has no adapter, so a count of 0 stands for "nothing
        // loaded yet".
        return adapter == null ? 0 : adapter.getCount();
    }

    private String leader(int i) {
        return ((NewItem) leaders.getRefreshableView().getAdapter().getItem(i)).getTitle();
    }

    @Test
    public void cityAndDistrictLeaders() {
        ListView areas = host.findViewById(R.id.area_name_lv);
        assertEquals(3, areas.getAdapter().getCount());
        assertEquals("鼓楼区", ((PoliticianLocationListEntity) areas.getAdapter().getItem(0)).getName());
        assertEquals("历下区", ((PoliticianLocationListEntity) areas.getAdapter().getItem(2)).getName());
        assertTrue(((PoliticianLocationListEntity) areas.getAdapter().getItem(0)).isSelected());
        assertEquals("鼓楼区", ((TextView) host.findViewById(R.id.tv_current_area_name)).getText().toString());

        CloudHost.scrollToEnd(leaders);
        // The second page adds 5 leaders, 20 + 5 = 25; once it has come in, the next scroll to the
        // end must load nothing more.
        TestServer.await(() -> leaderCount() == 25);
        assertEquals("鼓楼区领导25", leader(24));
        CloudHost.scrollToEnd(leaders);
        CloudHost.pass(100);
        assertEquals(25, leaderCount());
        // A pull refresh starts again from the first page, replacing the 25 rows with that page's
        // 20 rather than appending to them.
        leaders.doPullRefreshing(true, 0);
        CloudHost.pass(10);
        TestServer.await(() -> leaderCount() == 20);

        // This list has no header, so position 3 is the fourth leader, whose detail points at l4.
        leaders.getRefreshableView().performItemClick(null, 3, 3);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewItem item = (NewItem) detail.getSerializableExtra("newItem");
        assertEquals("http://cms.newsportal.example/leader/l4.html", item.getUrl());
        assertEquals(-11, item.getAppid());

        areas.performItemClick(null, 1, 1);
        // Choosing the second area replaces the list with that area's three leaders and moves the
        // selected flag onto it.
        TestServer.await(() -> leaderCount() == 3);
        assertEquals("云龙区领导1", leader(0));
        assertTrue(((PoliticianLocationListEntity) areas.getAdapter().getItem(1)).isSelected());

        // another area chosen while one is loading: only the last one's leaders show
        areas.performItemClick(null, 2, 2);
        areas.performItemClick(null, 0, 0);
        TestServer.await(() -> leaderCount() == 20);
        // Settling lets any still pending reply for the area tapped first arrive, so the checks
        // below would catch it if it had overwritten the list.
        TestServer.settle();
        assertEquals("鼓楼区领导1", leader(0));
        assertEquals("鼓楼区", ((TextView) host.findViewById(R.id.tv_current_area_name)).getText().toString());
    }

    @Test
    public void aFailedLoadIsRetriedFromTheLastLoadedPageOfItsArea() {
        // The tests wait on child 2 of the loading view, the child that becomes visible once a
        // load fails.
        LoadingView loading = host.findViewById(R.id.leaders_loading_view);
        server.state.put("cloud_fail", LIST);
        // With the failure key set, this refresh of the first area's leaders fails and the failed
        // view appears.
        leaders.doPullRefreshing(true, 0);
        CloudHost.pass(10);
        TestServer.await(() -> loading.getChildAt(2).getVisibility() == View.VISIBLE);
        server.state.remove("cloud_fail");
        // the retry asks for page 2 again, which is appended, not page 1
        loading.getChildAt(2).performClick();
        TestServer.await(() -> leaderCount() == 25);
        assertEquals("鼓楼区领导1", leader(0));

        // a new area whose first page fails retries that first page, not the old area's page
        server.state.put("cloud_fail", LIST);
        ((ListView) host.findViewById(R.id.area_name_lv)).performItemClick(null, 1, 1);
        TestServer.await(() -> loading.getChildAt(2).getVisibility() == View.VISIBLE);
        server.state.remove("cloud_fail");
        loading.getChildAt(2).performClick();
        TestServer.await(() -> leaderCount() == 3);
        assertEquals("云龙区领导1", leader(0));
    }
}
