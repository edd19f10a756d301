/*
 * Shows a web page in a screen built on POQDBaseActivity. The title bar shows the title extra and
 * has back and share buttons. The web view, the progress layout, the url extra and the title view
 * are handed to POQDWebViewInit. Both extras are read with the key names from POQDActivityMethod,
 * so a caller has to open this screen through that class's methods that set EXTRA_URL and
 * EXTRA_TITLE.
 */
package com.draveza.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.activity.base.POQDBaseActivity;
import com.elvano.activity.views.POQDWebViewInit;
import com.melnedor.listeners.POQDViewSetOnClickListener;
import com.melnedor.utils.POQDActivityMethod;
import com.qdxwModel.afinal.annotation.view.ViewInject;

/** Shows the web page of the url extra under its title extra; share and back in the title bar. */
public class POQDSubscribeWebViewActivity extends POQDBaseActivity {

	@ViewInject(id = R.id.activity_title_layout_backimg)
	ImageView activity_title_layout_backimg;

	@ViewInject(id = R.id.activity_title_layout_more_share)
	ImageView activity_title_layout_more_share;

	@ViewInject(id = R.id.activity_title_layout_titlename)
	TextView activity_title_layout_titlename;

	@ViewInject(id = R.id.activity_subscribe_webview_Progessbar_Layout)
	RelativeLayout activity_subscribe_webview_Progessbar_Layout;

	@ViewInject(id = R.id.activity_subscribe_webview_WebView)
	WebView activity_subscribe_webview_WebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected fields above stay null until this call, because
		// POQDBaseActivity.setContentView fills them after inflating; every use of them has to
		// come after it.
		setContentView(R.layout.activity_subscribe_webview_layout);
		activity_title_layout_titlename.setText(getIntent().getStringExtra(POQDActivityMethod.EXTRA_TITLE));
		// The name string picks the action in POQDViewSetOnClickListener: this name closes the
		// screen, the share name sends the POQDConstant share fields, and any other name also
		// closes.
		new POQDViewSetOnClickListener(this, activity_title_layout_backimg, "activity_title_layout_backimg");
		new POQDViewSetOnClickListener(this, activity_title_layout_more_share, "activity_title_layout_more_share");
		new POQDWebViewInit(activity_subscribe_webview_WebView, activity_subscribe_webview_Progessbar_Layout,
				getIntent().getStringExtra(POQDActivityMethod.EXTRA_URL), activity_title_layout_titlename, this);
	}
}
