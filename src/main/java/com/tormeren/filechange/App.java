/*
 * Holds process-wide state. onCreate publishes the instance through static fields, starts a
 * single-thread executor, opens the "app_pref" preference store and initializes the database
 * singleton. A shared HttpClient is built lazily and cached. The signed-in user is kept as JSON
 * under the "user" preference key: setUser writes that key and refreshes the cached user, and
 * logout blanks it and replaces the shared client. The static accessors and ap are null until
 * onCreate has run.
 */
package com.tormeren.filechange;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tormeren.filechange.core.data.User;
import com.tormeren.filechange.core.db.DbManager;
import com.tormeren.filechange.core.net.HttpClient;
import com.tormeren.filechange.core.utils.AppPreference;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 应用程序上下文
 *
 */
public class App extends Application {

    static Context context;
    private User user;
    private HttpClient defaultHttpClient;
    public boolean isVip = false;
    public boolean isVideoManage = false;
    public boolean isMy = false;
    public boolean isShow_Couse = false;

    public static Context getContext() {
        return context;
    }

    private static App instance;
    public ExecutorService es;
    public static final String[] PERMISSIONS_REQUIRED = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TAG", "onCreate: " + Build.CPU_ABI);
        context = this;
        instance = this;
        // There is one worker thread, so tasks submitted to es run one at a time in submission
        // order.
        es = Executors.newSingleThreadExecutor();
        ap = new AppPreference(this, "app_pref");
        DbManager.getInstance().initDb(this);
    }

    /**
     * Fills the static screenWidth and screenHeight, in pixels, from the current display metrics;
     * both fields stay 0 until this runs.
     */
    private void initScreenSize() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public static App getInst() {
        return instance;
    }

    public static AppPreference ap;


    /**
     * Builds a fresh client with an empty parameter object on every call; only
     * getDefaultHttpClient caches the result.
     */
    public HttpClient newNetClient() {
        JSONObject params = new JSONObject();

        String baseUrl = "http://api.v2.service.example/api/%s";
        return new HttpClient(baseUrl, params);

    }

    /**
     * 用于方便全局调用net
     * @return
     */
    public HttpClient getDefaultHttpClient() {
        return getDefaultHttpClient(false);
    }

    /**
     * Creates the client on first use, and again whenever needUpdate is true, replacing the cached
     * one; logout passes true.
     */
    public HttpClient getDefaultHttpClient(boolean needUpdate) {
        if (defaultHttpClient == null || needUpdate) {
            defaultHttpClient = newNetClient();
        }
        return defaultHttpClient;
    }

    public void setDefaultHttpClient(HttpClient defaultHttpClient) {
        this.defaultHttpClient = defaultHttpClient;
    }

    /**
     * 退出用户操作
     */
    public void logout() {
        // The user field is cleared and the stored JSON is set to an empty string, which getUser_2
        // reads as no user; a new shared client is then swapped in.
        user = null;
        ap.put("user", "");
        getDefaultHttpClient(true);
    }

    /**
     * 获取用户信息（不能叫 getUser：ContextWrapper 已有返回 UserHandle 的 getUser）
     * @return user
     */
    public User getUser_2() {

        // Reads the preference on every call rather than the user field. An empty value gives
        // null, and JSON that fails to parse is printed and also gives null.
        String userJson = ap.get("user", "");

        if (userJson == null || TextUtils.isEmpty(userJson)) {
            return null;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(userJson);
                return User.parse(jsonObj);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 设置用户信息
     */
    public void setUser(String json) {
        ap.put("user", json);
        // Stores first, then re-reads, so the cached field holds exactly what getUser_2 would return
        // for this JSON.
        this.user = getUser_2();
    }

    /**
     * 屏幕高
     */
    public static int screenHeight;
    /**
     * 屏幕宽
     */
    public static int screenWidth;

}
