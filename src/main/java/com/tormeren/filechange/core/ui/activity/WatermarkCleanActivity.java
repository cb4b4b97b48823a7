/*
 * Takes a shared text from the clipboard or the input field, pulls the first http-prefixed token
 * out of it, and resolves that link through VPlus.submit into a JSON description of a video. A tap
 * on the extract button checks permissions and then refreshes the user record on a worker thread.
 * A non-VIP user with no remaining count gets the upgrade dialog; anyone else goes to doWork,
 * which reads the link and hands it to processRequest. A successful result is saved as a new
 * VideoItem row and returned to the caller under DATA_KEY_JSON before the activity finishes. The
 * exit paths reset the shared UI state: the loading overlay and the extract button's enabled flag.
 */
package com.tormeren.filechange.core.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.net.HttpClient;
import com.tormeren.filechange.core.ui.dialog.ConfirmTextDialog;
import com.tormeren.filechange.core.ui.listeners.ConfirmtextListener;
import com.selbevel.support.VPlus;
import com.selbevel.support.proc.ProcessResult;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@Fullscreen
@EActivity(R.layout.activity_watermark_clean)
public class WatermarkCleanActivity extends BActivity implements ConfirmtextListener{
    private final String TAG = WatermarkCleanActivity.class.getSimpleName();
    /**
     * Intent extra key under which the raw JSON result string goes back to the caller.
     */
    public static final String DATA_KEY_JSON = "DATA_JSON";
    /**
     * Result code for both ways out, a finished extraction and the accepted VIP offer; the
     * is_finish_work extra tells them apart.
     */
    public static final int RESULT_CODE = 100;

    @ViewById(R.id.rl_back)
    RelativeLayout rl_back;

    @ViewById(R.id.add_content)
    EditText add_content;

    @ViewById(R.id.iv_start)
    ImageView iv_start;

    @ViewById(R.id.rl_more)
    RelativeLayout rl_more;

    @ViewById(R.id.btn_extract)
    Button btn_extract;

    @ViewById(R.id.btn_extract_all)
    Button btn_extract_all;

    @ViewById(R.id.ll_loading)
    RelativeLayout ll_loading;

    /**
     * Read once when the activity object is built; the user and HTTP client lookups below go
     * through it, while textconfirm calls App.getInst() again.
     */
    private App app = App.getInst();

    @AfterViews
    void afterview(){

    }

