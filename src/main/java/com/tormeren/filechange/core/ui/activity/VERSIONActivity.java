/*
 * Shows the build's VERSION_NAME, after a label, in the version TextView; ll_back just closes the
 * screen.
 */
package com.tormeren.filechange.core.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormeren.filechange.BuildConfig;

/**
 * 版本页：显示当前版本号。
 */
public class VERSIONActivity extends BActivity {
    TextView version;
    LinearLayout ll_back;

    void afterview() {
        version.setText("版本 " + BuildConfig.VERSION_NAME);
    }

    void ll_back() {
        finish();
    }
}
