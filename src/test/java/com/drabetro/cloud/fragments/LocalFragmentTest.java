/*
 * Exercises the local news page inside a news container tab. The page first shows cached news and
 * slides from the local database. Once it has a location and the location permission, it asks the
 * stub server for the city's pages of 20 items, fills the weather header and rewrites the cache.
 * The tests drive it through scroll, pull and tap on the list and through the fragment's
 * activity-result, permission-result and fling callbacks. They read results back through the
 * unwrapped adapter, started intents, the database and the server's request counter. start() must
 * run before any helper that touches host, fragment or refresh.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.NewsDetailActivity;
import com.drabetro.cloud.adapters.RelatedNewsAdapter;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.database.DataLoader;
import com.drabetro.cloud.database.DataManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.draveza.activity.R;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest {
    private static final String LIST = "/openapi/local/newslist";
    /**
     * The application context shared by the location service shadow, the permission grants and the
     * DataManager singleton.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private LocalFragment fragment;
    private FragmentActivity host;
    private PullToRefreshListView refresh;

    @Before
    public void setUp() {
        server = TestServer.get();
        // A last known GPS fix planted before hosting so the page can locate from it; with it the
        // page's loads come back as 徐州市 news.
        Location xuzhou = new Location(LocationManager.GPS_PROVIDER);
        xuzhou.setLatitude(34.27);
        xuzhou.setLongitude(117.2);
        xuzhou.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, xuzhou);
    }

    @After
    public void tearDown() {
        server.state.remove("cloud_fail");
        // Removing the container also removes its local pages, which ends their location work; the
        // DataManager singleton is closed so its database does not carry into the next test.
        host.getSupportFragmentManager().beginTransaction().remove(fragment.getParentFragment()).commitNow();
        DataManager.getInstance(app).close();
    }

    /**
     * Hosts a news tab, as the home screen does, whose menu 3 has one child, menu 31: its local
     * page. Granted, the page locates and loads page 1.
     */
    private void start(boolean granted) {
        start(granted, "{menuid:31,parentid:3,name:'本地要闻'}");
    }

    /** As above, with the given children; the first one's page is the one driven. */
    private void start(boolean granted, String children) {
        // The permission is granted before hosting so the page already holds it when it first
        // checks.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        NewsContainers containers = new NewsContainers();
        // Gson reads this lenient JSON into menu 3 with the given children; NewsContainers makes
        // one page per child, and the first child fragment is taken as the page under test.
        containers.bindData(new Gson().fromJson("{menuid:3,name:'本地',type:'news',haschild:true,"
                + "children:[" + children + "]}", MenuEntity.class));
        host = CloudHost.host(containers);
        fragment = (LocalFragment) containers.getChildFragmentManager().getFragments().get(0);
        refresh = fragment.getView().findViewById(R.id.newslistview);
    }

    private void startLoaded() {
        start(true);
        // The network load only starts once time has passed (localNews shows no request before
        // this), so the clock is moved on before waiting for the first 20 items.
        CloudHost.pass(500);
        TestServer.await(() -> count() == 20);
    }

    private RelatedNewsAdapter adapter() {
        return adapter(refresh);
    }

    private static RelatedNewsAdapter adapter(PullToRefreshListView list) {
        // The list has header views, so ListView wraps the adapter in a HeaderViewListAdapter;
        // unwrapping it gives item indexes without the header offset.
        return (RelatedNewsAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
                .getWrappedAdapter();
    }

    private int count() {
        return adapter().getCount();
    }

    private String title(int i) {
        return adapter().getList().get(i).getTitle();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private int hits() {
        // The stub server counts requests per path under "hits" plus the path; before the first
        // request the key is absent and the count reads as 0.
        return (Integer) server.state.getOrDefault("hits" + LIST, 0);
    }

    /** Pulls down and waits until the refresh has been asked for and has ended. */
    private void pullDown() {
        // Taking the count before pulling lets the wait tell this refresh's request apart from
        // earlier ones.
        int asked = hits();
        refresh.doPullRefreshing(true, 0);
        CloudHost.pass(10);
        // Also waiting for the header content to be gone ensures the refresh has ended, not only
        // that it was sent.
        TestServer.await(() -> hits() > asked
                && refresh.findViewById(R.id.pull_to_refresh_header_content).getVisibility() == View.GONE);
    }

    private View slideHeader() {
        // The list needs a layout pass before it has child views; its first child is the header
        // row, whose first child is the slide view.
        CloudHost.layout(refresh);
        return ((ViewGroup) refresh.getRefreshableView().getChildAt(0)).getChildAt(0);
    }

    private List<NewItem> cachedNews() {
        // Reads the cached rows of the "news" table for menu 31, the page under test.
        return DataManager.getInstance(app).query(new DataLoader<NewItem>(app), NewItem.class, "news",
                " where menuID=?", new String[]{"31"});
    }

    @Test
    public void localNews() {
        Gson gson = new Gson();
        // One cached news row and one cached slide row for menu 31, which must show before any
        // request is made.
        DataManager.getInstance(app).insert(new DataLoader<NewItem>(app),
                gson.fromJson("{contentid:'1',title:'缓存新闻',menuID:31}", NewItem.class));
        DataManager.getInstance(app).insert(new DataLoader<SlideNewItem>(app),
                gson.fromJson("{contentid:'2',title:'缓存图片',menuID:31}", SlideNewItem.class));
        int before = hits();
        start(true);
        ViewPager pager = host.findViewById(R.id.news_containers_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("本地要闻", pager.getAdapter().getPageTitle(0));
        TestServer.await(() -> count() == 1);
        assertEquals("缓存新闻", title(0));
        assertEquals("缓存图片", ((SlideNewsView) slideHeader()).getSlideEntity().getLists().get(0).getTitle());
        assertEquals(View.GONE, host.findViewById(R.id.newslistrela).getVisibility());
        // The cached rows show, the retry row is hidden and the request count is unchanged, so the
        // cache was read without the network.
        assertEquals(before, hits());

        CloudHost.pass(500);
        // After the clock moves on, the server's first page of 20 replaces the single cached row.
        TestServer.await(() -> count() == 20 && "徐州本地新闻1".equals(title(0)));
        assertEquals("徐州市", text(R.id.areaname));
        assertEquals("晴", text(R.id.weather));
        assertEquals("26℃", text(R.id.degrees));
        assertEquals(View.VISIBLE, host.findViewById(R.id.LL_local).getVisibility());
        // The fresh page is written back to the cache as 20 rows ending with item 20, and a
        // positive long is stored under the key "31".
        TestServer.await(() -> cachedNews() != null && cachedNews().size() == 20);
        assertEquals("徐州本地新闻20", cachedNews().get(19).getTitle());
        assertTrue(XmlUtils.getInstance(app).getKeyLongValue("31", 0) > 0);

        // A picked city comes back through this result; the page reloads for that city, which has
        // 3 items, and refreshes the weather header.
        fragment.onActivityResult(230, Activity.RESULT_OK, new Intent().putExtra("cityName", "南京市"));
        TestServer.await(() -> count() == 3);
        assertEquals("南京本地新闻1", title(0));
        assertEquals("南京市", text(R.id.areaname));
        assertEquals("多云", text(R.id.weather));
    }

    @Test
    public void scrollingLoadsEachNextPageUntilThereIsNone() {
        startLoaded();
        CloudHost.scrollToEnd(refresh);
        // The second page adds 20 more, 20 + 20 = 40, with item 21 following on from the first
        // page.
        TestServer.await(() -> count() == 40);
        assertEquals("徐州本地新闻21", title(20));

        // by city the pages follow on in the same way
        fragment.onActivityResult(230, Activity.RESULT_OK, new Intent().putExtra("cityName", "徐州市"));
        TestServer.await(() -> count() == 20);
        CloudHost.scrollToEnd(refresh);
        TestServer.await(() -> count() == 40);
        CloudHost.scrollToEnd(refresh);
        // By city the third page holds only 5 items, so the list ends at 45 items in server order.
        TestServer.await(() -> count() == 45);
        for (int i = 0; i < 45; i++) {
            assertEquals("徐州本地新闻" + (i + 1), title(i));
        }
        int asked = hits();
        // With the list at its end, a further scroll must not send a request, so the counter stays
        // as it was.
        CloudHost.scrollToEnd(refresh);
        CloudHost.pass(100);
        assertEquals(asked, hits());

        // after the end of the list, a newly chosen city pages again
        fragment.onActivityResult(230, Activity.RESULT_OK, new Intent().putExtra("cityName", "徐州市"));
        // Choosing a city again starts from page 1 with 20 items and clears the end state, so the
        // next scroll fetches page 2 again.
        TestServer.await(() -> count() == 20);
        CloudHost.scrollToEnd(refresh);
        TestServer.await(() -> count() == 40);
    }

    @Test
    public void aFailedRefreshFallsBackToTheNextUnloadedPage() {
        startLoaded();
        server.state.put("cloud_fail", LIST);
        // The failing refresh must leave the 20 rows already shown in place.
        pullDown();
        assertEquals(20, count());

        server.state.remove("cloud_fail");
        // The failed refresh must not move the paging: the next scroll still asks for page 2 and
        // appends items 21 onward, making 40.
        CloudHost.scrollToEnd(refresh);
        TestServer.await(() -> count() == 40);
        assertEquals("徐州本地新闻21", title(20));
    }

    @Test
    public void firstLoadFailureShowsTheRetryView() {
        server.state.put("cloud_fail", LIST);
        int before = hits();
        start(true);
        CloudHost.pass(500);
        // With no cache and a failing first request, the page shows its retry row with the failure
        // text and image; the wait also checks that the request was sent.
        TestServer.await(() -> hits() > before && "加载失败，点击重试".equals(text(R.id.add_load_text)));
        assertEquals(View.VISIBLE, host.findViewById(R.id.newslistrela).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.add_load_image).getVisibility());

        server.state.remove("cloud_fail");
        // Tapping the image retries, and once the 20 items arrive the retry row hides again.
        host.findViewById(R.id.add_load_image).performClick();
        TestServer.await(() -> count() == 20);
        assertEquals(View.GONE, host.findViewById(R.id.newslistrela).getVisibility());
    }

    @Test
    public void withoutThePermissionItLoadsOnceGranted() {
        int before = hits();
        start(false);
        CloudHost.pass(1000);
        // Without the permission the page neither loads nor sends a request, even after a full
        // second.
        assertEquals(0, count());
        assertEquals(before, hits());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is what starts the location and load here, so the test calls it
        // directly after granting.
        fragment.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        CloudHost.pass(500);
        TestServer.await(() -> count() == 20);
    }

    @Test
    public void locationUpdatesEndWithThePage() throws InterruptedException {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last known fix, the page has to rely on location updates instead.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        start(true);
        CloudHost.pass(500);
        TestServer.settle();
        // The page is removed before a new fix is planted, so any update taken afterwards would
        // have come through a listener that outlived the page.
        host.getSupportFragmentManager().beginTransaction().remove(fragment.getParentFragment()).commitNow();
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(10.5);
        later.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, later);
        CloudHost.pass(5000);
        // The sleep gives background location work real time to run, and idling the main looper
        // delivers anything it posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        TencentLocation last = TencentLocationManager.getLastKnownLocation();
        // The fix at latitude 10.5, planted after removal, must not have become the last known
        // location.
        assertTrue(last == null || last.getLatitude() != 10.5);
    }

    @Test
    public void aTapOpensExactlyThatItem() {
        startLoaded();
        ListView list = refresh.getRefreshableView();
        CloudHost.layout(list);
        // row 3 follows the slide header: the third news item, after the two slides
        View row = list.getChildAt(3);
        // Position 3 minus the one header row is adapter index 2, the third news item.
        list.performItemClick(row, 3, 3);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("徐州本地新闻3", ((NewItem) detail.getSerializableExtra("newItem")).getTitle());
        // The root menu id is the container's menu 3, not the page's 31.
        assertEquals(3, ((NewItem) detail.getSerializableExtra("newItem")).getRootMenuId());
        NewsItemEntity entity = (NewsItemEntity) detail.getSerializableExtra("entity");
        // The detail gets a list of 22, the 2 slides followed by the 20 news items, so news index
        // 2 sits at position 2 + 2 = 4.
        assertEquals(4, entity.getPosition());
        assertEquals(22, entity.getLists().size());
        assertEquals(0xff999999, ((TextView) row.findViewById(R.id.item_news_title)).getCurrentTextColor());

        ChildViewPager pager = (ChildViewPager) ((ViewGroup) slideHeader()).getChildAt(0);
        // A down and an up at the same point, 50 ms apart, count as a tap on the pager, which now
        // shows the second slide.
        pager.setCurrentItem(1, false);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        detail = shadowOf(host).getNextStartedActivity();
        assertEquals("云龙湖灯光秀开幕", ((NewItem) detail.getSerializableExtra("newItem")).getTitle());
        // The slide tap passes the slide's own position, 1 for the second slide.
        assertEquals(1, ((NewsItemEntity) detail.getSerializableExtra("entity")).getPosition());
    }

    @Test
    public void aReadItemIsMarkedRead() {
        // a second local page, on another city's three rows, takes the same events
        start(true, "{menuid:31,parentid:3,name:'本地要闻'},{menuid:32,parentid:3,name:'南京'}");
        CloudHost.pass(500);
        LocalFragment other = (LocalFragment) fragment.getParentFragment().getChildFragmentManager().getFragments().get(1);
        PullToRefreshListView otherList = other.getView().findViewById(R.id.newslistview);
        TestServer.await(() -> count() == 20 && adapter(otherList).getCount() == 20);
        other.onActivityResult(230, Activity.RESULT_OK, new Intent().putExtra("cityName", "南京市"));
        TestServer.await(() -> adapter(otherList).getCount() == 3);

        ListView list = refresh.getRefreshableView();
        CloudHost.layout(list);
        // row 3 follows the slide header: the third news item, the fifth of the detail's list
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent detail = shadowOf(host).getNextStartedActivity();
        // Creating the detail twice for the same intent must still mark the item, and store its
        // read entry, only once.
        Robolectric.buildActivity(NewsDetailActivity.class, detail).create();
        Robolectric.buildActivity(NewsDetailActivity.class, detail).create();
        // Only the tapped page's item at index 2 is marked; the other page's row at the same index
        // stays unread.
        assertEquals(1, adapter().getList().get(2).getIsReaded());
        assertEquals(0, adapter(otherList).getList().get(2).getIsReaded());
        assertEquals(Collections.singletonList("1103"), ReadedItemUtils.getInstance().getAllReadStrings(app));

        // the fourth row has no row on the other page
        list.performItemClick(list.getChildAt(4), 4, 4);
        // Index 3 is past the other page's three rows (indexes 0 to 2), so no
        // IndexOutOfBoundsException may be logged while marking.
        Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(host).getNextStartedActivity()).create();
        assertEquals(Arrays.asList("1103", "1104"), ReadedItemUtils.getInstance().getAllReadStrings(app));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.throwable instanceof IndexOutOfBoundsException));

        // a reloaded page keeps the marks
        pullDown();
        // After a pull refresh the reloaded rows keep their marks: index 3 is read, while index 4
        // was never opened.
        assertEquals(20, count());
        assertEquals(1, adapter().getList().get(3).getIsReaded());
        assertEquals(0, adapter().getList().get(4).getIsReaded());
    }

    @Test
    public void flingsUpHideAndFlingsDownShowTheLocationHeader() {
        startLoaded();
        View header = host.findViewById(R.id.ll_local);
        // A fling from y 400 to 350 moves 50 px up and leaves the header shown; 400 to 250 moves
        // 150 px up, hides it and returns true; repeating that returns false because the header is
        // already hidden.
        assertFalse(fragment.onFling(touch(400), touch(350), 0, -800));
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(fragment.onFling(touch(400), touch(250), 0, -800));
        assertEquals(View.GONE, header.getVisibility());
        assertFalse(fragment.onFling(touch(400), touch(250), 0, -800));
        // A fling 150 px down shows the header again, and a fling with no start event is ignored
        // with false.
        assertTrue(fragment.onFling(touch(250), touch(400), 0, 800));
        assertEquals(View.VISIBLE, header.getVisibility());
        assertFalse(fragment.onFling(null, touch(400), 0, 800));
    }

    private static MotionEvent touch(float y) {
        // A move event at x 100 and the given y, giving onFling two points whose vertical travel
        // it can compare.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0);
    }
}
