/*
 * Keeps one shared loading dialog in a static field, created on the first show and reused until it
 * is closed.
 */
package com.tormeren.filechange.core.utils;

import android.content.Context;

import com.tormeren.filechange.core.ui.dialog.LoadingDialog;

/**
 * 弹出框或者消息
 */
public class DialogUtil {

    static LoadingDialog dialog;

    public static void showProgressDialog(Context cxt) {
        showProgressDialog(cxt, "\u52a0\u8f7d\u4e2d...");
    }

    /**
     * 显示进度对话框
     */
    public static void showProgressDialog(Context cxt, String title) {
        // Later calls reuse the existing dialog and ignore the new context and title; only
        // closeProgressDailog clears the field, so the next call builds a fresh dialog.
        if (dialog == null) {
            LoadingDialog.Builder dialogBuilder = new LoadingDialog.Builder(cxt);
            dialogBuilder.setShowMessage(true);
            dialogBuilder.setMessage(title);
            dialog = dialogBuilder.create();
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * 关闭进度对话框
     */
    public static void closeProgressDailog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
