/*
 * Robolectric tests for the city picker, launched with a category id, a current city name and,
 * optionally, coordinates. The city list from the stub server fills a RecyclerView, and tapping a
 * row finishes the screen with RESULT_OK and the chosen name. Setting the server state key
 * "cloud_fail" to a request path makes that request fail, which brings up the loading view's
 * failure child. The empty child shows when the list comes back empty. tearDown clears the key, so
 * a test that fails midway does not leave later tests failing.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.views.LoadingView;
import com.draveza.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LbsCityActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        server.state.remove("cloud_fail");
    }

    private LbsCityActivity launch(String catid, boolean located) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LbsCityActivity.class)
                .putExtra("strCatID", catid).putExtra("cityName", "当前城市");
        // Coordinates are only sent when located; without them the server resolves no area, as the
        // retry test checks.
        if (located) {
            intent.putExtra("longitue", "118.7").putExtra("latitude", "32.1");
        }
        return Robolectric.buildActivity(LbsCityActivity.class, intent).setup().get();
    }

    private static RecyclerView cities(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    private static String selectedCity(Activity a) {
        return ((TextView) a.findViewById(R.id.selected_city)).getText().toString();
    }

    @Test
    public void cityChoice() {
        LbsCityActivity a = launch("12", true);
        // Category 12 answers three cities, and with coordinates the selected name is the
        // server's, not the one passed in.
        TestServer.await(() -> cities(a).getAdapter().getItemCount() == 3);
        assertEquals("南京市", selectedCity(a));
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so layout
        // is forced before the click.
        CloudHost.layout(cities(a));
        // Position 2 is the last of the three rows.
        cities(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(a.isFinishing());
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("苏州市", shadow.getResultIntent().getStringExtra("cityName"));
    }

    @Test
    public void failureShowsRetryWhichLoadsAgain() {
        server.state.put("cloud_fail", "/openapi/local/citylist");
        LbsCityActivity a = launch("13", false);
        LoadingView loading = a.findViewById(R.id.loading_view);
        // In these tests the LoadingView's child 2 is its failure view and child 1 its empty view.
        View failed = loading.getChildAt(2);
        TestServer.await(() -> failed.getVisibility() == View.VISIBLE);
        // The failure is cleared before the click, so the retry reaches the server and gets
        // category 13's two cities.
        server.state.remove("cloud_fail");
        failed.performClick();
        TestServer.await(() -> cities(a).getAdapter().getItemCount() == 2);
        // Once the list arrives, the whole loading view is hidden.
        assertEquals(View.GONE, loading.getVisibility());
        // without coordinates the server knows no area, so the name passed in stays
        assertEquals("当前城市", selectedCity(a));
    }

    @Test
    public void emptyListShowsEmptyView() {
        // Category 99 answers an empty list.
        LbsCityActivity a = launch("99", true);
        LoadingView loading = a.findViewById(R.id.loading_view);
        TestServer.await(() -> loading.getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(0, cities(a).getAdapter().getItemCount());
    }
}
