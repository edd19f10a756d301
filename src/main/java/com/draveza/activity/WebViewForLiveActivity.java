/*
 * Hosts a fixed live-streaming page in a WebView, with pull-to-refresh, a double-press back exit
 * and a fetch of share data. onCreate sets the layout, starts loading the page, sets up the title
 * bar, configures the WebView with MyWebViewClient, wires the share button and hooks
 * WebOnRefreshListener up to reload. MyWebViewClient keeps the refresh spinner in step with page
 * loading, strips some page elements by script once a page has loaded and keeps every link inside
 * this view. getShareData fetches share details for a live id and writes them into static
 * POQDConstant fields.
 */
package com.draveza.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnedor.constant.POQDConstant;
import com.melnedor.listeners.POQDViewSetOnClickListener;
import com.melnedor.models.LiveShareRoot;
import com.melnedor.utils.ActivityManager;
import com.qdxwModel.afinal.annotation.view.ViewInject;
import com.qdxwModel.afinal.http.FinalHttp;
import com.qdxwModel.afinal.http.core.AjaxCallBack;
import com.qdxwModel.afinal.http.core.AjaxParams;
import com.elvano.activity.base.POQDBaseActivity;

public class WebViewForLiveActivity extends POQDBaseActivity {

	@ViewInject(id = R.id.wv_live)
	WebView wv_live;

	@ViewInject(id = R.id.activity_title_layout_backimg)
	ImageView activity_title_layout_backimg;

	@ViewInject(id = R.id.activity_title_layout_more_share)
	ImageView activity_title_layout_more_share;

	@ViewInject(id = R.id.activity_title_layout_titlename)
	TextView activity_title_layout_titlename;

	@ViewInject(id = R.id.swipe_container)
	SwipeRefreshLayout swipeLayout;
	private String url = "http://live.media.example/index.php?org=13";

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview_for_live_layout);
		ActivityManager.getInstance().addActivity(this);
		wv_live.loadUrl(url);
		initView();
		initWebView(wv_live);
		new POQDViewSetOnClickListener(this, activity_title_layout_more_share, "activity_title_layout_more_share");
		swipeLayout.setOnRefreshListener(new WebOnRefreshListener());
		super.onCreate(savedInstanceState);
	}

	/** 初始化WebView */
	@SuppressWarnings("deprecation")
	private void initWebView(WebView wv_live) {
		wv_live.setWebViewClient(new MyWebViewClient(wv_live));
		WebSettings webSettings = wv_live.getSettings();
		// JavaScript must be on for the removal scripts in onPageFinished to run; DOM storage,
		// database and app cache let the page keep its own stored data.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);// 是否显示缩放按钮
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 自适应屏幕
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		// This runs after initView, so this OUTSIDE_OVERLAY style replaces the INSIDE_OVERLAY
		// style set there.
		wv_live.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条
		wv_live.setHorizontalScrollbarOverlay(true);
		wv_live.setHorizontalScrollBarEnabled(true);
		wv_live.requestFocus(); // 获取焦点
	}

	private void initView() {
		swipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		// With the back arrow hidden, leaving the screen goes only through the back-key logic in
		// onKeyDown.
		activity_title_layout_backimg.setVisibility(View.GONE);
		activity_title_layout_titlename.setText("直播");
		wv_live.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * 返回键
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			// mExitTime starts at 0, so the first press always lands here. Example: a press at
			// t=10000 sets mExitTime=10000; a press at t=11500 is 1500 later and exits through
			// ActivityManager, while one at t=12500 is 2500 later and lands here again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				if (wv_live != null && wv_live.canGoBack()){
					wv_live.goBack();
				}
				// The toast shows even when the WebView has just stepped back a page, so each
				// press outside the window both navigates back and restarts the 2-second window.
				Toast.makeText(WebViewForLiveActivity.this,
						"再按一次退出" + getResources().getString(R.string.app_name),
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				ActivityManager.getInstance().exit();
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 获取分享数据
	 * 
	 */
	public void getShareData(String liveId, final String shareUrl) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("lid", liveId);
		Log.i("wan", "lid是" + liveId);
		final Gson gson = new Gson();
		// The live id goes into the query string of this URL; shareUrl is final so the callback
		// can capture it.
		finalHttp.get("http://live.media.example/api/org/index.php?ac=share&lid="
				+ liveId, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				Log.i("wan", "分享数据是---" + t);

				// Gson returns null for an empty body, which the check below covers; the fields
				// are written only when data is present, and otherwise earlier share values stay
				// in place.
				LiveShareRoot root = gson.fromJson(t, LiveShareRoot.class);
				if (root == null || root.getData() == null) {
					return;
				}
				POQDConstant.ShareTitleString = root.getData().getLname();
				POQDConstant.ShareContent = root.getData().getLcont();
				// The share link comes from the caller, not from the reply; the title, text and
				// image come from the reply.
				POQDConstant.ShareLinkUrl = shareUrl;
				POQDConstant.ShareImageUrl = root.getData().getLimg();
				super.onSuccess(t);
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Keeps the WebView it was built with and sends all its loads there instead of to the view
	 * argument.
	 */
	class MyWebViewClient extends WebViewClient {
		private WebView wv_live;
		public MyWebViewClient(WebView wv_live) {
			this.wv_live = wv_live;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The spinner is turned on for every page start, including link navigations and
			// pull-to-refresh reloads.
			swipeLayout.setRefreshing(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			swipeLayout.setRefreshing(false);
			// Each script removes only the first matching element; if one is missing, the script
			// throws in the page and the rest of that script is skipped, but the two loadUrl calls
			// run separately, so the second still runs.
			wv_live.loadUrl("javascript:document.getElementsByClassName('download')[0].remove()");
			wv_live.loadUrl("javascript:document.getElementsByClassName('top46')[0].remove();document.getElementById('ui-header').remove();");
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link, external ones too, in this
			// WebView instead of handing it to another app.
			wv_live.loadUrl(url);
			return true;
		}
	}

	class WebOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// reload fetches the current page again; MyWebViewClient then turns the spinner on at
			// page start and off at page finish.
			wv_live.reload();
		}
	}

}
