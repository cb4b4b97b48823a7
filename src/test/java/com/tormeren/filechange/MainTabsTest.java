package com.tormeren.filechange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.db2.CurrencyDaoManager;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.activity.NewMainActivity_;
import com.tormeren.filechange.core.ui.activity.VideoDetailActivity_;
import com.tormeren.filechange.core.ui.activity.WebViewActivity_;
import com.tormeren.filechange.core.ui.fragment.CurrentksFragment_;
import com.tormeren.filechange.core.ui.fragment.HomePageFragment_;
import com.tormeren.filechange.core.ui.fragment.MyWorksFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs A1-A5: the main launcher, its three tabs and what each tab opens. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Tabs are shown and hidden rather than replaced. Null means no tab is visible.
     */
    private static Fragment shownTab(NewMainActivity_ a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertTrue("only one tab shows at a time", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    private static int color(NewMainActivity_ a, String tv) {
        return ((TextView) Driver.view(a, tv)).getCurrentTextColor();
    }

    @Test
    public void tabsShowTheirFragmentAndColourTheSelectedTab() {
        NewMainActivity_ a = Driver.launch(NewMainActivity_.class, null);
        // The selected tab's text uses shenlan1, and the others use nainaihui.
        int blue = a.getColor(R.color.shenlan1);
        int grey = a.getColor(R.color.nainaihui);
        assertTrue(shownTab(a) instanceof HomePageFragment_);
        assertEquals(blue, color(a, "tvtab1"));

        Driver.click(a, "ll_tab2");
        assertTrue(shownTab(a) instanceof MyWorksFragment_);
        assertEquals(grey, color(a, "tvtab1"));
        assertEquals(blue, color(a, "tvtab2"));

        Driver.click(a, "ll_tab3");
        assertTrue(shownTab(a) instanceof CurrentksFragment_);
        assertEquals(blue, color(a, "tvtab3"));

        // The first fragment added is Home; returning to it must reuse that instance.
        Fragment home = a.getSupportFragmentManager().getFragments().get(0);
        Driver.click(a, "ll_tab1");
        assertTrue("the first Home fragment is shown again", shownTab(a) == home);
        // Each tab's fragment is added once and kept, so three tabs give three fragments.
        assertEquals(3, a.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRecreatedShellKeepsItsRestoredTabs() {
        NewMainActivity_ a = Driver.launch(NewMainActivity_.class, null);
        Driver.click(a, "ll_tab2");
        // recreate destroys the activity and builds it again from saved state.
        NewMainActivity_ b = (NewMainActivity_) Driver.controller(a).recreate().get();
        Driver.settle(300);
        // After recreation the shell starts on Home even though tab 2 was selected.
        assertTrue(shownTab(b) instanceof HomePageFragment_);
        Driver.click(b, "ll_tab2");
        assertTrue(shownTab(b) instanceof MyWorksFragment_);
        // The restored fragments are reused rather than added again. Tab 3 was never opened, so
        // there are two.
        assertEquals(2, b.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void shellAsksPermissionsPadsForStatusBarAndAsksBeforeExit() {
        App app = (App) RuntimeEnvironment.getApplication();
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Declares only INTERNET and grants nothing, so launch must request
        // App.PERMISSIONS_REQUIRED with request code 1.
        self.requestedPermissions = new String[]{android.Manifest.permission.INTERNET}; // none granted yet
        NewMainActivity_ a = Driver.launch(NewMainActivity_.class, null);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, req.requestCode);
        assertArrayEquals(App.PERMISSIONS_REQUIRED, req.requestedPermissions);

        View fragments = Driver.view(a, "fragments");
        // Padding on top leaves room for the status bar.
        assertTrue(fragments.getPaddingTop() > 0);
        assertEquals(View.VISIBLE, Driver.view(a, "view_title_bg").getVisibility());

        // The first Back is consumed and only shows a toast.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue("first Back keeps the app open", !a.isFinishing());
    }

    @Test
    public void homeHistoryShowsRowsEmptyStateAndRefreshesOnBroadcast() {
        App app = (App) RuntimeEnvironment.getApplication();
        NewMainActivity_ a = Driver.launch(NewMainActivity_.class, null);
        RecyclerView list = Driver.view(a, "rcyview");
        assertEquals(View.VISIBLE, Driver.view(a, "ll_nodata").getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        new CurrencyDaoManager().insert(new VideoItemDbBean("2026-12-12 10:00", "/m/a.mp4", "视频抽取", "3", ""));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.fileChange));
        // The list reloads asynchronously after the broadcast, so the test waits up to 3 s.
        assertTrue(Driver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1, 3000));
        assertEquals(View.GONE, Driver.view(a, "ll_nodata").getVisibility());
        // Only the non-empty visible texts of the row are listed.
        assertEquals("[2026-12-12 10:00, 视频抽取]", Driver.texts(list.getChildAt(0)).toString());

        new CurrencyDaoManager().insert(new VideoItemDbBean("2026-12-12 11:00", "/m/b.mp4", "视频拼接", "6", ""));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.fileChange));
        // The newer row is added at position 1.
        assertTrue(Driver.waitFor(() -> list.getChildCount() == 2, 3000));
        assertEquals("[2026-12-12 11:00, 视频拼接]", Driver.texts(list.getChildAt(1)).toString());

        new CurrencyDaoManager().updateByPath(new VideoItemDbBean("2026-12-12 12:00", "/m/a.mp4", "视频抽取", "3", ""));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.fileChange));
        // The row count stays the same, so only the changed text shows that the list refreshed.
        assertTrue("an edit that keeps the count shows", Driver.waitFor(
                () -> Driver.texts(list.getChildAt(0)).toString().equals("[2026-12-12 12:00, 视频抽取]"), 3000));
    }

    @Test
    public void myWorksListsWatermarkedVideosAndPlaysOne() throws Exception {
        new CurrencyDaoManager().insert(new VideoItemDbBean("t1", "/m/cut.mp4", "视频抽取", "3", ""));
        new CurrencyDaoManager().insert(new VideoItemDbBean("t2", "/m/mark.mp4", "全能加水印", "12", "/m/mark.png"));
        new CurrencyDaoManager().updateByPath(new VideoItemDbBean("t3", "/m/cut.mp4", "视频抽取", "3", "")); // that row alone
        NewMainActivity_ a = Driver.launch(NewMainActivity_.class, null);
        Driver.click(a, "ll_tab2");
        RecyclerView grid = Driver.view(a, "rcy");
        // Of the two stored rows, the grid shows one, the watermark row that is opened below.
        assertTrue(Driver.waitFor(() -> grid.getChildCount() == 1, 3000));

        grid.getChildAt(0).findViewById(R.id.sw_bg).performClick();
        // peek leaves the intent in place so followStarted can consume it.
        Intent started = shadowOf(a).peekNextStartedActivity();
        assertEquals("/m/mark.mp4", started.getStringExtra("videourl"));
        VideoDetailActivity_ detail = (VideoDetailActivity_) Driver.followStarted(a);
        VideoView video = Driver.view(detail, "video_view");
        assertEquals("/m/mark.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        Driver.click(detail, "local_back_iv");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void myWorksShowsCreatePanelWhenNothingIsStored() {
        NewMainActivity_ a = Driver.launch(NewMainActivity_.class, null);
        Driver.click(a, "ll_tab2");
        assertTrue(Driver.waitFor(() -> Driver.view(a, "rl_create").getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, Driver.view(a, "rcy").getVisibility());

        Driver.click(a, "ll_tab1");
        // performClick skips Driver's settle, so the load is still pending when the screen is
        // destroyed. The settle below then delivers the answer to a destroyed screen.
        Driver.view(a, "ll_tab2").performClick(); // loads again, and the screen closes before the answer
        Driver.controller(a).pause().stop().destroy();
        Driver.settle(300);
    }

    @Test
    public void settingsRowsOpenAgreementsFeedbackAndShare() throws Exception {
        NewMainActivity_ a = Driver.launch(NewMainActivity_.class, null);
        Driver.click(a, "ll_tab3");

        Driver.click(a, "feedback");
        // With the chat app's package not installed, feedback only shows a toast.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(a.getPackageManager()).installPackage(qq);
        Driver.click(a, "feedback");
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000000&version=1", chat.getDataString());

        Driver.click(a, "edition");
        assertEquals("已是最新版", ShadowToast.getTextOfLatestToast());

        Driver.click(a, "we_chat");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.app_name) + "快去下载吧", send.getStringExtra(Intent.EXTRA_TEXT));

        Driver.click(a, "userprivacy");
        WebViewActivity_ web = (WebViewActivity_) Driver.followStarted(a);
        assertNotNull(web);
        assertEquals("隐私政策", ((TextView) Driver.view(web, "title")).getText().toString());
        assertEquals("https://docs.example/privacy-policy", shadowOf((android.webkit.WebView) Driver.view(web, "webview")).getLastLoadedUrl());
        Driver.click(web, "rl_back");
        assertTrue(web.isFinishing());

        Driver.click(a, "argunent");
        // The agreement row is checked through its intent extras, without launching the web
        // screen.
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertEquals("https://docs.example/user-agreement", agreement.getStringExtra("url"));
    }
}
