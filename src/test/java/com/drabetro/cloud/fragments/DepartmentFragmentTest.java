/*
 * Hosts the consult departments grid against the stub server and checks the three outcomes of its
 * single load. A filled grid lets taps open the second-level department screen, an empty reply
 * shows the loading view's empty state, and a failed request shows a toast and the failed state.
 * The "departments" and "cloud_fail" server-state keys shape the reply, and tearDown removes both.
 * A last test checks that the Weibo tab fragment attaches without creating a view.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.drabetro.cloud.activities.consult.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.views.LoadingView;
import com.draveza.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.StubServer;
import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DepartmentFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        server.state.remove("cloud_fail");
        server.state.remove("departments");
    }

    @Test
    public void departments() {
        FragmentActivity host = CloudHost.host(new DepartmentFragment());
        GridView grid = host.findViewById(R.id.gv);
        // The adapter is only set once the reply has been bound, so its presence marks the end of
        // the load.
        TestServer.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, host.findViewById(R.id.loading_view).getVisibility());
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsultTwoDepartmentActivity.class.getName(), next.getComponent().getClassName());
        // The second department carries group id "5", which is passed on as a string extra.
        assertEquals("5", next.getStringExtra("groupid"));
    }

    @Test
    public void nullListShowsEmptyAndFailureShowsToastAndFailedView() {
        // An empty map as the departments reply gives the page no list, which it shows through
        // child 1 of the loading view, the empty state.
        server.state.put("departments", new HashMap<String, Object>());
        LoadingView empty = CloudHost.host(new DepartmentFragment()).findViewById(R.id.loading_view);
        TestServer.await(() -> empty.getChildAt(1).getVisibility() == View.VISIBLE);

        server.state.put("cloud_fail", "/api/consult/departments");
        FragmentActivity host = CloudHost.host(new DepartmentFragment());
        LoadingView failed = host.findViewById(R.id.loading_view);
        // With the departments path failing, child 2, the failed state, shows, a network error
        // toast is raised and the grid never gets an adapter.
        TestServer.await(() -> failed.getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) host.findViewById(R.id.gv)).getAdapter());
    }

    @Test
    public void weiboTabFragmentAttachesWithoutAView() {
        WeiBoTabFragment fragment = new WeiBoTabFragment();
        CloudHost.host(fragment);
        assertTrue(fragment.isAdded());
        // The fragment is added to its host yet returns no view.
        assertNull(fragment.getView());
    }
}
