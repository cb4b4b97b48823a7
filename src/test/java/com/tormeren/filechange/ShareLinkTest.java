/*
 * Drives sign-in, the share-link parser and the extract screen under Robolectric against a local
 * server started in setUp, checking toasts, the user held by App, rows written through DbHelper
 * and the per-user count the server keeps. signIn sets the signin.code system property before
 * launching the login screen, and tearDown clears it so a code cannot carry into the next test.
 * parse turns the VPlus callback into one plain string so each link's outcome compares as text.
 * The screen tests either open the extract screen from the home tab with a link on the clipboard,
 * or launch it directly and type the link.
 */
package com.tormeren.filechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbevel.support.VPlus;
import com.selbevel.support.proc.ProcessResult;
import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.ui.activity.NewMainActivity_;
import com.tormeren.filechange.core.ui.activity.WatermarkCleanActivity_;
import com.tormeren.filechange.core.ui.demo.LoginActivity_;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** Sign-in, and getting a video from a share link (T3) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
    /**
     * Local server whose per-user records, such as count, the tests read back after a screen has
     * talked to it.
     */
    private StandInServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        // Every permission in App.PERMISSIONS_REQUIRED is granted before any screen starts.
        shadowOf(app).grantPermissions(App.PERMISSIONS_REQUIRED);
    }

    @After
    public void tearDown() {
        // A sign-in test may set this property; clearing it keeps one test's code out of the next.
        System.clearProperty("signin.code");
    }

    /**
     * A null code leaves signin.code unset, which is how the failure test reaches the
     * unavailable-service toast.
     */
    private Activity signIn(String code) {
        if (code != null) {
            System.setProperty("signin.code", code);
        }
        LoginActivity_ login = Driver.launch(LoginActivity_.class, null);
        // Sign-in counts as done once the login screen is finishing; the test fails if that takes
        // more than 10000 ms.
        assertTrue(Driver.waitFor(login::isFinishing, 10000));
        return login;
    }

    @Test
    public void signInStoresTheServersUserAndTellsThePages() {
        List<Intent> heard = new java.util.ArrayList<>();
        // Collects every user_state_refresh local broadcast so the test can check that exactly one
        // is sent per successful sign-in.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("user_state_refresh"));
        signIn("code-alice");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("o-alice", app.getUser_2().getOpenid());
        assertEquals("小艾", app.getUser_2().getNickname());
        // The count comes from the server's record for this user; the later tests expect one
        // successful parse to lower it from 3 to 2 and a bad link to leave it at 3.
        assertEquals(3, app.getUser_2().getCount());
        assertEquals(1, heard.size());
    }

    @Test
    public void signInFailsWithoutTheSignInServiceOrWithAnUnknownCode() {
        // Both failures, missing code and unknown code, must leave getUser_2 null.
        signIn(null);
        assertEquals("微信登录不可用，请安装微信后重试", ShadowToast.getTextOfLatestToast());
        assertNull(app.getUser_2());

        signIn("code-nobody");
        assertEquals("登录失败：授权码无效", ShadowToast.getTextOfLatestToast());
        assertNull(app.getUser_2());
    }

    /** Runs VPlus on the link and returns the result, or the error's message prefixed with "error: ". */
    private static String parse(String link) throws Exception {
        // The reference holds whichever of onSuccess or onError fired; parse reads it right after
        // submit returns, so it holds a value only if the callback ran by then.
        AtomicReference<String> out = new AtomicReference<>();
        VPlus.submit(RuntimeEnvironment.getApplication(), link, new ProcessResult() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                // A 32-hex-digit md5 yields url, user and description joined by single spaces, so
                // an empty field leaves two spaces in a row, as in the second and fifth expected
                // strings; any other md5 yields "md5 " plus its raw value.
                out.set(json.optString("md5").matches("[0-9a-f]{32}") // the link's md5 as hex text
                        ? json.optString("video_url") + " " + json.optString("user_name") + " " + json.optString("desc")
                        : "md5 " + json.opt("md5"));
            }

            @Override
            public void onError(Exception e) {
                // A failure becomes a string rather than an exception, so callers compare error
                // text with equals or startsWith.
                out.set("error: " + e.getMessage());
            }
        });
        return out.get();
    }

    @Test
    public void eachServedSitesLinkIsParsedByItsProcessor() throws Exception {
        // Each expected value is this base URL plus the file name, then user name and description;
        // a missing user name gives a double space, as in the post link's "pp345678.mp4  猫咪弹琴".
        String v = "http://video.service.example/";
        assertEquals(v + "dy7001.mp4 日落收集者 海边日落", parse("http://v.douyin.com/dy7001/"));
        assertEquals(v + "hs6601.mp4  ", parse("http://share.huoshan.com/hotsoon/s/hs1/?item_id=6601"));
        assertEquals(v + "ks3001.mp4 雪山向导 雪山徒步", parse("http://v.kuaishou.com/ks3001"));
        assertEquals(v + "ks3002.mp4 湖边钓客 冬钓", parse("http://v.kuaishou.com/ks3002")); // data-pagedata
        assertEquals(v + "pp345678.mp4  猫咪弹琴", parse("http://h5.ippzone.com/pp/post/345678"));
        assertEquals(v + "sb42x.mp4 刷宝达人 街头篮球", parse("http://v.shua8cn.com/s/sb42"));

        // An unknown video id fails with text not fixed here, so only the prefix is checked.
        assertTrue(parse("http://v.kuaishou.com/gone").startsWith("error: "));
        // A share link lacking its item_id query value fails with this exact message.
        assertEquals("error: itemId is null", parse("http://share.huoshan.com/hotsoon/s/hs1/"));
        try {
            // A host with no processor throws out of parse instead of reaching onError, and the
            // message must mention unsupported.
            parse("http://video.unknown.example/v/1");
            fail("an unsupported link throws");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("unsupported"));
        }
    }

    /**
     * Puts the share text on the clipboard, opens the home screen, taps its first tab and returns
     * the extract screen that tap started.
     */
    private WatermarkCleanActivity_ openFromHome(String clipboard) throws Exception {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("share", clipboard));
        NewMainActivity_ home = Driver.launch(NewMainActivity_.class, null);
        Driver.click(home, "home_tab_rl_1");
        return (WatermarkCleanActivity_) Driver.followStarted(home);
    }

    @Test
    public void signedInUserGetsTheVideoRowAndTheResultAndUsesOneParse() throws Exception {
        // Only the openid is set locally; the count and other fields come from the server's record
        // for o-alice.
        app.setUser(new JSONObject().put("openid", "o-alice").toString());
        WatermarkCleanActivity_ screen = openFromHome("分享一个抖音视频 http://v.douyin.com/dy7001/ 复制此链接");
        // The whole clipboard text, not just the link, lands in the input field.
        assertEquals("分享一个抖音视频 http://v.douyin.com/dy7001/ 复制此链接", ((EditText) Driver.view(screen, "add_content")).getText().toString());
        Driver.click(screen, "btn_extract");
        assertTrue(Driver.waitFor(screen::isFinishing, 15000));

        // Result code 100 together with is_finish_work true marks a completed extraction.
        assertEquals(100, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("is_finish_work", false));
        JSONObject json = new JSONObject(result.getStringExtra("DATA_JSON"));
        assertEquals("http://video.service.example/dy7001.mp4", json.getString("video_url"));
        // The md5 is of the bare link, not of the clipboard text around it.
        assertEquals(org.apache.commons.codec.digest.DigestUtils.md5Hex("http://v.douyin.com/dy7001/"), json.getString("md5"));
        // The parse saves exactly one row, found here through an empty raw path, holding the link,
        // video URL, user and md5, and not yet downloaded.
        List<VideoItem> rows = DbHelper.queryByRawPath("");
        assertEquals(1, rows.size());
        assertEquals("http://v.douyin.com/dy7001/", rows.get(0).url);
        assertEquals("http://video.service.example/dy7001.mp4", rows.get(0).getVideoUrl());
        assertEquals("日落收集者", rows.get(0).userName);
        assertEquals(org.apache.commons.codec.digest.DigestUtils.md5Hex("http://v.douyin.com/dy7001/"), rows.get(0).md5);
        assertFalse(rows.get(0).isDownloaded());
        assertEquals(2, server.user("o-alice").getInt("count"));
    }

    @Test
    public void userWithNoParsesLeftIsOfferedVip() throws Exception {
        // o-bob's server count is 0, so extraction shows the VIP dialog instead of parsing.
        app.setUser(new JSONObject().put("openid", "o-bob").toString());
        WatermarkCleanActivity_ screen = Driver.launch(WatermarkCleanActivity_.class, null);
        ((EditText) Driver.view(screen, "add_content")).setText("http://v.douyin.com/dy7001/");
        Driver.click(screen, "btn_extract");
        assertTrue(Driver.waitFor(() -> Driver.shownDialog() != null, 10000));
        Dialog dialog = Driver.shownDialog();
        assertEquals("次数不足,开通VIP享无限制次数！", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Tapping OK finishes the screen with is_finish_work false and sets app.isVip; no row is
        // saved and the count stays 0.
        dialog.findViewById(R.id.tv_ok).performClick();

        assertTrue(screen.isFinishing());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("is_finish_work", true));
        assertTrue(app.isVip);
        assertTrue(DbHelper.queryByRawPath("").isEmpty());
        assertEquals(0, server.user("o-bob").getInt("count"));
    }

    @Test
    public void badLinksLeaveTheExtractButtonAnswering() throws Exception {
        app.setUser(new JSONObject().put("openid", "o-alice").toString());
        WatermarkCleanActivity_ screen = Driver.launch(WatermarkCleanActivity_.class, null);
        View button = Driver.view(screen, "btn_extract");
        ((EditText) Driver.view(screen, "add_content")).setText("没有链接的文字");
        // Text with no link gives the format toast and leaves the button enabled for another try.
        Driver.click(screen, "btn_extract");
        assertTrue(Driver.waitFor(() -> "请检查链接格式并重试！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(button.isEnabled());

        ((EditText) Driver.view(screen, "add_content")).setText("看看 http://video.unknown.example/v/1");
        Driver.click(screen, "btn_extract");
        assertTrue(Driver.waitFor(() -> "暂不支持此链接的解析，敬请期待~~".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Waits 200 ms after the toast before checking the button, the loading view and that the
        // screen stays open.
        Driver.settle(200);
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, Driver.view(screen, "ll_loading").getVisibility());
        assertFalse(screen.isFinishing());
        // Neither bad link spends a parse, so the count stays at 3.
        assertEquals(3, server.user("o-alice").getInt("count"));
    }

    @Test
    public void signedOutUserIsAskedToSignIn() throws Exception {
        // No user is set, so extraction stops at the sign-in toast and the button stays enabled.
        WatermarkCleanActivity_ screen = Driver.launch(WatermarkCleanActivity_.class, null);
        ((EditText) Driver.view(screen, "add_content")).setText("http://v.douyin.com/dy7001/");
        Driver.click(screen, "btn_extract");
        assertTrue(Driver.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Driver.view(screen, "btn_extract").isEnabled());
    }
}
