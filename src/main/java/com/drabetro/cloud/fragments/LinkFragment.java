package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.base.BaseFragment;
import com.draveza.activity.R;

/**
 * A link tab: the page of its "url" argument in a WebView, links opening inside. The host, when it
 * is an OnBackStateChangedListener, is told whenever the page history changes.
 */
public class LinkFragment extends BaseFragment {
    private WebView webView;

    public interface OnBackStateChangedListener {
        void onBackStateChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        webView = findView(R.id.link_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (linkHost instanceof OnBackStateChangedListener) {
                    ((OnBackStateChangedListener) linkHost).onBackStateChanged();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
    }

    @Override
    public void onClick(View v) {
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Shares the address of the page shown through Android's share sheet.
     */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
