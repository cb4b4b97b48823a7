/*
 * Shared base for the app's activities, giving subclasses a short toast and a progress dialog run
 * through DialogUtil.
 */
package com.tormeren.filechange.core.ui.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tormeren.filechange.core.utils.DialogUtil;

/**
 * 基础Activity：提示消息与加载框。生成的 `_` 子类把这三个方法转到主线程执行。
 */
public class BActivity extends AppCompatActivity {

    void showMsg(String msg) {
        // Uses the activity as context with LENGTH_SHORT.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        DialogUtil.showProgressDialog(this);
    }

    public void closeProgressDailog() {
        DialogUtil.closeProgressDailog();
    }
}
