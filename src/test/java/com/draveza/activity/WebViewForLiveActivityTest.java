/*
 * Tests the live page screen. It loads a fixed url and shows a title but no back image. The
 * refresh spinner is tied to page start and finish. A page finish loads script that removes the
 * page header, and a pull reloads the WebView. Links open inside the view, and the back key either
 * needs a second press to exit or goes back in history. Share data fetched from the server fills
 * static POQDConstant fields that the share button uses.
 */
package com.draveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melnedor.constant.POQDConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import testsupport.TestServer;

/** The live page; the shadow WebView fetches nothing, so its client is driven here. */
@RunWith(RobolectricTestRunner.class)
public class WebViewForLiveActivityTest {

    private static final String LIVE = "http://live.media.example/index.php?org=13";
    private WebViewForLiveActivity activity;
    private WebView webView;
    private ShadowWebView shadow;

    @Before
    public void setUp() {
        TestServer.get();
        activity = Robolectric.buildActivity(WebViewForLiveActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv_live);
        shadow = shadowOf(webView);
    }

    /**
     * SwipeRefreshLayout has a setter for its refresh listener but no getter, so the private
     * mListener field is read by reflection.
     */
    private static SwipeRefreshLayout.OnRefreshListener listener(SwipeRefreshLayout swipe) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
    }

    /**
     * The key event is passed straight to onKeyDown, the handler under test.
     */
    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void livePage() throws Exception {
        assertEquals(LIVE, shadow.getLastLoadedUrl());
        assertEquals("直播", ((TextView) activity.findViewById(R.id.activity_title_layout_titlename)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_title_layout_backimg).getVisibility());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, LIVE, null);
        assertTrue(swipe.isRefreshing());
        client.onPageFinished(webView, LIVE);
        assertFalse(swipe.isRefreshing());
        // On page finish the view is given a script url that removes the 'ui-header' element, so
        // the last loaded url holds that script.
        assertTrue(shadow.getLastLoadedUrl().contains("document.getElementById('ui-header').remove()"));

        // All events share one down time at x 50; y runs from 10 to 600, a drag that the assertion
        // below shows starts the refresh.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        // the pull starts the refresh; its listener is told at the end of an animation that is only
        // run when the view is drawn, so it is called here as the layout would call it
        assertTrue(swipe.isRefreshing());
        listener(swipe).onRefresh();
        // Calling the listener reloads the WebView exactly once.
        assertEquals(1, shadow.getReloadInvocations());

        back();
        // The first back press only shows a toast and keeps the screen; the second press right
        // after finishes it.
        assertEquals("再按一次退出新闻", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenInsideAndALateBackPressGoesBackInHistory() throws Exception {
        String link = "http://live.media.example/index.php?org=13&lid=5";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        // With history available, a back press goes back in the WebView instead of counting toward
        // exit.
        shadow.setCanGoBack(true);
        back();
        // The 2100 ms pause makes the second press a late one; each press goes back, so goBack is
        // called twice and the screen stays open.
        Thread.sleep(2100);
        back();
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareDataComesFromTheServerAndTheButtonSharesIt() {
        String page = LIVE + "&lid=6";
        // The share fields are filled asynchronously, so the test waits until the title field
        // holds the server's title.
        activity.getShareData("6", page);
        TestServer.await(() -> "市运会开幕式".equals(POQDConstant.ShareTitleString));
        assertEquals("市运会开幕式现场", POQDConstant.ShareContent);
        assertEquals(page, POQDConstant.ShareLinkUrl);
        assertEquals("http://live.media.example/uploads/6.jpg", POQDConstant.ShareImageUrl);
        activity.findViewById(R.id.activity_title_layout_more_share).performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does; its text
        // is the content, a space, and the page link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("市运会开幕式现场 " + page, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
