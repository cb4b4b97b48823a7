/*
 * Runs a WeChat sign-in without a layout of its own. onCreate asks WeChatSignIn for an
 * authorization code, login exchanges it through the default HTTP client on a background thread,
 * and done shows a toast and finishes on the UI thread. Every result of login, whether success,
 * server refusal or exception, ends in done, so the screen closes after one attempt.
 */
package com.tormeren.filechange.core.ui.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormeren.filechange.App;
import com.tormeren.filechange.core.net.HttpClient;
import com.tormeren.filechange.core.ui.activity.BActivity;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import signin.WeChatSignIn;

/**
 * 微信登录：向微信要授权码，经服务器 users/login 换成用户信息，保存后广播 "user_state_refresh" 并关闭。
 */
@EActivity
public class LoginActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatSignIn.authorize(new WeChatSignIn.Callback() {
            @Override
            public void onCode(String code) {
                login(code);
            }

            @Override
            public void onError(String message) {
                done(message);
            }
        });
    }

    @Background
    void login(String code) {
        String msg;
        try {
            HttpClient.Response response = App.getInst().getDefaultHttpClient().wxCodeAuth(code);
            // Success needs both the success flag and a JSON object in the data. The user is
            // stored before the broadcast, so receivers of "user_state_refresh" can already read
            // the new user.
            if (response.success() && response.getData() instanceof org.json.JSONObject) {
                App.getInst().setUser(response.getDataObject().toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("user_state_refresh"));
                msg = "登录成功";
            } else {
                // An empty server message gives plain "登录失败"; otherwise the message is appended
                // after a colon.
                msg = TextUtils.isEmpty(response.getMsg()) ? "登录失败" : "登录失败：" + response.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, network or parsing alike, gets the same retry hint.
            msg = "登录失败，请检查网络后重试";
        }
        done(msg);
    }

    @UiThread
    void done(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }
}
