/*
 * Shows a confirm dialog from the confimtext_item layout with a title and two text buttons. Each
 * button calls the matching ConfirmtextListener method and then dismisses. The setTitle, setcanner
 * and setok setters write to views that exist only after onCreate, so they take effect only once
 * the dialog has been shown.
 */
package com.tormeren.filechange.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.listeners.ConfirmtextListener;

public class ConfirmTextDialog extends Dialog {
    Context context;
    TextView tv_title;
    TextView tv_ok;
    TextView tv_cancel;
    ConfirmtextListener listener;
    public ConfirmTextDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public ConfirmTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    protected ConfirmTextDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.confimtext_item);

        // The views are looked up here and are null before onCreate, which is why each setter
        // checks for null and otherwise does nothing.
        tv_title=this.findViewById(R.id.tv_title);
        tv_ok=this.findViewById(R.id.tv_ok);
        tv_cancel=this.findViewById(R.id.tv_cancel);


        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss and without a null check, so setListener
                // must be called before the user can tap.
                listener.textconfirm();
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.textcanner();
                dismiss();
            }
        });

    }

    public void setListener(ConfirmtextListener listener){
        this.listener=listener;
    }
    /**
     * Overloads Dialog's setTitle(CharSequence) rather than overriding it, so only calls with a
     * String argument reach this method.
     */
    public  void  setTitle(String s){
        if (tv_title!=null) {
            tv_title.setText(s);
        }
    }

    public  void  setcanner(String s){
        if (tv_cancel!=null) {
            tv_cancel.setText(s);
        }
    }

    public void setok(String s){
        if (tv_ok!=null){
            tv_ok.setText(s);
        }
    }

}
