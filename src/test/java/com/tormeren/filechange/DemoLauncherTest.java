package com.tormeren.filechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.tormeren.filechange.core.net.HttpUtils;
import com.tormeren.filechange.core.ui.MainActivity_;
import com.tormeren.filechange.core.ui.activity.VideoExtraAllActivity_;
import com.tormeren.filechange.core.ui.demo.LoginActivity_;
import com.tormeren.filechange.core.ui.dialog.UpgradeDialog;
import com.tormeren.filechange.core.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import standin.StandInServer;

/** The demo launcher (C1-C3): the editor, sign-in, and the self-update flow against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncherTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        Driver.onWifi(app);
    }

    @Test
    public void md5ButtonsEditorChangesTheMd5AndLoginOpensSignIn() throws Exception {
        File video = Media.make(Files.createTempDirectory("demo").resolve("a.mp4").toFile(), 160, 120, 1, true);
        Media.installStore();
        Media.register(video);
        MainActivity_ demo = Driver.launch(MainActivity_.class, null);
        Driver.click(demo, "btn_go_md5_alter");
        Intent editor = shadowOf(demo).getNextStartedActivity();
        assertEquals(VideoExtraAllActivity_.class.getName(), editor.getComponent().getClassName());
        VideoExtraAllActivity_ md5 = Driver.launch(VideoExtraAllActivity_.class, editor);
        ToolsTest.pick(md5, 1, video);
        Driver.click(md5, "ll_md5");
        EditorTest.step(md5, video);
        assertEquals("MD5转换成功!", ShadowToast.getTextOfLatestToast());

        Driver.click(demo, "btn_login_wx");
        assertEquals(LoginActivity_.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity_ demo;

    private Dialog upgradeDialog() {
        demo = Driver.launch(MainActivity_.class, null);
        Driver.click(demo, "btn_upgrade");
        assertTrue("upgrade dialog", Driver.waitFor(() -> Driver.shownDialog() instanceof UpgradeDialog, 20000));
        return Driver.shownDialog();
    }

    @Test
    public void upgradeDownloadsTheCheckedPackageAndInstallsItThroughTheFileProvider() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog dialog = upgradeDialog();
        assertEquals("1. 修复已知问题\n2. 链接解析更快", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.tormeren.filechange.provider", install.getData().getAuthority());
        String md5 = install.getData().getLastPathSegment();
        assertEquals(md5.toUpperCase(), Utils.md5sum(new File(app.getFilesDir(), md5)));
    }

    @Test
    public void withoutInstallPermissionTheUserIsSentToTheSetting() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        upgradeDialog().findViewById(R.id.btn_confirm).performClick();
        Driver.settle(200);
        android.app.AlertDialog ask = (android.app.AlertDialog) Driver.shownDialog();
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Driver.settle(100);
        Intent next = shadowOf(demo).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
        assertEquals("package:com.tormeren.filechange", next.getData().toString());
    }

    @Test
    public void aFailedDownloadOrACutReplyIsAFailure() throws Exception {
        File file = new File(app.getFilesDir(), "dl.apk");
        assertFalse(HttpUtils.download("http://download.service.example/none.apk", file, null, 1, null));
        // the server's JSON error, sent with its charset, is no file
        Exception error = assertThrows(Exception.class, () -> HttpUtils.download("http://api.v2.service.example/api/pay/createOrder", file, "{}", 1, null));
        assertEquals("{\"code\":1,\"msg\":\"下单失败\"}", error.getMessage());
        assertFalse(file.exists());

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 40\r\n\r\n{\"code\":0,".getBytes());
                    out.flush();
                    Thread.sleep(3000);
                } catch (Exception ignored) {
                }
            }).start();
            // the reply stops before its length: the read times out
            assertThrows(IOException.class, () -> HttpUtils.post("http://localhost:" + server.getLocalPort() + "/", "{}", "", 500));
        }
    }
}
