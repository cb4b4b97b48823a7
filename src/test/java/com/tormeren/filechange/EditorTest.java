package com.tormeren.filechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.ui.activity.VideoCilpActivity_;
import com.tormeren.filechange.core.ui.activity.VideoExtraAllActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The editor's tabs (T7: crop, speed, add audio, MD5 change; drafts) and the crop screen (T1). */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Static fields outlive each test in the sandbox, so a.mp4 is generated only once per run.
     */
    private static File dir;
    private static File a;

    @Before
    public void setUp() throws Exception {
        if (dir == null) {
            dir = Files.createTempDirectory("editor").toFile();
            a = Media.make(new File(dir, "a.mp4"), 320, 240, 2, true);
        }
        // Runs before every test, because each test gets a fresh application and stores.
        Media.installStore();
        Media.register(a);
    }

    /** Opens the editor as the router does, picks a and taps the tab. */
    private static VideoExtraAllActivity_ editor(String tab) {
        // With no intent extras, the editor starts with a file pick rather than a draft.
        VideoExtraAllActivity_ editor = Driver.launch(VideoExtraAllActivity_.class, null);
        ToolsTest.pick(editor, 1, a);
        Driver.click(editor, tab);
        return editor;
    }

    /** Taps iv_ok and returns the one draft row the step leaves, made from raw. */
    static VideoItem step(Activity editor, File raw) {
        Driver.click(editor, "iv_ok");
        // The step runs off the main thread. Its first draft row marks completion, with up to 60 s
        // allowed.
        assertTrue("step finished", Driver.waitFor(() -> !DbHelper.queryAllVideoEditing().isEmpty(), 60000));
        Driver.settle(200);
        assertNull("progress dialog closed", Driver.shownDialog());
        List<VideoItem> drafts = DbHelper.queryAllVideoEditing();
        // Exactly one row is expected because each test starts with an empty draft table. The row
        // keeps the raw file's path, not the path of an intermediate file.
        assertEquals(1, drafts.size());
        assertEquals(raw.getAbsolutePath(), drafts.get(0).rawPath);
        return drafts.get(0);
    }

    private static double duration(String path) throws Exception {
        return Double.parseDouble(Media.probe(new File(path)).get("duration"));
    }

    private static void touch(View v, int action, float x, float y) {
        // Each event uses the current uptime as both down time and event time, unlike the fixed
        // times in Driver.drag.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cropTabCutsTheDraggedRectangle() throws Exception {
        VideoExtraAllActivity_ editor = editor("ll_bianji");
        assertEquals("视频剪辑", ((TextView) Driver.view(editor, "tv_show_name")).getText().toString());
        View picture = Driver.view(editor, "textureView");
        View cut = Driver.view(editor, "cv_video");
        // drag the bottom-right corner to the middle of the picture
        touch(cut, MotionEvent.ACTION_DOWN, picture.getRight() - 1, picture.getBottom() - 1);
        touch(cut, MotionEvent.ACTION_MOVE, picture.getLeft() + picture.getWidth() / 2f, picture.getTop() + picture.getHeight() / 2f);
        touch(cut, MotionEvent.ACTION_UP, picture.getLeft() + picture.getWidth() / 2f, picture.getTop() + picture.getHeight() / 2f);

        VideoItem row = step(editor, a);
        assertEquals("剪辑成功!", ShadowToast.getTextOfLatestToast());
        // Half of the 320 by 240 source in each direction gives 160 by 120.
        assertEquals("160", Media.probe(new File(row.path)).get("width"));
        assertEquals("120", Media.probe(new File(row.path)).get("height"));
    }

    @Test
    public void speedTabOnADraftMakesItThreeTimesFaster() throws Exception {
        // opened from the drafts list (ClipAdapter's edit): the earlier step's file and the raw file
        File earlier = new File(dir, "earlier.mp4");
        // Fails if earlier.mp4 is already present in dir. A passing run deletes it at the end.
        Files.copy(a.toPath(), earlier.toPath());
        Media.register(earlier);
        // The draft row, with type 1, that the editor continues from.
        AppUtils.saveToDb(a.getAbsolutePath(), earlier.getAbsolutePath(), 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoExtraAllActivity_.class)
                .putExtra("key_video_edit", earlier.getAbsolutePath()).putExtra("key_raw_video_edit", a.getAbsolutePath());
        VideoExtraAllActivity_ editor = Driver.launch(VideoExtraAllActivity_.class, intent);
        assertNull("no picker for a draft", shadowOf(editor).getNextStartedActivity());
        Driver.click(editor, "ll_biansu");
        assertEquals(View.VISIBLE, Driver.view(editor, "ll_top_binasu").getVisibility());

        VideoItem row = step(editor, a);
        // A 2 s clip at three times the speed lasts 2/3 ≈ 0.67 s.
        assertEquals(2.0 / 3, duration(row.path), 0.15);
        assertFalse("the earlier step's file is replaced", earlier.exists());
    }

    @Test
    public void addAudioTabPutsTheChosenSoundUnderTheVideo() throws Exception {
        VideoExtraAllActivity_ editor = editor("ll_chuli");
        Driver.click(editor, "iv_ok");
        // Tapping before a sound is chosen only shows a toast.
        assertEquals("请选择需要添加的音频文件", ShadowToast.getTextOfLatestToast());
        File sound = new File(dir, "b.mp3");
        // Needs ffmpeg on the PATH. This makes a 1 s, 880 Hz tone.
        Media.run(List.of("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=880:duration=1", sound.getAbsolutePath()));
        Driver.click(editor, "btn_local_s");
        ShadowActivity.IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, req.intent.getAction());
        // Hands back a content URI; the next test covers a file URI.
        shadowOf(editor).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Media.registerAudio(sound)));

        VideoItem row = step(editor, a);
        assertEquals("audio,video", Media.probe(new File(row.path)).get("codec_type"));
        // The 1 s sound is laid under a 2 s video, and the output keeps the video's 2 s.
        assertEquals("the video's length", 2.0, duration(row.path), 0.2);
        // volumedetect prints max_volume in dB. getAsDouble throws if no such line appears.
        double peak = Media.run(List.of("ffmpeg", "-nostdin", "-i", row.path, "-af", "volumedetect", "-f", "null", "-"))
                .stream().filter(l -> l.contains("max_volume:"))
                .mapToDouble(l -> Double.parseDouble(l.replaceAll(".*max_volume: (\\S+) dB.*", "$1"))).findFirst().getAsDouble();
        // A peak below -1 dB means the added sound stays under full scale.
        assertTrue("the new sound is not clipped: " + peak, peak < -1);
    }

    @Test
    public void addAudioTakesASoundHandedBackAsAFileUri() throws Exception {
        VideoExtraAllActivity_ editor = editor("ll_chuli");
        File sound = new File(dir, "c.mp3");
        Media.run(List.of("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=1", sound.getAbsolutePath()));
        Driver.click(editor, "btn_local_s");
        ShadowActivity.IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(sound)));
        VideoItem row = step(editor, a);
        assertEquals("audio,video", Media.probe(new File(row.path)).get("codec_type"));
    }

    @Test
    public void md5TabReencodesAndFinishSavesTheResult() throws Exception {
        VideoExtraAllActivity_ editor = editor("ll_md5");
        VideoItem row = step(editor, a);
        assertEquals("MD5转换成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("audio,video", Media.probe(new File(row.path)).get("codec_type"));
        // 2.0 / 1.01 ≈ 1.98 s, within 0.1.
        assertEquals(2.0 / 1.01, duration(row.path), 0.1);

        Driver.click(editor, "rl_finish");
        assertTrue(editor.isFinishing());
        assertTrue(App.getInst().isVideoManage);
        List<VideoItem> drafts = DbHelper.queryAllVideoEditing();
        assertEquals("the draft row stays, finished", 1, drafts.size());
        VideoItem saved = drafts.get(0);
        assertEquals(row.path, saved.path);
        // After finishing, the row's edit type becomes 0.
        assertEquals(0, saved.editType);

        AppUtils.saveToDb("/m/fresh.mp4", 1); // a raw path with no row yet keeps the given type
        assertEquals(1, DbHelper.queryByRawPath("/m/fresh.mp4").get(0).editType);
    }

    @Test
    public void cropScreenCutsASquare() throws Exception {
        VideoCilpActivity_ screen = Driver.launch(VideoCilpActivity_.class, null);
        ToolsTest.pick(screen, 1, a);
        Driver.settle(300);
        Driver.click(screen, "iv_1");
        Driver.click(screen, "iv_ok");
        // This screen signals success only through a toast, not a draft row.
        assertTrue(Driver.waitFor(() -> "编辑成功！".equals(ShadowToast.getTextOfLatestToast()), 60000));
        Driver.settle(200);
        assertNull("progress dialog closed", Driver.shownDialog());
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The output path comes from the last broadcast the application sent.
        String out = scans.get(scans.size() - 1).getData().getPath();
        String width = Media.probe(new File(out)).get("width");
        assertEquals(width, Media.probe(new File(out)).get("height"));
        assertTrue(Integer.parseInt(width) > 100);
        assertEquals(0, DbHelper.queryByRawPath(out).get(0).editType);
    }

    @Test
    public void playerReleasedInTheBackgroundIsNotRestarted() {
        // like a device's MediaPlayer, these fail on a call in the wrong state
        List<MediaPlayer> players = new ArrayList<>();
        // Players are recorded in creation order. ASSERT makes any call in the wrong state fail
        // the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        ActivityController<VideoCilpActivity_> screen = Robolectric.buildActivity(VideoCilpActivity_.class).setup();
        ToolsTest.pick(screen.get(), 1, a);
        TextureView picture = Driver.view(screen.get(), "textureView");
        // The surface callbacks are invoked directly here with texture name 0.
        SurfaceTexture surface = new SurfaceTexture(0);
        picture.setSurfaceTexture(surface);
        picture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        Driver.settle(100);
        assertTrue(players.get(0).isPlaying());

        picture.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        // The surface is lost while the screen goes to the background and back. A new surface then
        // arrives.
        screen.pause().stop().restart().start().resume();
        picture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        Driver.settle(100);
        // A second player must be made, because the released first one cannot be started again.
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
    }
}
