/*
 * Shows the web page named by the intent extra "url" under the heading from the extra "title"; the
 * back area closes the screen.
 */
package com.tormeren.filechange.core.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.support.clwebview.CLWebView;

/**
 * 网页页面（用户协议、隐私政策）：标题取 extra "title"，网页取 extra "url"。
 */
public class WebViewActivity extends BActivity {
    RelativeLayout rl_back;
    TextView title;
    CLWebView webview;
    View view_title_bg;

    /**
     * Reads both extras from the launching intent each time it runs, so title and webview must
     * already be assigned.
     */
    void afterView() {
        title.setText(getIntent().getStringExtra("title"));
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    void rl_back() {
        finish();
    }
}
