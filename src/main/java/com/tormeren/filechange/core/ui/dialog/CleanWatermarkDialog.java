/*
 * Shows a full-screen, untitled dialog from the dialog_clean_watermark layout with a single
 * confirm button. Tapping that button closes the dialog and then notifies the
 * CleanWatermarkListener given to setListener.
 */
package com.tormeren.filechange.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.listeners.CleanWatermarkListener;

public class CleanWatermarkDialog extends Dialog {
    Button btn_confim;
    CleanWatermarkListener listener;
    public CleanWatermarkDialog(@NonNull Context context) {
        super(context);
    }

    public CleanWatermarkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CleanWatermarkDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before any content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_clean_watermark);

        // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows. The
        // next line stretches the window to fill the screen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        btn_confim = findViewById(R.id.btn_confim);

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then cleanwaterfinsh is called without a null
                // check, so setListener must have been called before the button can be tapped.
                CleanWatermarkDialog.this.dismiss();
                listener.cleanwaterfinsh();
            }
        });

    }
    public void setListener(CleanWatermarkListener listener){
        this.listener=listener;
    }
}
