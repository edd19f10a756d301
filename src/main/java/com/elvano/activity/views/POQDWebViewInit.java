/*
 * Configures a supplied WebView in the constructor and immediately loads the given URL. DOM
 * storage, JavaScript, normal caching, wide viewport and overview mode are enabled. The chrome
 * client and POQDWebViewClient are then attached, sharing the progress layout, and the title view
 * goes to the client.
 */
package com.elvano.activity.views;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class POQDWebViewInit {
	
	private Context context;
	private WebView webView;
	private RelativeLayout activity_subscribe_webview_Progessbar_Layout; 
	private String urlString;
	private TextView activity_title_layout_titlename;
	

	public POQDWebViewInit(WebView webView,RelativeLayout activity_subscribe_webview_Progessbar_Layout,String urlString,TextView activity_title_layout_titlename,Context context) {
		this.webView = webView;
		this.urlString = urlString;
		this.activity_subscribe_webview_Progessbar_Layout = activity_subscribe_webview_Progessbar_Layout;
		this.activity_title_layout_titlename = activity_title_layout_titlename;
		this.context = context;
		initSubscribeWebView();
	}
	
	@SuppressWarnings("deprecation")
	private void initSubscribeWebView(){
		WebSettings settings = webView.getSettings();
	    settings.setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);//设置Javascript可用
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// A wide viewport plus overview mode lays pages out at their declared viewport width and
		// zooms out to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new POQDWebChromeClient(activity_subscribe_webview_Progessbar_Layout));//设置Chrome浏览器
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new POQDWebViewClient(webView,activity_subscribe_webview_Progessbar_Layout,activity_title_layout_titlename,urlString,context));//设置WebViewClient浏览
		// Both clients are set before this call, so the first load's start, finish and error
		// callbacks reach them.
		webView.loadUrl(urlString);
	}


}
