package com.drabetro.cloud.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.drabetro.cloud.activities.LbsCityActivity;
import com.drabetro.cloud.fragments.WeiBoTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.CloudHost;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void checkPermsAsksForTheMissingOnesAndReportsTheDenied() {
        TestServer.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        List<List<String>> reported = new ArrayList<>();

        BaseActivity activity = Robolectric.buildActivity(LbsCityActivity.class).setup().get();
        assertTrue(activity.checkPerms(new String[]{LOCATION}));
        activity.setPermissionCallback(reported::add);
        assertFalse(activity.checkPerms(new String[]{LOCATION, CAMERA}));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // a fragment asks through its activity, which hands the answer on to it
        WeiBoTabFragment fragment = new WeiBoTabFragment();
        FragmentActivity host = CloudHost.host(fragment);
        assertTrue(fragment.checkPerms(new String[]{LOCATION}));
        fragment.setPermissionCallback(reported::add);
        assertFalse(fragment.checkPerms(new String[]{CAMERA}));
        assertEquals(200, shadowOf(host).getLastRequestedPermission().requestCode);
        fragment.onRequestPermissionsResult(200, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList(Collections.singletonList(CAMERA), Collections.<String>emptyList(),
                Collections.singletonList(CAMERA)), reported);
    }
}