    // Prefills the link field with shared text found on the clipboard.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so coming back to the screen overwrites the field with a
        // matching clip again; reading only once focused matters because Android 10 and later give
        // the clip only to the focused app.
        if (hasFocus) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = cm.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                // The first item whose text contains the fixed marker substring wins; items
                // without text, such as URI-only clips, are skipped.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    CharSequence text = clipData.getItemAt(i).getText();
                    if (text != null && text.toString().contains("抖音")){
                        add_content.setText(text);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Returns the run of non-whitespace characters that starts at the first "http", or null when
     * there is none; the lookahead only anchors the start, so "see http-abc/1 now" yields
     * "http-abc/1", and punctuation stuck to the link's end stays in the result.
     */
    private String getUrl(String content) {
        String reg = "(?=http)[^\\s]*";
        Matcher matcher = Pattern.compile(reg).matcher(content);
        String url = null;
        if (matcher.find()) {
            url = matcher.group();
        }
        Log.d(TAG, "getUrl: " + url);
        return url;
    }
    /**
     * The catch covers only exceptions thrown by submit itself, which produce the unsupported-link
     * message; failures reported later arrive through onError instead.
     */
    @Background
    void processRequest(final String url) {
        try {
            VPlus.submit(this, url, new ProcessResult() {
                @Override
                public void onSuccess(Object result) {
                    // The overlay is hidden first, so if the result is not a JSONObject the screen
                    // simply stays open with the button enabled again.
                    hideLoading();
                    try {
                        // A failure here is only printed, so the video is still saved and
                        // returned.
                        app.getDefaultHttpClient().resumeCount(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result instanceof JSONObject) {
                        // optString and optLong turn absent keys into an empty string or 0 instead
                        // of throwing.
                        VideoItem videoItem = new VideoItem();
                        long now = System.currentTimeMillis();
                        videoItem.url = url;
                        videoItem.userName = ((JSONObject) result).optString("user_name");
                        videoItem.userPic = ((JSONObject) result).optString("user_head_img");
                        videoItem.videoDesc = ((JSONObject) result).optString("desc");
                        videoItem.videoImage = ((JSONObject) result).optString("img_url");
                        videoItem.videoUrl = ((JSONObject) result).optString("video_url");
                        videoItem.md5 = ((JSONObject) result).optString("md5");
                        // Only reserves a unique target such as VIDEO_EDIT_OUTPUT/<random
                        // UUID>.mp4; nothing is written to it here, hence downloaded stays false.
                        videoItem.path = new File(Constants.VIDEO_EDIT_OUTPUT, String.format("%s.mp4", UUID.randomUUID())).getAbsolutePath();
                        videoItem.downloaded = false;
                        videoItem.duration = ((JSONObject) result).optLong("duration");
                        videoItem.createTime = now;
                        videoItem.editType = 0;
                        videoItem.rawPath = "";
                        DbHelper.inserVideoItem(videoItem);
                        Log.d(TAG, "onSuccess: " + ((JSONObject) result).toString());
                        Intent intent = new Intent();
                        intent.putExtra(DATA_KEY_JSON, ((JSONObject) result).toString());
                        intent.putExtra("is_finish_work", true);
                        setResult(RESULT_CODE, intent);
                        finish();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Same reset as hideLoading but done through runOnUiThread; the user sees no
                    // message, and the error goes only to the log.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_loading.setVisibility(View.GONE);
                            btn_extract.setEnabled(true);
                        }
                    });
                    Log.e(TAG, "onError: ", e);
                }
            });
        } catch (Exception e) {
            hideLoading();
            showMessage("暂不支持此链接的解析，敬请期待~~");
        }
    }
    @UiThread
    void hideLoading(){
        ll_loading.setVisibility(View.GONE);
        btn_extract.setEnabled(true);
    }
    @UiThread
    void showMessage(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
        btn_extract.setEnabled(true);
    }
    @UiThread
    void showDiaLog(){
        // The title and labels are set after show(); confirm leads to textconfirm and cancel to
        // textcanner, with this activity as the listener.
        ConfirmTextDialog inputDialog = new ConfirmTextDialog(this);
        inputDialog.setListener(this);
        inputDialog.show();
        inputDialog.setTitle("次数不足,开通VIP享无限制次数！");
        inputDialog.setok("去开通");
        inputDialog.setcanner("取消");
    }
    @Click(R.id.btn_extract)
    void btn_extract(){
        // Without the permissions the tap only requests them with code 1 and does nothing else, so
        // the user has to tap again after granting.
        if (AppUtils.hasPermissions(this, App.PERMISSIONS_REQUIRED)){
            Log.d(TAG, "btn_extract: ");
            updateUserInfo();
            // The button stays disabled until the request ends in a result, a message or an error.
            btn_extract.setEnabled(false);
        }else {
            ActivityCompat.requestPermissions(this,App.PERMISSIONS_REQUIRED,1);
        }
    }
    @Background
    void updateUserInfo() {
        try {
            // The cached user is replaced only when the response carries a data object; otherwise
            // the earlier record stays.
            HttpClient.Response respons = app.getDefaultHttpClient().userInfo();
            if (respons.getDataObject()!=null){
                app.setUser(respons.getDataObject().toString());
            }
            // The condition reduces to "not VIP and count at most 0": a non-VIP with count 0 gets
            // the dialog, while a VIP or a user with count 3 goes on to doWork.
            if (app.getUser_2().isVip() == false && (app.getUser_2().isVip() || app.getUser_2().getCount() <= 0)){
                showDiaLog();
            }else{
                doWork();
            }

        } catch (Exception e) {
            // If getUser_2() returns null, the isVip call throws and lands here, which is why the
            // message then asks for a login rather than blaming the network.
            e.printStackTrace();
            hideLoading();
            showMessage(app.getUser_2() == null ? "请先登录" : "获取用户信息失败，请检查网络");
        }
    }

    @UiThread
    public void doWork() {
        // An empty field or text without "http" gets the link-format message and never starts a
        // request.
        String request = getUrl(add_content.getText().toString());
        if (!TextUtils.isEmpty(request)) {
            ll_loading.setVisibility(View.VISIBLE);
            processRequest(request);
        } else {
            showMessage("请检查链接格式并重试！");
        }
    }
    @Click(R.id.rl_more)
    void rl_more(){
        startActivity(new Intent(this,WatemarkLinkActivity_.class));
    }
    @Click(R.id.rl_back)
    void rl_back(){
        finish();
    }
    @Override
    public void textconfirm() {
        // Accepting the offer sets the App flags isMy and isVip and returns is_finish_work false;
        // no extraction takes place.
        App.getInst().isMy = true;
        App.getInst().isVip = true;
        Intent intent = new Intent();
        intent.putExtra("is_finish_work", false);
        setResult(RESULT_CODE, intent);
        finish();

    }

    @Override
    public void textcanner() {
        // Declining only enables the button that btn_extract disabled.
        btn_extract.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
