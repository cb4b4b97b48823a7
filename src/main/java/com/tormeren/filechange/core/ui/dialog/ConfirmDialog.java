/*
 * Builds a centered confirm dialog whose message, close-button visibility and button labels come
 * from a UIPreference given at construction. onCreate inflates dialog_confirm and hands the views
 * to a Holder. The Holder wires all three controls to one shared click listener and fills them
 * from the preference. Each click is reported to the optional EventListener according to the view
 * id, and the dialog is then dismissed.
 */
package com.tormeren.filechange.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.filechange.R;

public class ConfirmDialog extends Dialog {

    public interface EventListener{
        public void onConfirm(View v);
        public void onCancel(View v);
        public void onClose();
    }

    /**
     * Holds the dialog's views, so it must be built after setContentView; before that,
     * findViewById has nothing to find.
     */
    static class Holder{
        TextView tv_message;
        ImageView iv_btn_close;
        Button btn_confirm, btn_cancel;


        Holder(Dialog root,View.OnClickListener listener){
            tv_message = root.findViewById(R.id.tv_message);
            iv_btn_close = root.findViewById(R.id.iv_btn_close);
            iv_btn_close.setOnClickListener(listener);

            btn_confirm = root.findViewById(R.id.btn_confirm);
            btn_confirm.setOnClickListener(listener);
            btn_cancel = root.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(listener);
        }

        /**
         * A plain text message wins over the HTML one. If both are empty, as with UIPreference's
         * null defaults, the message view keeps whatever text the layout gives it.
         */
        void present(UIPreference pref){
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            if(pref.showCloseButton()) iv_btn_close.setVisibility(View.VISIBLE);
            else iv_btn_close.setVisibility(View.INVISIBLE);

            if(!TextUtils.isEmpty(pref.textMessage()))
                tv_message.setText(pref.textMessage());
            else if(!TextUtils.isEmpty(pref.htmlMessage()))
                tv_message.setText(Html.fromHtml(pref.htmlMessage()));

            btn_cancel.setText(pref.cancelText());
            btn_confirm.setText(pref.confirmText());
        }
    }

    /** Stub class that user must use to define ui */
    static class UIPreference {
        /**
         * Each default can be overridden on its own. With none overridden, the message is left as
         * is, the close button shows and both button labels are empty.
         */
        String textMessage(){return  null;}
        String htmlMessage(){return null;}
        boolean showCloseButton(){return true;}
        String cancelText(){return "";}
        String confirmText(){return "";}
    }

    Holder holder;
    private UIPreference ui;

    private EventListener evtListener;

    /**
     * Created in the constructor so it already exists when onCreate builds the Holder with it.
     */
    View.OnClickListener mListener;

    public ConfirmDialog(Context context, UIPreference pref) {
        super(context);
        ui=pref;
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_btn_close) {
                    if(evtListener != null) evtListener.onClose();
                } else if (id == R.id.btn_confirm) {
                    if(evtListener != null) evtListener.onConfirm(v);
                } else if (id == R.id.btn_cancel) {
                    if(evtListener != null) evtListener.onCancel(v);
                }
                // Runs after the matching callback, so every button closes the dialog whether or
                // not a listener is set.
                ConfirmDialog.this.dismiss();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        window.setGravity(Gravity.CENTER);//居中设置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;//或者具体值
        lp.y=0;

        holder = new Holder(this,mListener);
        holder.present(ui);
    }

    public void setListener(EventListener listener){
        evtListener = listener;
    }
}
