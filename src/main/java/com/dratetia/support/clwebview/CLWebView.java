/*
 * Makes a WebView with JavaScript turned on.
 */
package com.dratetia.support.clwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页：开启 JavaScript，链接在本控件内打开。
 */
public class CLWebView extends WebView {

    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes clicked links load in this view instead of being handed to
        // another app.
        setWebViewClient(new WebViewClient());
    }
}
