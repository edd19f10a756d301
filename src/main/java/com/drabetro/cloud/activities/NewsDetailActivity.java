package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.NewsReadedEvent;

import de.greenrobot.event.EventBus;

/**
 * News detail: shows the page of the item passed under "newItem", and reports a news list's row
 * ("readPosition") read as that item.
 */
public class NewsDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        NewItem item = (NewItem) getIntent().getSerializableExtra("newItem");
        if (item != null) {
            webView.loadUrl(TextUtils.isEmpty(item.getUrl()) ? item.getWapurl() : item.getUrl());
        }
        if (getIntent().hasExtra("readPosition")) {
            EventBus.getDefault().post(new NewsReadedEvent(getIntent().getIntExtra("readPosition", 0),
                    item.getContentid()));
        }
    }
}
