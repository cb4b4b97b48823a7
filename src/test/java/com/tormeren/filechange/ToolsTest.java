/*
 * Drives the app's tool screens under Robolectric with two small generated videos and checks their
 * outputs with ffmpeg and ffprobe. setUp builds the videos once into a shared temporary folder.
 * Before every test it grants the permissions, reinstalls the media store and registers both
 * videos in it. Each tool test launches a screen and answers its video-picker request through
 * pick. It then taps the work button through run, which polls the history table until a row
 * appears, and reads the row, the opened detail screen and the probed output file. The picker
 * screen itself, the home tiles and the router codes are checked separately.
 */
package com.tormeren.filechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.core.VideoSelectActivity_;
import com.tormeren.filechange.core.db2.CurrencyDaoManager;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.activity.GifTransformResultActivity_;
import com.tormeren.filechange.core.ui.activity.MirrorTransformResultActivity_;
import com.tormeren.filechange.core.ui.activity.NewMainActivity_;
import com.tormeren.filechange.core.ui.activity.PuzzleTransformResultActivity_;
import com.tormeren.filechange.core.ui.activity.VideoCilpActivity_;
import com.tormeren.filechange.core.ui.activity.VideoDetailActivity_;
import com.tormeren.filechange.core.ui.activity.VideoExtraAllActivity_;
import com.tormeren.filechange.core.ui.activity.VideoExtractionActivity_;
import com.tormeren.filechange.core.ui.activity.VideoSpliceResultActivity_;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.utils.ActivityRoutaUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The one-step tools (T2, T4, T5, T6, T9), the video picker (T14) and the Home tiles that open them. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Static, so the generated videos are built only once and reused by later tests; the null
     * check in setUp guards that.
     */
    private static File dir;
    private static File a;
    private static File b;

    @Before
    public void setUp() throws Exception {
        if (dir == null) {
            dir = Files.createTempDirectory("tools").toFile();
            // The tests later expect a to be 160 by 120 and about 2 s long, and b to be 320 by 240
            // and about 1 s long; the splice and picture-in-picture durations follow from these
            // two.
            a = Media.make(new File(dir, "a.mp4"), 160, 120, 2, true);
            b = Media.make(new File(dir, "b.mp4"), 320, 240, 1, true);
        }
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(App.PERMISSIONS_REQUIRED);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // The store is installed again in every test, so both videos must be registered again
        // after it.
        Media.installStore();
        Media.register(a);
        Media.register(b);
    }

    /** Answers the tool's picker request with the given videos, as VideoSelectActivity does. */
    static void pick(Activity tool, int limit, File... files) {
        // The tool must already have asked for the picker: the request is checked for the picker
        // class, request code 512 and the selection limit the tool passes.
        ShadowActivity.IntentForResult req = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(VideoSelectActivity_.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(512, req.requestCode);
        assertEquals(limit, req.intent.getIntExtra("FILE_SELECT_LIMIT", 0));
        // Starting an activity for a result also puts it in the plain started-activity queue;
        // taking it out here leaves the next entry for detailOpened or for the empty-queue checks.
        shadowOf(tool).getNextStartedActivity();
        ArrayList<VideoFile> picked = new ArrayList<>();
        for (File f : files) {
            VideoFile v = new VideoFile();
            v.setPath(f.getAbsolutePath());
            picked.add(v);
        }
        // Each file becomes a VideoFile holding only its absolute path, returned under
        // ResultPickVideo with RESULT_OK, the same shape the picker test below reads back.
        shadowOf(tool).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", picked));
    }

    /** Taps tv_doWork and waits for the history row the tool writes. */
    private static VideoItemDbBean run(Activity tool) {
        Driver.click(tool, "tv_doWork");
        List<VideoItemDbBean> rows = new ArrayList<>();
        // The lambda clears and refills rows on each poll, so after the wait the list holds the
        // last query rather than an accumulation; polling gives up after 60 s.
        assertTrue("tool finished", Driver.waitFor(() -> {
            rows.clear();
            rows.addAll(new CurrencyDaoManager().queryAll());
            return !rows.isEmpty();
        }, 60000));
        // The row can appear before the tool hides its progress dialog, so a short settle comes
        // before checking that no dialog is still shown.
        Driver.settle(200);
        assertNull("progress dialog closed", Driver.shownDialog());
        // The first row returned by queryAll is taken as this run's record.
        return rows.get(0);
    }

    /**
     * Takes the next started activity, requires it to be the detail screen and returns the path
     * passed as videourl, which callers compare with the history row's path.
     */
    private static String detailOpened(Activity tool) {
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(VideoDetailActivity_.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("videourl");
    }

    @Test
    public void homeTilesAndRouterOpenTheToolScreens() {
        NewMainActivity_ home = Driver.launch(NewMainActivity_.class, null);
        // Tiles 5 and 6 both open the same VideoExtraAllActivity_ screen.
        String[][] tiles = {{"home_tab_rl_2", GifTransformResultActivity_.class.getName()},
                {"home_tab_rl_3", MirrorTransformResultActivity_.class.getName()},
                {"home_tab_rl_4", VideoSpliceResultActivity_.class.getName()},
                {"home_tab_rl_5", VideoExtraAllActivity_.class.getName()},
                {"home_tab_rl_6", VideoExtraAllActivity_.class.getName()},
                {"home_tab_rl_7", PuzzleTransformResultActivity_.class.getName()}};
        for (String[] tile : tiles) {
            Driver.click(home, tile[0]);
            assertEquals(tile[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // GoActivity maps numeric codes to screens: 2, 1 and 11 each start a screen, while 10 is
        // expected to start nothing.
        ActivityRoutaUtil.GoActivity(home, 2);
        assertEquals(VideoExtractionActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ActivityRoutaUtil.GoActivity(home, 1);
        assertEquals(VideoCilpActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ActivityRoutaUtil.GoActivity(home, 11);
        assertEquals(VideoExtraAllActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ActivityRoutaUtil.GoActivity(home, 10);
        assertNull("code 10 has no screen", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void extractionWritesVideoWithoutSoundAndOpensIt() throws Exception {
        VideoExtractionActivity_ tool = Driver.launch(VideoExtractionActivity_.class, null);
        pick(tool, 1, a);
        VideoView preview = Driver.view(tool, "local_video_view");
        // The picked file must be loaded into the preview before any work is done.
        assertEquals(a.getAbsolutePath(), shadowOf(preview).getVideoPath());

        VideoItemDbBean row = run(tool);
        assertEquals("视频抽取", row.getFunction());
        // Funtype is the tool's code as a string; each tool test checks its own value.
        assertEquals("3", row.getFuntype());
        assertEquals(row.getPath(), detailOpened(tool));
        assertEquals("提取成功，文件已经路径：" + row.getPath(), ShadowToast.getTextOfLatestToast());
        // Media.probe joins the codec types of all streams, so plain video here means the sound
        // track was dropped, while other tests see audio,video.
        Map<String, String> out = Media.probe(new File(row.getPath()));
        assertEquals("video", out.get("codec_type"));
        // The width stays a's 160, so extraction does not rescale.
        assertEquals("160", out.get("width"));
    }

    @Test
    public void extractionOfAnUnreadableFileToastsAndWritesNothing() throws Exception {
        File broken = new File(dir, "broken.mp4");
        // Plain text saved under an .mp4 name, so the tool cannot read it as video.
        Files.write(broken.toPath(), "not a video".getBytes());
        VideoExtractionActivity_ tool = Driver.launch(VideoExtractionActivity_.class, null);
        pick(tool, 1, broken);
        Driver.click(tool, "tv_doWork");
        // Only the toast marks the failure, so the test waits up to 30 s for that exact text.
        assertTrue(Driver.waitFor(() -> "暂不支持该视频,请更换视频重试！".equals(ShadowToast.getTextOfLatestToast()), 30000));
        Driver.settle(200);
        assertNull(Driver.shownDialog());
        // A failed run must leave no history row and start no detail screen.
        assertTrue(new CurrencyDaoManager().queryAll().isEmpty());
        assertNull(shadowOf(tool).getNextStartedActivity());
    }

    @Test
    public void gifIsHalfSizeAndRecorded() throws Exception {
        GifTransformResultActivity_ tool = Driver.launch(GifTransformResultActivity_.class, null);
        pick(tool, 1, a);
        VideoItemDbBean row = run(tool);
        assertEquals("4", row.getFuntype());
        assertTrue(row.getPath().endsWith(".gif"));
        Map<String, String> out = Media.probe(new File(row.getPath()));
        assertEquals("gif", out.get("format_name"));
        // Half of a's 160 by 120 frame: 80 by 60.
        assertEquals("80", out.get("width"));
        assertEquals("60", out.get("height"));
    }

    @Test
    public void mirrorFlipsLeftToRight() throws Exception {
        MirrorTransformResultActivity_ tool = Driver.launch(MirrorTransformResultActivity_.class, null);
        pick(tool, 1, a);
        VideoItemDbBean row = run(tool);
        assertEquals("5", row.getFuntype());
        assertEquals(row.getPath(), detailOpened(tool));
        // Gray frames of the input, the input flipped by ffmpeg and the tool's output are compared
        // by mean absolute difference.
        byte[] in = frame(a, false);
        byte[] flipped = frame(a, true);
        byte[] out = frame(new File(row.getPath()), false);
        // The margins allow for re-encoding loss: the output must lie within 8 gray levels of the
        // flipped input on average and more than 20 away from the unflipped one, which rules out
        // an untouched copy.
        assertTrue("output matches the flipped input", diff(out, flipped) < 8);
        assertTrue("output is not the input", diff(out, in) > 20);
    }

    @Test
    public void spliceJoinsVideosAtTheFirstOnesSize() throws Exception {
        VideoSpliceResultActivity_ tool = Driver.launch(VideoSpliceResultActivity_.class, null);
        // Splice allows up to 5 videos; a is picked first.
        pick(tool, 5, a, b);
        VideoItemDbBean row = run(tool);
        assertEquals("视频拼接", row.getFunction());
        assertEquals("6", row.getFuntype());
        assertEquals(row.getPath(), detailOpened(tool));
        Map<String, String> out = Media.probe(new File(row.getPath()));
        assertEquals("audio,video", out.get("codec_type"));
        // The output keeps the first video's 160 width and lasts about 2 + 1 = 3 s, within 0.3 s.
        assertEquals("160", out.get("width"));
        assertEquals(3.0, Double.parseDouble(out.get("duration")), 0.3);
    }

    @Test
    public void pictureInPictureKeepsTheFirstVideosLength() throws Exception {
        PuzzleTransformResultActivity_ tool = Driver.launch(PuzzleTransformResultActivity_.class, null);
        // Picture-in-picture takes exactly two videos.
        pick(tool, 2, a, b);
        VideoItemDbBean row = run(tool);
        assertEquals("9", row.getFuntype());
        assertEquals(row.getPath(), detailOpened(tool));
        Map<String, String> out = Media.probe(new File(row.getPath()));
        assertEquals("160", out.get("width"));
        // The result lasts about a's 2 s, not b's 1 s, so the first pick sets the length.
        assertEquals(2.0, Double.parseDouble(out.get("duration")), 0.3);
    }

    @Test
    public void cancellingThePickerClosesTheTool() {
        MirrorTransformResultActivity_ tool = Driver.launch(MirrorTransformResultActivity_.class, null);
        ShadowActivity.IntentForResult req = shadowOf(tool).getNextStartedActivityForResult();
        // A plain cancel must close the tool, since it has no video to work on.
        shadowOf(tool).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertTrue(tool.isFinishing());

        VideoSpliceResultActivity_ splice = Driver.launch(VideoSpliceResultActivity_.class, null);
        req = shadowOf(splice).getNextStartedActivityForResult();
        // 10086 is the code the picker returns when its no-selection dialog is cancelled, as the
        // last picker test shows; splice must close on it too.
        shadowOf(splice).receiveResult(req.intent, 10086, new Intent());
        assertTrue(splice.isFinishing());
    }

    @Test
    public void pickerListsDeviceVideosAndReturnsTheChosenOnes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity_.class).putExtra("FILE_SELECT_LIMIT", 1);
        VideoSelectActivity_ picker = Driver.launch(VideoSelectActivity_.class, intent);
        RecyclerView grid = Driver.view(picker, "rv_file_list_view");
        // Three cells: the camera tile at position 0 and the two registered videos.
        assertTrue(Driver.waitFor(() -> grid.getChildCount() == 3, 3000));
        assertEquals(View.GONE, Driver.view(picker, "pb_loading").getVisibility());
        // Cell 1 shows 00:01, b's length, so b, registered last, is listed first.
        assertEquals("newest first, after the camera tile", "00:01",
                ((TextView) grid.getChildAt(1).findViewById(R.id.tv_duration)).getText().toString());

        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        // With limit 1 the second tap is refused with the limit toast, so only b stays chosen.
        assertEquals("已达到选择上限", ShadowToast.getTextOfLatestToast());
        Driver.click(picker, "tv_select_confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<VideoFile> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ResultPickVideo");
        assertEquals(1, chosen.size());
        assertEquals(b.getAbsolutePath(), chosen.get(0).getPath());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerWithNothingChosenAsksAgainOrCancels() {
        VideoSelectActivity_ picker = Driver.launch(VideoSelectActivity_.class, null);
        // Confirming with nothing chosen keeps the picker open and shows a dialog instead.
        Driver.click(picker, "tv_select_confirm");
        assertTrue(!picker.isFinishing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您尚未选择视频,请重新选择", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Cancelling that dialog finishes the picker with result code 10086.
        assertEquals(10086, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        VideoSelectActivity_ again = Driver.launch(VideoSelectActivity_.class, null);
        // The back icon finishes with RESULT_CANCELED instead.
        Driver.click(again, "iv_select_back");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    /** First frame as 8-bit gray pixels, optionally flipped left to right. */
    private static byte[] frame(File video, boolean hflip) throws Exception {
        // -v error keeps ffmpeg's log short, and -frames:v 1 decodes just the first frame.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-v", "error", "-i", video.getAbsolutePath(), "-frames:v", "1"));
        if (hflip) {
            // hflip mirrors the frame left to right before it is written.
            cmd.addAll(List.of("-vf", "hflip"));
        }
        // Raw gray output to stdout gives one byte per pixel, so a 160 by 120 frame is 19200
        // bytes.
        cmd.addAll(List.of("-f", "rawvideo", "-pix_fmt", "gray", "-"));
        Process p = new ProcessBuilder(cmd).start();
        // Stdout is read fully before waitFor, so ffmpeg cannot block on a full pipe while the
        // test waits for it.
        byte[] bytes = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        assertNotNull(bytes);
        return bytes;
    }

    /** Mean absolute difference of two gray frames. */
    private static double diff(byte[] x, byte[] y) {
        assertEquals(x.length, y.length);
        long sum = 0;
        for (int i = 0; i < x.length; i++) {
            // Masking with 0xff reads each byte as 0 to 255: bytes 10 and -6 (250) differ by 240,
            // not 16.
            sum += Math.abs((x[i] & 0xff) - (y[i] & 0xff));
        }
        // For empty arrays this is 0.0 / 0, NaN, which fails both threshold checks in the mirror
        // test.
        return (double) sum / x.length;
    }
}
