/*
 * Loading dialog made through its Builder: set an optional message and whether to show it, then
 * create inflates dialog_loading, fills in the text and makes the dialog impossible to dismiss by
 * the user.
 */
package com.tormeren.filechange.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormeren.filechange.R;

/**
 * 加载中对话框：转圈和一行可选的提示文字，点外部不会关闭。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults to showing the text line even when no message was set, in which case the line
         * is empty.
         */
        private boolean showMessage = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(R.layout.dialog_loading);
            TextView msg = dialog.findViewById(R.id.tv_loading_msg);
            msg.setText(message);
            msg.setVisibility(showMessage ? View.VISIBLE : View.GONE);
            // Neither the back key nor an outside touch closes it, so whoever shows it must call
            // dismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
