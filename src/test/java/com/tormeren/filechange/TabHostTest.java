/*
 * Drives the tool host screen and its tabs under Robolectric against a local server: the tools
 * page, the course tab, the video manager, and the My tab with its settings and VIP pages. launch
 * starts the host and keeps its controller, and tests pause and resume it to make the host act on
 * App flags such as isVip, isMy and isVideoManage. Fragments are found by a depth-first walk of
 * nested fragment managers and count as visible only when neither they nor any parent is hidden.
 * Views are looked up by resource id name, and clicks settle the main loop so their effects are in
 * place before each assertion.
 */
package com.tormeren.filechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.core.data.Course;
import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.ui.activity.BuildMainActivity_;
import com.tormeren.filechange.core.ui.activity.StarPhotoActivity_;
import com.tormeren.filechange.core.ui.activity.VideoTypeCouseActivity_;
import com.tormeren.filechange.core.ui.activity.WatermarkCleanActivity_;
import com.tormeren.filechange.core.ui.adapter.BuildCourseAdapter;
import com.tormeren.filechange.core.ui.adapter.BuildCourseDetailAdapter;
import com.tormeren.filechange.core.ui.fragment.BuildCouseFragment_;
import com.tormeren.filechange.core.ui.fragment.BuildDetailFragment_;
import com.tormeren.filechange.core.ui.fragment.BuildFragment_;
import com.tormeren.filechange.core.ui.fragment.MyFragment_;
import com.tormeren.filechange.core.ui.fragment.MyLoginFragment_;
import com.tormeren.filechange.core.ui.fragment.MySettingFragment_;
import com.tormeren.filechange.core.ui.fragment.MyVipFragment_;
import com.tormeren.filechange.core.ui.fragment.VideoManagerFragment_;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** Program B: the tool host BuildMainActivity_ and its tabs (B1-B4) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {
    private StandInServer server;
    private App app;
    /**
     * Lets tests pause, resume and destroy the host; the host switches tabs from App's flags
     * across a pause and resume.
     */
    private ActivityController<?> controller;
    private BuildMainActivity_ host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(App.PERMISSIONS_REQUIRED);
    }

    @After
    public void tearDown() {
        System.clearProperty("signin.code");
        // One test points the server at another data file through standin.data; clearing it sends
        // later tests back to the default data.
        System.clearProperty("standin.data");
    }

    /**
     * Every test that uses the host calls this first; frag, nextStarted and finishInto all read
     * host.
     */
    private void launch() {
        host = Driver.launch(BuildMainActivity_.class, null);
        controller = Driver.controller(host);
    }

    /** The fragment of that class anywhere under the host, or null. */
    private <T extends Fragment> T frag(Class<T> cls) {
        return find(host.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // Depth-first: a fragment of the class matches before its children are searched, and
            // the first match in getFragments order wins; null when nothing matches.
            T found = cls.isInstance(f) ? cls.cast(f) : find(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shown(Fragment f) {
        // A null fragment counts as not shown, so shown(frag(...)) is false when frag finds
        // nothing.
        return f != null && !f.isHidden() && (f.getParentFragment() == null || shown(f.getParentFragment()));
    }

    private static <T extends View> T view(Fragment f, String idName) {
        // The id name is resolved at run time through the fragment's resources; getIdentifier
        // gives 0 for an unknown name.
        return f.getView().findViewById(f.getResources().getIdentifier(idName, "id", f.getContext().getPackageName()));
    }

    private static void click(Fragment f, String idName) {
        view(f, idName).performClick();
        // Settles 200 ms after each click so posted work such as a tab switch has finished before
        // the test looks.
        Driver.settle(200);
    }

    /** The n-th row of a list, scrolled into view. */
    private static View row(RecyclerView list, int n) {
        // Scrolling first gets the row laid out, since findViewHolderForAdapterPosition returns
        // null for a position with no attached holder.
        list.scrollToPosition(n);
        Driver.settle(100);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    private String nextStarted() {
        Intent next = shadowOf(host).getNextStartedActivity();
        // Reduces the class name to what follows its last dot, e.g.
        // ".core.ui.activity.WatermarkCleanActivity_" becomes "WatermarkCleanActivity_"; null when
        // nothing more was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void toolsPageOpensEachToolAndEditsAndDeletesDrafts() throws Exception {
        // A one-byte file is saved as a draft row with editType 1 before launch, so the tools
        // page's draft list shows one row.
        File draft = new File(app.getFilesDir(), "draft.mp4");
        Files.write(draft.toPath(), new byte[]{1});
        VideoItem item = new VideoItem();
        item.path = draft.getPath();
        item.rawPath = "/m/raw.mp4";
        item.editType = 1;
        DbHelper.inserVideoItem(item);
        launch();
        BuildDetailFragment_ tools = frag(BuildDetailFragment_.class);
        assertTrue(shown(tools));

        RecyclerView pager = (RecyclerView) ((Banner<?, ?>) view(tools, "banner")).getViewPager2().getChildAt(0);
        // Clicks every attached banner page; the two nextStarted calls check that only one screen
        // was started.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertEquals("ImageShowActivity", nextStarted());
        assertNull("only the first slide opens a screen", nextStarted());

        // Expected screen for each hot-tool row in order; rows 6 and 7 (0-based) both open
        // VideoExtraAllActivity_.
        String[] hot = {"VideoCilpActivity_", "VideoExtractionActivity_", "WatermarkCleanActivity_", "GifTransformResultActivity_",
                "MirrorTransformResultActivity_", "VideoSpliceResultActivity_", "VideoExtraAllActivity_", "VideoExtraAllActivity_",
                "PuzzleTransformResultActivity_"};
        RecyclerView hotRow = view(tools, "rcy_hot");
        for (int i = 0; i < hot.length; i++) {
            row(hotRow, i).findViewById(R.id.iv_show_img).performClick();
            assertEquals("hot tool " + i, hot[i], nextStarted());
        }
        // Pairs of button id name and the screen it should start; the id name also serves as the
        // assertion message.
        String[][] buttons = {{"iv_video_addwatermark", "VideoAddWaterMarkActivity_"},
                {"iv_video_clip_clean_watermark", "VideoRemoveWatermarkActivity_"},
                {"rl_star_photo", "StarPhotoActivity_"}, {"iv_video_clip_l", "VideoExtraAllActivity_"},
                {"iv_video_watermark", "WatermarkCleanActivity_"}};
        for (String[] b : buttons) {
            click(tools, b[0]);
            assertEquals(b[0], b[1], nextStarted());
        }

        // The photo screen is launched on its own; it lists four entries, and the second one's
        // photo button ends in the no-camera toast.
        StarPhotoActivity_ star = Driver.launch(StarPhotoActivity_.class, null);
        RecyclerView stars = Driver.view(star, "rcy");
        assertEquals(4, stars.getAdapter().getItemCount());
        stars.getChildAt(1).findViewById(R.id.btn_photo).performClick();
        Driver.settle(100);
        assertEquals("未找到相机，无法和明星B合照", ShadowToast.getTextOfLatestToast());

        RecyclerView drafts = view(tools, "rcy_clip");
        assertEquals(1, drafts.getChildCount());
        drafts.getChildAt(0).findViewById(R.id.iv_manager_item).performClick();
        // The draft's edit icon passes both the draft path and its raw path as extras.
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(draft.getPath(), edit.getStringExtra("key_video_edit"));
        assertEquals("/m/raw.mp4", edit.getStringExtra("key_raw_video_edit"));

        // Deleting asks for confirmation; after the positive button the file, the database row and
        // the list row are all gone.
        drafts.getChildAt(0).findViewById(R.id.iv_manager_item_clean).performClick();
        ((AlertDialog) Driver.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle(200);
        assertFalse(draft.exists());
        assertTrue(DbHelper.queryAllVideoEditing().isEmpty());
        assertEquals(0, drafts.getChildCount());
    }

    @Test
    public void courseTabListsAndFiltersServerCoursesAndTheCourseScreenGatesPaidOnes() throws Exception {
        launch();
        // Switching to the course tab shows the course list and hides the tools page.
        click(frag(BuildFragment_.class), "tv_frag_couse");
        BuildCouseFragment_ courses = frag(BuildCouseFragment_.class);
        assertTrue(shown(courses) && !shown(frag(BuildDetailFragment_.class)));
        RecyclerView list = view(courses, "rcy");
        RecyclerView types = view(courses, "rcy_type");
        // Each course row gives two texts, title and duration, so 6 texts means 3 courses; the
        // type row holds "all" plus two course types.
        assertTrue(Driver.waitFor(() -> Driver.texts(list).size() == 6 && types.getChildCount() == 3, 10000));
        assertEquals("[认识剪辑, 05:00, 转场技巧, 08:30, 画中画, 06:15]", Driver.texts(list).toString());
        assertEquals("[全部, 剪辑入门, 特效进阶]", Driver.texts(types).toString());

        // The third type keeps one course and the second keeps two; the list reloads after each
        // pick.
        types.getChildAt(2).performClick();
        assertTrue(Driver.waitFor(() -> Driver.texts(list).toString().equals("[画中画, 06:15]"), 10000));
        types.getChildAt(1).performClick();
        assertTrue(Driver.waitFor(() -> Driver.texts(list).toString().equals("[认识剪辑, 05:00, 转场技巧, 08:30]"), 10000));

        // The second course's icon starts the course screen with its course name, and that same
        // intent then launches the screen.
        list.getChildAt(1).findViewById(R.id.iv_show_icon).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("剪辑入门", open.getStringExtra("course_name"));
        VideoTypeCouseActivity_ course = Driver.launch(VideoTypeCouseActivity_.class, open);
        RecyclerView videos = Driver.view(course, "rcy");
        assertTrue(Driver.waitFor(() -> videos.getChildCount() == 2, 10000));
        assertEquals("[认识剪辑, 05:00]", Driver.texts(videos.getChildAt(0)).toString());

        // signed out: the free video plays, the paid one leads to the VIP page
        videos.getChildAt(0).findViewById(R.id.iv_show_icon).performClick();
        // The free video starts a player screen with its URL in the videourl extra.
        assertEquals("http://video.service.example/course1.mp4", shadowOf(course).getNextStartedActivity().getStringExtra("videourl"));
        videos.getChildAt(1).findViewById(R.id.iv_show_icon).performClick();
        assertEquals("需要开通超级VIP才能使用此功能！", ShadowToast.getTextOfLatestToast());
        // The paid video finishes the course screen; after the host pauses and resumes it shows
        // its VIP page.
        assertTrue(course.isFinishing());
        controller.pause().resume();
        Driver.settle(300);
        assertTrue(shown(frag(MyVipFragment_.class)));
    }

    @Test
    public void aFailedCourseLoadStopsItsIndicatorAndSkipsNoPage() throws Exception {
        // Copies the default data with 12 courses of one type, points the server at the copy and
        // resets the server to load it.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/data.json").toPath()), "UTF-8"));
        JSONArray courses = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            courses.put(new JSONObject().put("id", i).put("type_id", 1).put("title", "课" + i).put("course_name", "剪辑入门").put("during", "01:00"));
        }
        File file = new File(app.getFilesDir(), "courses.json");
        Files.write(file.toPath(), data.put("courses", courses).toString().getBytes("UTF-8"));
        System.setProperty("standin.data", file.getPath());
        server.reset();
        launch();
        click(frag(BuildFragment_.class), "tv_frag_couse");
        RecyclerView list = view(frag(BuildCouseFragment_.class), "rcy");
        // The first page holds 10 of the 12 courses; the other 2 come as page 2.
        assertTrue(Driver.waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0, 10000));
        // The saved port is restored after each offline stretch below, where port 1 makes the
        // requests fail.
        String port = System.getProperty("http.proxyPort");

        System.setProperty("http.proxyPort", "1"); // offline
        Driver.drag(list, 0, 400);
        // A failed refresh empties the list, and a second pull once the port is back loads the 10
        // again, so the failed refresh leaves the list able to refresh.
        assertTrue("the failed refresh shows its empty list", Driver.waitFor(() -> list.getChildCount() == 0, 10000));
        System.setProperty("http.proxyPort", port);
        Driver.drag(list, 0, 400);
        assertTrue("and lets the user pull again", Driver.waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));

        System.setProperty("http.proxyPort", "1");
        // Reaching the last row and going idle asks for page 2 while offline; going idle again
        // once online must still load it, reaching 12.
        list.scrollToPosition(9);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Driver.settle(1000);
        System.setProperty("http.proxyPort", port);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue("page 2 still comes after the failed load", Driver.waitFor(() -> list.getAdapter().getItemCount() == 12, 10000));
    }

    /** Binds the list's rows 0 and then 1 to one holder, as scrolling recycles it; returns the row. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View rebound(RecyclerView.Adapter adapter) {
        // View type 0 with a plain FrameLayout parent; binding row 1 over row 0 on the same holder
        // shows whether anything from row 0 stays on the reused view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new android.widget.FrameLayout(host), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    @Test
    public void aRecycledCourseRowWithoutAnImageShowsAndOpensItsOwnCourse() throws Exception {
        launch();
        // The first course is free and has an image, the second has neither, so the rebound row
        // must show and open the second course's own values.
        java.util.List<Course> two = java.util.List.of(
                Course.parse(new JSONObject("{title: 认识剪辑, during: '05:00', course_name: 剪辑入门, free: 1,"
                        + " img_url: 'http://img.service.example/course/1.png', video_url: 'http://video.service.example/course1.mp4'}")),
                Course.parse(new JSONObject("{title: 无图课程, during: '03:00', course_name: 特效进阶, video_url: 'http://video.service.example/course9.mp4'}")));
        View card = rebound(new BuildCourseAdapter(host, two));
        assertEquals("[无图课程, 03:00]", Driver.texts(card).toString());
        card.findViewById(R.id.iv_show_icon).performClick();
        assertEquals("特效进阶", shadowOf(host).getNextStartedActivity().getStringExtra("course_name"));

        BuildCourseDetailAdapter videos = new BuildCourseDetailAdapter(host, two);
        videos.setlistener(() -> { });
        View row = rebound(videos);
        assertEquals("[无图课程, 03:00]", Driver.texts(row).toString());
        row.findViewById(R.id.iv_show_icon).performClick();
        // The second course has no free value, so it counts as paid: no screen starts and the VIP
        // toast shows.
        assertNull("a paid video does not play", shadowOf(host).getNextStartedActivity());
        assertEquals("需要开通超级VIP才能使用此功能！", ShadowToast.getTextOfLatestToast());
    }

    private WatermarkCleanActivity_ parseFromToolsPage() throws Exception {
        // Put on the clipboard before launch so the extract screen opened from the tools page
        // picks it up.
        String link = "在抖音看到一个视频 http://v.douyin.com/dy7001/ 复制链接";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("share", link));
        launch();
        click(frag(BuildDetailFragment_.class), "iv_video_watermark");
        // Follows the started intent into the extract screen and presses extract; callers then
        // wait for it to finish or show its dialog.
        WatermarkCleanActivity_ screen = (WatermarkCleanActivity_) Driver.followStarted(host);
        Driver.click(screen, "btn_extract");
        return screen;
    }

    /** Hands the finished screen's result to the host, as the system does. */
    private void finishInto(Activity screen) {
        // Gives the host the screen's starting intent with its result code and data, as the system
        // delivers a finished screen's result.
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Driver.settle(300);
    }

    @Test
    public void parsedLinkIsDownloadedInTheVideoManagerThenSelectedAndDeleted() throws Exception {
        app.setUser(new JSONObject().put("openid", "o-alice").toString());
        WatermarkCleanActivity_ screen = parseFromToolsPage();
        assertTrue(Driver.waitFor(screen::isFinishing, 15000));
        // A finished parse handed back to the host switches it to the video manager tab.
        finishInto(screen);

        VideoManagerFragment_ manager = frag(VideoManagerFragment_.class);
        assertTrue("com.build.bottom index 1 opens the video manager", shown(manager));
        File video = new File(DbHelper.queryAllVideo().get(0).getPath());
        // The saved row starts undownloaded; the manager downloads the video from the server
        // within 20000 ms, and over 1000 bytes shows real content arrived.
        assertTrue(Driver.waitFor(() -> DbHelper.queryAllVideo().get(0).isDownloaded(), 20000));
        assertTrue(video.length() > 1000);
        RecyclerView grid = view(manager, "rcy");
        assertEquals(1, grid.getChildCount());

        // Select mode changes the button text and shows the bottom bar; select all, then delete
        // with confirmation, removes the file and the row and shows the create view.
        click(manager, "tv_select");
        assertEquals("完成", ((TextView) view(manager, "tv_select")).getText().toString());
        assertEquals(View.VISIBLE, view(manager, "rl_bottom").getVisibility());
        click(manager, "rb_btn_all");
        click(manager, "iv_clean");
        ((AlertDialog) Driver.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle(200);
        assertFalse(video.exists());
        assertTrue(DbHelper.queryAllVideo().isEmpty());
        assertEquals(View.VISIBLE, view(manager, "rl_create").getVisibility());
    }

    @Test
    public void noParsesLeftOpensTheVipPageAndFinishedWorkTheVideoManager() throws Exception {
        app.setUser(new JSONObject().put("openid", "o-bob").toString());
        WatermarkCleanActivity_ screen = parseFromToolsPage();
        assertTrue(Driver.waitFor(() -> Driver.shownDialog() != null, 10000));
        Driver.shownDialog().findViewById(R.id.tv_ok).performClick();
        // The result arrives while the host is paused; on resume the host opens My and its VIP
        // page and clears both isMy and isVip.
        controller.pause();
        finishInto(screen);
        controller.resume();
        Driver.settle(300);
        assertTrue("com.build.bottom index 2 and App.isMy open My", shown(frag(MyFragment_.class)));
        assertTrue("App.isVip opens its VIP page", shown(frag(MyVipFragment_.class)));
        assertFalse(app.isMy || app.isVip);

        app.isVideoManage = true; // as a tool does when its work is done
        // Resuming again with isVideoManage set switches to the video manager and clears the flag.
        controller.pause().resume();
        Driver.settle(300);
        assertTrue(shown(frag(VideoManagerFragment_.class)));
        assertFalse(app.isVideoManage);
    }

    @Test
    public void myTabSignsInShowsCoursesSettingsAndSignsOut() throws Exception {
        launch();
        // While signed out, tab 3 shows the login fragment, and the VIP entry asks for sign-in
        // first.
        Driver.click(host, "ll_tab3");
        MyLoginFragment_ my = frag(MyLoginFragment_.class);
        assertTrue(shown(my));
        assertEquals(View.VISIBLE, view(my, "rl_wx_login").getVisibility());
        click(my, "rl_vip");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // The login screen uses this code; the test follows the started login screen until it
        // finishes.
        System.setProperty("signin.code", "code-alice");
        click(my, "tv_login");
        Activity login = Driver.followStarted(host);
        assertTrue(Driver.waitFor(login::isFinishing, 10000));
        RecyclerView courses = view(my, "xrcy");
        // After sign-in the fragment shows the user's name and two courses and hides the login
        // row; the second course is paid.
        assertTrue(Driver.waitFor(() -> courses.getChildCount() == 2, 10000));
        assertEquals("小艾", ((TextView) view(my, "tv_show_name")).getText().toString());
        assertEquals(View.GONE, view(my, "rl_wx_login").getVisibility());
        assertEquals("[转场技巧, 08:30]", Driver.texts(courses.getChildAt(1)).toString());
        courses.getChildAt(1).findViewById(R.id.iv_show_icon).performClick();
        Driver.settle(200);
        assertEquals("需要开通超级VIP才能使用此功能！", ShadowToast.getTextOfLatestToast());
        assertTrue("a paid course leads to the VIP page", shown(frag(MyVipFragment_.class)));

        // Back from the VIP page, the settings icon replaces the My page with the settings page.
        click(frag(MyVipFragment_.class), "rl_back");
        click(my, "iv_setting");
        MySettingFragment_ settings = frag(MySettingFragment_.class);
        assertTrue(shown(settings) && !shown(my));
        click(settings, "qq_customer_service");
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        click(settings, "edition");
        Activity version = Driver.followStarted(host);
        assertEquals("版本 1", ((TextView) Driver.view(version, "version")).getText().toString());
        // Signing out clears the app's user; back on My the login row and the default name return.
        click(settings, "outlogin");
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertNull(app.getUser_2());
        click(settings, "ll_back");
        assertTrue(shown(my));
        assertEquals(View.VISIBLE, view(my, "rl_wx_login").getVisibility());
        assertEquals("用 户 登 录", ((TextView) view(my, "tv_show_name")).getText().toString());

        controller.pause().stop().destroy(); // a sign-out from another screen reaches no receiver of the closed one
        // Nothing is asserted here: the test passes as long as this broadcast after destroy throws
        // nothing.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.outlogin"));
        Driver.settle(100);
    }

    @Test
    public void vipPageShowsUserAndGoodsAndAnUnpaidOrderLeavesVipUnchanged() throws Exception {
        app.setUser(new JSONObject().put("openid", "o-alice").toString());
        launch();
        Driver.click(host, "ll_tab3");
        click(frag(MyLoginFragment_.class), "rl_vip");
        MyVipFragment_ vip = frag(MyVipFragment_.class);
        RecyclerView goods = view(vip, "rct_pay");
        // Waits for both goods rows and the user's name to arrive from the server.
        assertTrue(Driver.waitFor(() -> goods.getChildCount() == 2 && "小艾".equals(((TextView) view(vip, "tv_vip_name")).getText().toString()), 10000));
        assertEquals("[VIP 月卡, 一个月不限解析次数, 9.9, 19.9]", Driver.texts(goods.getChildAt(0)).toString());
        assertEquals("未开通", ((TextView) view(vip, "tv_open")).getText().toString());

        // Picks a payment option and the second goods row, then pays; the payment is never
        // completed, so the toast reports failure and neither server nor app shows super VIP.
        click(vip, "ll_ali");
        goods.getChildAt(1).performClick();
        click(vip, "ll_pay");
        assertTrue(Driver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Keeps the order the server recorded so it can be marked paid below.
        String order = server.lastOrder();
        assertEquals(0, server.user("o-alice").getInt("super_vip"));
        assertFalse(app.getUser_2().isSuperVip());

        // Once the order is marked paid, reopening the VIP page reloads the user, shows it as
        // opened and permanent, and updates the app's user.
        server.markPaid(order);
        click(vip, "rl_back");
        click(frag(MyLoginFragment_.class), "rl_vip");
        assertTrue(Driver.waitFor(() -> "已开通".equals(((TextView) view(vip, "tv_open")).getText().toString()), 10000));
        assertEquals("永久超级VIP", ((TextView) view(vip, "tv_time")).getText().toString());
        assertTrue(app.getUser_2().isSuperVip());
    }
}
