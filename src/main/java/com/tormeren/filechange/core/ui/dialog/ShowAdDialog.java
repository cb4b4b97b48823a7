/*
 * Shows a full-screen, untitled dialog from the show_ad layout over a background taken from the
 * bg_tr color resource. Tapping the image calls Showconfim and tapping the rl_show_rl layout calls
 * Showcanner. The back key is treated like tapping the image. On each path the dialog is dismissed
 * before the ShowAdDialogListener set through setListener is notified.
 */
package com.tormeren.filechange.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.listeners.ShowAdDialogListener;

public class ShowAdDialog extends Dialog {
    ImageView iv_show_ad;
    LinearLayout rl_show_rl;
    ShowAdDialogListener showAdDialogListener;
    public ShowAdDialog(@NonNull Context context) {
        super(context);
    }

    public ShowAdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShowAdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.show_ad);

        // getDrawable on a color resource returns a drawable of that color, and the next line
        // stretches the window to the full screen.
        this.getWindow().setBackgroundDrawable(this.getContext().getDrawable(R.color.bg_tr));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        iv_show_ad=this.findViewById(R.id.iv_show_ad);
        rl_show_rl=this.findViewById(R.id.rl_show_rl);
        iv_show_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the listener runs with the dialog already closing.
                // The listener is not null-checked and must be set before any tap.
                dismiss();
                showAdDialogListener.Showconfim();
            }
        });

        rl_show_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                showAdDialogListener.Showcanner();
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and reports Showconfim, the same outcome as tapping the image, in
        // place of Dialog's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            showAdDialogListener.Showconfim();
            return true;
        }
        // Any other key keeps Dialog's default behavior.
        return super.onKeyDown(keyCode, event);

    }

    public void  setListener(ShowAdDialogListener showAdDialogListener){
        this.showAdDialogListener=showAdDialogListener;
    }
}
