/*
 * Ties a web view's loading progress to a progress layout; the layout to show or hide is passed in
 * once through the constructor.
 */
package com.elvano.activity.views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/** Shows the progress layout until the page has fully loaded. */
public class POQDWebChromeClient extends WebChromeClient {

	private RelativeLayout activity_subscribe_webview_Progessbar_Layout;

	public POQDWebChromeClient(RelativeLayout activity_subscribe_webview_Progessbar_Layout) {
		this.activity_subscribe_webview_Progessbar_Layout = activity_subscribe_webview_Progessbar_Layout;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100: for example 35 shows the layout and 100 hides it, and a
		// new load that reports below 100 shows it again.
		activity_subscribe_webview_Progessbar_Layout.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		super.onProgressChanged(view, newProgress);
	}
}
