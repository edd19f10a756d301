/*
 * Tests two subscription list fragments hosted in a bare FragmentActivity: the sports list and the
 * recommended subscriptions list, each shown in a WalkCloudsRefreshListView filled by the test
 * server. Page numbers live in the static POQDConstant.PageHashMap, keyed by a list title, and the
 * map is cleared before each test. pullUp scrolls to the last row and reports an idle scroll to
 * load the next page. pullDown drags from the top to reload page 1.
 */
package com.melnedor.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.draveza.activity.R;
import com.melnedor.constant.POQDConstant;
import com.melnedor.logical.POQDSubscribeListAdapterLogical;
import com.qdxwView.listView.WalkCloudsRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.TestServer;

/**
 * The sports and recommended subscription lists, hosted in a plain support FragmentActivity (this
 * version shows them nowhere).
 */
@RunWith(RobolectricTestRunner.class)
public class POQDListFragmentsTest {

    private FragmentActivity host;

    @Before
    public void setUp() {
        TestServer.get();
        // The map is static, so it is cleared to keep page numbers from an earlier test from
        // carrying over.
        POQDConstant.PageHashMap.clear();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private View show(Fragment fragment) {
        // commitNow applies the transaction at once, so getView is not null when this method
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** Rows, without the header and footer rows. */
    private static int rows(WalkCloudsRefreshListView list) {
        // Subtracts the header and footer, so a count of 22 means 20 data rows.
        return list.getAdapter() == null ? 0 : list.getCount() - 2;
    }

    /**
     * Positions count the header row, so position 1 is the first data row.
     */
    private static String title(WalkCloudsRefreshListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.listview_local_item_title)).getText().toString();
    }

    private static void scrollTo(WalkCloudsRefreshListView list, int position) {
        list.setSelection(position);
        // Idling the main looper for 100 ms lets the layout and scroll callbacks that follow
        // setSelection run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void pullDown(WalkCloudsRefreshListView list) {
        scrollTo(list, 0);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and moves to 200 and 400 at x 50, ended by an up, form a pull from the
        // top of the list.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    static void pullUp(WalkCloudsRefreshListView list) {
        // Position count - 2 is the last data row, with the footer after it; the idle scroll state
        // is then reported directly, as the end of a real scroll would report it.
        scrollTo(list, list.getCount() - 2);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void sportsList() {
        POQDSportsFragment fragment = new POQDSportsFragment();
        show(fragment);
        WalkCloudsRefreshListView list = fragment.mRefreshListView;
        // The first page gives 20 rows, and position 1 shows the first post.
        TestServer.await(() -> rows(list) == 20);
        assertEquals("市运会足球赛今日开幕", title(list, 1));
        pullUp(list);
        TestServer.await(() -> rows(list) == 22);
        // The second page adds 2 rows, for 22, and the page stored under title index 4 becomes 2;
        // position 22 is the last row.
        assertEquals(Integer.valueOf(2), POQDConstant.PageHashMap.get(POQDConstant.POQDAllTitle[4]));
        assertEquals("自行车道规划公示", title(list, 22));
        pullDown(list);
        TestServer.await(() -> rows(list) == 20);
        // The pull reloads page 1, replacing the rows with 20 and setting the stored page back to
        // 1.
        assertEquals(Integer.valueOf(1), POQDConstant.PageHashMap.get(POQDConstant.POQDAllTitle[4]));
    }

    @Test
    public void recommendedSubscriptions() {
        POQDRecommendSubscriptionFragment fragment = POQDRecommendSubscriptionFragment.newInstance(1);
        View view = show(fragment);
        View process = view.findViewById(R.id.activity_title_layout_default_process);
        // The progress view is visible while the first request is pending.
        assertEquals(View.VISIBLE, process.getVisibility());
        WalkCloudsRefreshListView list = fragment.fragment_mysubscribe_layout_list;
        TestServer.await(() -> rows(list) == 8);
        assertEquals(View.GONE, process.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fragment_mysubscribe_layout_defualt_Button).getVisibility());
        assertEquals("体坛观察", title(list, 1));
        // The parsed models are kept in a static list on the adapter logic; index 0 is the first
        // model.
        assertEquals("订阅大标题", POQDSubscribeListAdapterLogical.subscribeModels.get(0).getDescription());
        pullUp(list);
        // The second page adds 5 rows, for 13, and model index 11 comes from that page.
        TestServer.await(() -> rows(list) == 13);
        assertEquals("城市新闻", POQDSubscribeListAdapterLogical.subscribeModels.get(11).getTitle());
    }

    @Test
    public void aPageBeyondTheLastKeepsTheRowsAndIsAskedForAgain() {
        POQDSportsFragment fragment = new POQDSportsFragment();
        show(fragment);
        WalkCloudsRefreshListView list = fragment.mRefreshListView;
        TestServer.await(() -> rows(list) == 20);
        pullUp(list);
        TestServer.await(() -> rows(list) == 22);
        // A page past the last adds no rows and leaves the stored page at 2, so the next pull asks
        // for the page after 2 again.
        pullUp(list);
        TestServer.await(() -> POQDConstant.PageHashMap.get(POQDConstant.POQDAllTitle[4]) == 2);
        assertEquals(22, rows(list));
    }

    @Test
    public void aFailedSubscriptionListShowsTheDefaultButton() {
        // Page 1 is preset under the subscription list key before the fragment reads the map.
        POQDConstant.PageHashMap.put(POQDConstant.SubscribeListMessage[1], 1);
        TestServer.unreachable(() -> {
            View view = show(POQDRecommendSubscriptionFragment.newInstance(1));
            View button = view.findViewById(R.id.fragment_mysubscribe_layout_defualt_Button);
            // With the server unreachable the load fails: the default button appears and the
            // progress view is hidden.
            TestServer.await(() -> button.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, view.findViewById(R.id.activity_title_layout_default_process).getVisibility());
        });
    }
}
