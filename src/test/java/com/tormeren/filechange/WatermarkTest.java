/*
 * Exercises the add-watermark and remove-watermark screens end to end under Robolectric, then
 * decodes the first frame of each output with ffmpeg to see where bright pixels landed. setUp
 * builds, once, an all-black 160 by 120 clip, the same clip with a white box near its top-right
 * corner, and a one-colour PNG. Before each test it registers both clips in a freshly installed
 * media store. openWithVideo and pickPicture answer the screen's picker requests, and placeAndSave
 * drags the overlay, saves and converts the on-screen rectangle into video pixels. brightBox then
 * measures the bright region and its mean colour; further tests cover the sticker picker's tabs,
 * failure toasts and lifecycle cases.
 */
package com.tormeren.filechange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db2.CurrencyDaoManager;
import com.tormeren.filechange.core.db2.VideoItemDbBean;
import com.tormeren.filechange.core.ui.activity.ImageWaterMarkActivity_;
import com.tormeren.filechange.core.ui.activity.NewMainActivity_;
import com.tormeren.filechange.core.ui.activity.VideoAddWaterMarkActivity_;
import com.tormeren.filechange.core.ui.activity.VideoDetailActivity_;
import com.tormeren.filechange.core.ui.activity.VideoRemoveWatermarkActivity_;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.tormeren.filechange.core.ui.fragment.GreetingsFragment;
import com.tormeren.filechange.core.ui.fragment.QRcodeFragment;
import com.tormeren.filechange.core.ui.view.SubtitlesEditViewContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Adding an image, sticker or text watermark (T12) and removing one by region (T13). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTest {
    /**
     * Static, so the clips and picture are made once and shared by all tests.
     */
    private static File dir;
    private static File black;
    private static File logo;
    private static File picture;

    @Before
    public void setUp() throws Exception {
        if (dir == null) {
            dir = Files.createTempDirectory("watermark").toFile();
            black = video("black.mp4", "color=c=black:s=160x120:d=1");
            // The white box covers x 130 to 149 and y 8 to 19, the region the removal test must
            // clear.
            logo = video("logo.mp4", "color=c=black:s=160x120:d=1,drawbox=x=130:y=8:w=20:h=12:color=white:t=fill");
            picture = new File(dir, "picture.png");
            // A 96 by 64 picture of one colour; the picture test later expects red and green high
            // and blue low.
            Media.run(List.of("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "color=c=0xFFCC00:s=96x64",
                    "-frames:v", "1", picture.getPath()));
        }
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(App.PERMISSIONS_REQUIRED);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Media.installStore();
        Media.register(black);
        Media.register(logo);
    }

    private static File video(String name, String source) throws Exception {
        File f = new File(dir, name);
        // Encoded as H.264 with yuv420p pixels.
        Media.run(List.of("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", source, "-c:v", "libx264",
                "-pix_fmt", "yuv420p", f.getPath()));
        return f;
    }

    /** Home tile 8 opens the watermark screen, which asks for a video; answers it with one. */
    private static VideoAddWaterMarkActivity_ openWithVideo() throws Exception {
        return openWithVideo(black);
    }

    private static VideoAddWaterMarkActivity_ openWithVideo(File video) throws Exception {
        NewMainActivity_ home = Driver.launch(NewMainActivity_.class, null);
        Driver.click(home, "home_tab_rl_8");
        // The started screen is cast to the watermark activity, so tile 8 must open that screen.
        VideoAddWaterMarkActivity_ tool = (VideoAddWaterMarkActivity_) Driver.followStarted(home);
        // The screen asks for a video when it starts; the request is answered with one VideoFile
        // holding the given path.
        ShadowActivity.IntentForResult req = shadowOf(tool).getNextStartedActivityForResult();
        ArrayList<VideoFile> picked = new ArrayList<>();
        picked.add(new VideoFile());
        picked.get(0).setPath(video.getAbsolutePath());
        shadowOf(tool).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", picked));
        // Gives the screen time to load the video before the caller goes on.
        Driver.settle(300);
        return tool;
    }

    /** Answers the gallery request of "相册图片" with the test picture. */
    private static void pickPicture(VideoAddWaterMarkActivity_ tool) {
        pickPicture(tool, picture);
    }

    private static void pickPicture(VideoAddWaterMarkActivity_ tool, File file) {
        Driver.click(tool, "ll_image");
        ShadowActivity.IntentForResult req = shadowOf(tool).getNextStartedActivityForResult();
        // The gallery result carries the picture as a file Uri in the intent's data.
        shadowOf(tool).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Driver.settle(300);
    }

    /**
     * Drags the overlay by dx, dy and saves; returns the overlay's expected rectangle in video pixels
     * {x, y, w, h} and checks the history row and the detail screen.
     */
    private static int[] placeAndSave(VideoAddWaterMarkActivity_ tool, float dx, float dy) {
        SubtitlesEditViewContainer layer = Driver.view(tool, "subtitlesEditViewContainer");
        // The layer's last child is the overlay just added, and it is the one dragged.
        Driver.drag(layer.getChildAt(layer.getChildCount() - 1), dx, dy);
        int[] img = layer.getImageSize();
        // As read here, getImageSize returns {height, width, x, y} in view pixels, and x and y
        // must equal the drag distances.
        assertEquals("overlay sits where it was dragged", Math.round(dx), img[2]);
        assertEquals(Math.round(dy), img[3]);
        View surface = Driver.view(tool, "surface");
        // Scale factors from the preview surface to the 160 by 120 video.
        float sx = 160f / surface.getWidth();
        float sy = 120f / surface.getHeight();
        Driver.click(tool, "tv_save");
        assertTrue("saved", Driver.waitFor(() -> !new CurrencyDaoManager().queryAll().isEmpty(), 60000));
        Driver.settle(300);
        // The first history row is taken as this save's record.
        VideoItemDbBean row = new CurrencyDaoManager().queryAll().get(0);
        assertEquals("12", row.getFuntype());
        assertEquals("全能加水印", row.getFunction());
        Intent detail = shadowOf(tool).getNextStartedActivity();
        assertEquals(VideoDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(row.getPath(), detail.getStringExtra("videourl"));
        // Position is rounded and size truncated; on a 320 by 240 surface, for example, a drag of
        // 180, 150 maps to x 90, y 75, and a 96-pixel-wide overlay to 48.
        return new int[]{Math.round(dx * sx), Math.round(dy * sy), (int) (img[1] * sx), (int) (img[0] * sy)};
    }

    @Test
    public void pictureWatermarkLandsWherePlaced() throws Exception {
        VideoAddWaterMarkActivity_ tool = openWithVideo();
        pickPicture(tool);
        int[] expect = placeAndSave(tool, 180, 150);
        // Only the overlay can be bright on the black clip, so its box is the overlay's box.
        int[] box = brightBox(frame(new File(new CurrencyDaoManager().queryAll().get(0).getPath())));
        // Ends are inclusive: a box from x 90 to 137 is 48 wide.
        int[] got = {box[0], box[1], box[2] - box[0] + 1, box[3] - box[1] + 1};
        for (int i = 0; i < 4; i++) {
            // Each of x, y, w and h may be off by 2 pixels for scaling and encoding.
            assertTrue("overlay {x, y, w, h} " + java.util.Arrays.toString(got) + " near " + java.util.Arrays.toString(expect),
                    Math.abs(got[i] - expect[i]) <= 2);
        }
        // Mean red and green above 150 with blue below 100 show the yellow picture rather than a
        // white or grey one.
        assertTrue("yellow overlay", box[4] > 150 && box[5] > 150 && box[6] < 100);
    }

    @Test
    public void textWatermarkLandsWherePlacedAndKeepsTheChosenPicture() throws Exception {
        VideoAddWaterMarkActivity_ tool = openWithVideo();
        pickPicture(tool);
        Driver.click(tool, "ll_text");
        ((EditText) Driver.view(tool, "edit")).setText("水印");
        // rl_lv and the dialog's finish button confirm the text; the output is expected to come
        // out green.
        Driver.click(tool, "rl_lv");
        Driver.click(tool, "tv_dialog_finsh");
        // Switching to text must not delete the picture file chosen before.
        assertTrue("the user's picture stays", picture.exists());
        int[] expect = placeAndSave(tool, 40, 200);
        int[] box = brightBox(frame(new File(new CurrencyDaoManager().queryAll().get(0).getPath())));
        // Glyphs fill less than their box, so only containment within 2 pixels is required.
        assertTrue("text inside the placed rectangle", box[0] >= expect[0] - 2 && box[1] >= expect[1] - 2
                && box[2] <= expect[0] + expect[2] + 2 && box[3] <= expect[1] + expect[3] + 2);
        // Green must exceed both red and blue by more than 30.
        assertTrue("green text", box[5] > box[4] + 30 && box[5] > box[6] + 30);
    }

    @Test
    public void failedStepsCloseTheProgressDialogWithAMessage() throws Exception {
        File unplayable = new File(dir, "unplayable.mp4");
        Files.copy(black.toPath(), unplayable.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        openWithVideo(unplayable); // not registered: the player cannot open it
        // The failure must close the progress dialog and leave only the toast.
        assertNull(Driver.shownDialog());
        assertEquals("视频无法播放，请选择其他视频", ShadowToast.getTextOfLatestToast());

        VideoAddWaterMarkActivity_ tool = openWithVideo();
        File gone = new File(dir, "gone.png");
        Files.copy(picture.toPath(), gone.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        pickPicture(tool, gone);
        assertTrue(gone.delete()); // removed from the gallery before saving
        // Saving with the picture gone must end with no dialog and a toast that starts with the
        // unreadable-image text.
        Driver.click(tool, "tv_save");
        assertNull(Driver.shownDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法读取图片"));
    }

    @Test
    public void stickerPickerReturnsTheChosenPicture() throws Exception {
        VideoAddWaterMarkActivity_ tool = openWithVideo();
        Driver.click(tool, "ll_image_2");
        ShadowActivity.IntentForResult req = shadowOf(tool).getNextStartedActivityForResult();
        // The sticker picker is requested with code 11.
        assertEquals(11, req.requestCode);
        // The picker is launched with the tool's own request intent, so it sees the same extras.
        ImageWaterMarkActivity_ picker = Driver.launch(ImageWaterMarkActivity_.class, req.intent);
        RecyclerView grid = Driver.view(picker, "rcy");
        // The sticker grid must fill with nine cells.
        assertTrue(Driver.waitFor(() -> grid.getChildCount() == 9, 3000));
        grid.getChildAt(2).findViewById(R.id.iv_check_box).performClick();
        Driver.click(picker, "tv_select");
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        String path = result.getStringExtra("result");
        assertNotNull(path);
        // The cell at index 2 must hand back a file identical to cartoon/3.png in the app's
        // assets.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/cartoon/3.png").toPath()), Files.readAllBytes(new File(path).toPath()));

        // The picker's result code and intent are delivered back to the tool as if the picker had
        // returned.
        shadowOf(tool).receiveResult(req.intent, shadowOf(picker).getResultCode(), result);
        Driver.settle(300);
        SubtitlesEditViewContainer layer = Driver.view(tool, "subtitlesEditViewContainer");
        assertEquals(View.VISIBLE, layer.getVisibility());
        // The width entry of getImageSize is 64 for this sticker.
        assertEquals("the sticker shows at its size", 64, layer.getImageSize()[1]);
    }

    @Test
    public void dynamicTabHandsOnTheServersTemplate() throws Exception {
        // StandInServer is started first; the dynamic tab is then expected to list two templates.
        standin.StandInServer.start();
        Driver.launch(NewMainActivity_.class, null);
        ImageWaterMarkActivity_ picker = Driver.launch(ImageWaterMarkActivity_.class, null);
        RecyclerView tabs = Driver.view(picker, "rcy_type");
        tabs.getChildAt(1).performClick();
        Driver.settle(300);
        View dynamic = null;
        // Tab 1 shows a DynamicFragment, whose view holds the template grid.
        for (androidx.fragment.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.tormeren.filechange.core.ui.fragment.DynamicFragment) {
                dynamic = f.getView();
            }
        }
        RecyclerView grid = dynamic.findViewById(R.id.rcy);
        assertTrue(Driver.waitFor(() -> grid.getChildCount() == 2, 10000));
        grid.getChildAt(0).performClick();
        // Tapping a template finishes the picker only once its file is ready, so the wait allows
        // 10 s.
        assertTrue(Driver.waitFor(picker::isFinishing, 10000));
        File template = new File(shadowOf(picker).getResultIntent().getStringExtra("result"));
        // ffprobe may name a PNG file's format png_pipe; the replace accepts either name.
        assertEquals("png", Media.probe(template).get("format_name").replace("png_pipe", "png"));
        assertTrue(template.getPath().endsWith("template/1.png"));
    }

    /** The sticker picker, opened after the main screen (which sets up the image views). */
    private static ImageWaterMarkActivity_ picker() {
        Driver.launch(NewMainActivity_.class, null);
        return Driver.launch(ImageWaterMarkActivity_.class, null);
    }

    /** Opens the picker's tab at that position and returns its fragment. */
    private static <T extends Fragment> T tab(ImageWaterMarkActivity_ picker, int position, Class<T> cls) {
        Driver.<RecyclerView>view(picker, "rcy_type").getChildAt(position).performClick();
        Driver.settle(300);
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of that class, or null when none is found.
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    @Test
    public void closingThePickerWhileTemplatesLoadIsSafe() throws Exception {
        standin.StandInServer.start();
        ImageWaterMarkActivity_ picker = picker();
        Driver.<RecyclerView>view(picker, "rcy_type").getChildAt(1).performClick();
        // Runs the tab switch at once, so the dynamic tab is already loading when the picker is
        // destroyed.
        picker.getSupportFragmentManager().executePendingTransactions(); // the dynamic tab starts loading
        Driver.controller(picker).pause().stop().destroy();
        // The wait lets late loading callbacks run against the destroyed screen; the test passes
        // only if none of them throws.
        Driver.settle(1000);
        assertTrue(picker.isDestroyed());
    }

    @Test
    public void aQrCodeThatCannotBeSavedIsNotHandedOn() throws Exception {
        ImageWaterMarkActivity_ picker = picker();
        File images = picker.getExternalFilesDir("image");
        // delete succeeds only on an empty folder; putting a plain file in its place makes any
        // write under that path fail.
        assertTrue(images.delete());
        assertTrue("storage unavailable", images.createNewFile());
        // Tab 3 holds the QR code fragment.
        View qr = tab(picker, 3, QRcodeFragment.class).getView();
        ((EditText) qr.findViewById(R.id.add_content)).setText("水印");
        qr.findViewById(R.id.tv_select).performClick();
        Driver.settle(200);
        // With the image unsaved the picker must stay open instead of returning a path.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void greetingsKeepTheirNineWhenTheirViewIsRecreated() {
        ImageWaterMarkActivity_ picker = picker();
        GreetingsFragment greetings = tab(picker, 2, GreetingsFragment.class);
        // Detaching and then attaching destroys and rebuilds the fragment's view while keeping the
        // fragment itself.
        picker.getSupportFragmentManager().beginTransaction().detach(greetings).commitNow();
        picker.getSupportFragmentManager().beginTransaction().attach(greetings).commitNow();
        RecyclerView grid = greetings.getView().findViewById(R.id.rcy);
        assertEquals(9, grid.getAdapter().getItemCount());
    }

    @Test
    public void removingTheRegionInTheCornerClearsTheLogo() throws Exception {
        VideoRemoveWatermarkActivity_ tool = Driver.launch(VideoRemoveWatermarkActivity_.class, null);
        ShadowActivity.IntentForResult req = shadowOf(tool).getNextStartedActivityForResult();
        ArrayList<VideoFile> picked = new ArrayList<>();
        picked.add(new VideoFile());
        picked.get(0).setPath(logo.getAbsolutePath());
        shadowOf(tool).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", picked));
        Driver.settle(300);
        // 00:01 is the 1 s clip's length.
        assertEquals("00:01", Driver.<android.widget.TextView>view(tool, "tv_duration").getText().toString());

        // After a pause and resume, the cleared start-time label must be filled again within 3 s.
        Driver.controller(tool).pause().resume();
        android.widget.TextView time = Driver.view(tool, "tv_starttime");
        time.setText("");
        assertTrue("the time label ticks again after a pause", Driver.waitFor(() -> time.length() > 0, 3000));

        // A drag of 1000 right and 1000 up moves the selection toward the top-right corner, over
        // the white box.
        Driver.drag(Driver.view(tool, "cv_video"), 1000, -1000);
        Driver.click(tool, "btn_cleanwater");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is looked up by the input's raw path and must appear within 60 s.
        assertTrue("recorded", Driver.waitFor(() -> !DbHelper.queryByRawPath(logo.getAbsolutePath()).isEmpty(), 60000));
        assertTrue(tool.isFinishing());
        String out = DbHelper.queryByRawPath(logo.getAbsolutePath()).get(0).getPath();
        // x1 of 0 or more means the input has bright pixels; -1 in the output means none are left.
        assertTrue("logo in the input", brightBox(frame(logo))[2] >= 0);
        assertEquals("no logo in the output", -1, brightBox(frame(new File(out)))[2]);
    }

    /** First frame as RGB bytes. */
    private static byte[] frame(File video) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", video.getAbsolutePath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] bytes = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // Both helpers assume 160 by 120 videos: 57600 RGB bytes.
        assertEquals(160 * 120 * 3, bytes.length);
        return bytes;
    }

    /**
     * Bounding box {x0, y0, x1, y1} of the pixels brighter than the black background (x1 is -1 when
     * there are none), then their mean red, green and blue.
     */
    private static int[] brightBox(byte[] rgb) {
        // Starting the minima at the frame size and the maxima at -1 lets the first bright pixel
        // set all four; the last three slots hold the mean colour.
        int[] box = {160, 120, -1, -1, 0, 0, 0};
        long[] sum = new long[3];
        int n = 0;
        for (int i = 0; i < 160 * 120; i++) {
            int r = rgb[3 * i] & 0xff;
            int g = rgb[3 * i + 1] & 0xff;
            int b = rgb[3 * i + 2] & 0xff;
            // A pixel counts when any one channel passes 80, so coloured pixels count as well as
            // white ones.
            if (Math.max(r, Math.max(g, b)) > 80) {
                // Pixels are stored row by row: i = 1610 gives x 10, y 10.
                int x = i % 160;
                int y = i / 160;
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
                sum[0] += r;
                sum[1] += g;
                sum[2] += b;
                n++;
            }
        }
        // Means are computed only when n > 0, so an all-dark frame keeps zeros instead of dividing
        // by zero.
        for (int c = 0; c < 3 && n > 0; c++) {
            box[4 + c] = (int) (sum[c] / n);
        }
        return box;
    }
}
