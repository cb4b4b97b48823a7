/*
 * Shows the user agreement and privacy dialog from the dialog_privacy layout. Accepting writes
 * user=1 into the private user_arg SharedPreferences, dismisses the dialog and calls ok on the
 * listener. Declining only calls canner. The two link texts open WebViewActivity_ with a title and
 * URL for the user agreement or the privacy policy, using the Context passed to the constructor.
 */
package com.tormeren.filechange.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.activity.WebViewActivity_;
import com.tormeren.filechange.core.ui.listeners.UserArgunentcannerInterface;

public class UserArgunentDialog extends Dialog {
    /**
     * Stored from the constructor so the click handlers can read preferences and start activities
     * with the caller's context.
     */
    Context context;
    TextView tv_ok;
    TextView tv_cancel;
    TextView tv_user;
    TextView tv_privacy;
    UserArgunentcannerInterface listener;


    public UserArgunentDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public UserArgunentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    protected UserArgunentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_privacy);
        tv_ok=this.findViewById(R.id.tv_ok);
        tv_cancel=this.findViewById(R.id.tv_cancel);
        tv_user=this.findViewById(R.id.tv_user);
        tv_privacy=this.findViewById(R.id.tv_privacy);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 1 under key user in file user_arg records acceptance, and any reader
                // of this flag needs the same file name and key.
                SharedPreferences arg= context.getSharedPreferences("user_arg", Context.MODE_PRIVATE);
                SharedPreferences.Editor maEdit=arg.edit();
                maEdit.putInt("user",1);
                // commit writes synchronously, so the flag is saved before listener.ok() runs.
                maEdit.commit();
                dismiss();
                listener.ok();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss, so the dialog stays open unless the listener closes it.
                // The listener is not null-checked.
                listener.canner();
            }
        });

        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and url extras tell WebViewActivity_ what to show, and this dialog is
                // not dismissed while the page opens.
                Intent intent= new Intent(context, WebViewActivity_.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url","https://agreement.example/user");
                context.startActivity(intent);
            }
        });

        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, WebViewActivity_.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url","https://policy.example/privacy/");
                context.startActivity(intent);
            }
        });
    }

    public void  setListener(UserArgunentcannerInterface listener){
        this.listener=listener;
    }
}
