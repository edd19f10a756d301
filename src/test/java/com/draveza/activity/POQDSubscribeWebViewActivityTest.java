/*
 * Tests the web page screen that is started with "url" and "titlename" extras. It loads the url
 * and shows the title. Its WebViewClient and WebChromeClient callbacks show and hide a progress
 * layout. On a followed link, the screen replaces the title with the linked post's title, which is
 * fetched in a task. The tests call those callbacks directly on the clients held by the shadow.
 */
package com.draveza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.TestServer;

/** The web page screen; the shadow WebView fetches nothing, so its client is driven here. */
@RunWith(RobolectricTestRunner.class)
public class POQDSubscribeWebViewActivityTest {

    /**
     * Post ids are appended to this prefix: 101 is loaded at start, 103 is followed, and 999 is
     * used for the error case.
     */
    private static final String ARTICLE = "http://app.newsportal.example/api/posts.ashx?action=detail&id=";
    private POQDSubscribeWebViewActivity activity;
    private WebView webView;
    private ShadowWebView shadow;
    private View progress;
    private TextView title;

    @Before
    public void setUp() {
        TestServer.get();
        Intent intent = new Intent().putExtra("url", ARTICLE + "101").putExtra("titlename", "新闻");
        // setup() takes the activity through create, start and resume, so the initial load has
        // happened before the tests read the last loaded url.
        activity = Robolectric.buildActivity(POQDSubscribeWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.activity_subscribe_webview_WebView);
        shadow = shadowOf(webView);
        progress = activity.findViewById(R.id.activity_subscribe_webview_Progessbar_Layout);
        title = activity.findViewById(R.id.activity_title_layout_titlename);
    }

    @Test
    public void webPageScreen() {
        assertEquals(ARTICLE + "101", shadow.getLastLoadedUrl());
        assertEquals("新闻", title.getText().toString());
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, ARTICLE + "101", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, ARTICLE + "101");
        assertEquals(View.GONE, progress.getVisibility());
        // Following a post link makes the screen fetch that post; its title arrives later, so the
        // test waits for it rather than asserting at once.
        client.shouldOverrideUrlLoading(webView, ARTICLE + "103");
        TestServer.await(() -> title.getText().toString().equals("篮球联赛第三轮战报"));
    }

    @Test
    public void progressFollowsTheLoadAndHidesOnError() {
        // Progress 30 keeps the layout visible, and 100 hides it.
        shadow.getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadow.getWebViewClient().onPageStarted(webView, ARTICLE + "999", null);
        // An error hides the layout even though onPageFinished is never called.
        shadow.getWebViewClient().onReceivedError(webView, 404, "not found", ARTICLE + "999");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void theTitleStaysWhenTheFollowedPageHasNone() {
        // The live page link has no post title for the screen to show.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://live.media.example/index.php?org=13");
        // the title tasks run one after another: this one ends after the page's task
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestServer.await(done::get);
        // Idling the main looper delivers whatever the finished task posted, so the assertion sees
        // the final title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新闻", title.getText().toString());
    }
}
