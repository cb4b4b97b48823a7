/*
 * Help screen built from the activity_watemark_link layout; tapping the back area rl_back closes
 * it, and the subclass WatemarkLinkActivity_ does the view binding and click wiring.
 */
package com.tormeren.filechange.core.ui.activity;

import android.widget.RelativeLayout;

import com.tormeren.filechange.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 去水印页的帮助：说明怎样从各个 App 复制分享链接。
 */
@EActivity(R.layout.activity_watemark_link)
public class WatemarkLinkActivity extends BActivity {

    @ViewById(R.id.rl_back)
    RelativeLayout rl_back;

    @Click(R.id.rl_back)
    void rl_back() {
        finish();
    }
}
