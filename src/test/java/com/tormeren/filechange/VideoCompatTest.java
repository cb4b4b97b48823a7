/*
 * Calls each VideoCompat operation directly on two small generated videos and a red PNG, and
 * checks each output's size, duration, streams or format with ffprobe through Media.probe. Each
 * operation reports through an OnEditorListener. run creates a Run listener, hands it to the call
 * and returns at once; ok then blocks on the listener's latch, requires success and probes the
 * file. out deletes any earlier output first, so each probe sees only the new result.
 */
package com.tormeren.filechange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormeren.filechange.core.VideoCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/** L1: each public call of VideoCompat on small videos; outputs checked with ffprobe. */
@RunWith(RobolectricTestRunner.class)
public class VideoCompatTest {
    /**
     * Static, so the inputs are generated once and reused by every test in the class.
     */
    private static File dir;
    private static File a;
    private static File b;
    private static File mark;

    @Before
    public void setUp() throws Exception {
        if (dir == null) {
            dir = Files.createTempDirectory("compat").toFile();
            a = Media.make(new File(dir, "a.mp4"), 160, 120, 2, true);
            b = Media.make(new File(dir, "b.mp4"), 320, 240, 1, true);
            mark = new File(dir, "mark.png");
            // A single-frame 20 by 10 PNG used as the image watermark.
            Media.run(List.of("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "color=red:s=20x10",
                    "-frames:v", "1", mark.getAbsolutePath()));
        }
        // Registered before every test, even when the files already exist.
        Media.register(a);
        Media.register(b);
    }

    /** Collects one run's outcome. */
    static class Run implements OnEditorListener {
        /**
         * Counted down once on success or on failure, so await returns either way and ok tells
         * which.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean ok;
        volatile float progress;

        @Override
        public void onSuccess() {
            // Set before countDown, so a caller released by await already sees true.
            ok = true;
            done.countDown();
        }

        @Override
        public void onFailure() {
            // Failure only releases the latch; ok stays false.
            done.countDown();
        }

        @Override
        public void onProgress(float p) {
            // Keeps only the latest value; the unify check reads it after the run.
            progress = p;
        }

        Run await() throws InterruptedException {
            // Fails the test if neither callback arrives within 60 s.
            assertTrue("finished", done.await(60, TimeUnit.SECONDS));
            return this;
        }
    }

    private static File out(String name) {
        File f = new File(dir, name);
        // Removes output left by an earlier run, so each probe and the existence check in
        // speedAndMusic see only what this call wrote.
        f.delete();
        return f;
    }

    private static Map<String, String> ok(Run run, File output) throws Exception {
        assertTrue("succeeded", run.await().ok);
        return Media.probe(output);
    }

    private static double seconds(Map<String, String> facts) {
        return Double.parseDouble(facts.get("duration"));
    }

    @Test
    public void concatenations() throws Exception {
        File o1 = out("concat.mp4");
        // Concat of a alone is expected to give twice a's 2 s, about 4 s, at a's width.
        Map<String, String> f = ok(run(r -> VideoCompat.concat(a.getPath(), o1.getPath(), r)), o1);
        assertEquals("160", f.get("width"));
        assertEquals(4.0, seconds(f), 0.3);

        // A list in ffmpeg's concat-demuxer format naming a twice; the bare names are resolved
        // against the list's folder.
        Files.write(new File(dir, "list.txt").toPath(), "file 'a.mp4'\nfile 'a.mp4'\n".getBytes());
        File o2 = out("concat2.mp4");
        f = ok(run(r -> VideoCompat.concat2(new File(dir, "list.txt").getPath(), o2.getPath(), r)), o2);
        assertEquals(4.0, seconds(f), 0.3);

        File o3 = out("splice.mp4");
        // Splicing a (160 by 120, 2 s) with b (320 by 240, 1 s) is expected to take the first
        // one's size and last about 3 s.
        f = ok(run(r -> VideoCompat.splice(new String[]{a.getPath(), b.getPath()}, o3.getPath(), r)), o3);
        assertEquals("160", f.get("width"));
        assertEquals("120", f.get("height"));
        assertEquals(3.0, seconds(f), 0.3);
    }

    @Test
    public void unifyAndDemuxerSplitSoundFromPicture() throws Exception {
        File o1 = out("unify.mp4");
        Run progress = run(r -> {
            // unify declares a checked exception, which Call.start cannot throw, so it is
            // rewrapped.
            try {
                VideoCompat.unify(a.getPath(), o1.getPath(), r);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("video", ok(progress, o1).get("codec_type"));
        // A final progress above 0.5 is taken to mean progress is measured against the source's
        // length.
        assertTrue("progress reported against the source length", progress.progress > 0.5f);

        File o2 = out("track.mp4");
        // MP4 demuxing keeps only the video stream; MP3 keeps only the sound, in an mp3 container.
        assertEquals("video", ok(run(r -> VideoCompat.demuxer(a.getPath(), o2.getPath(), EpEditor.Format.MP4, r)), o2).get("codec_type"));
        File o3 = out("track.mp3");
        Map<String, String> f = ok(run(r -> VideoCompat.demuxer(a.getPath(), o3.getPath(), EpEditor.Format.MP3, r)), o3);
        assertEquals("audio", f.get("codec_type"));
        assertEquals("mp3", f.get("format_name"));
    }

    @Test
    public void pictureEdits() throws Exception {
        File o1 = out("pip.mp4");
        // The output follows the first argument, b: 320 wide and about 1 s long.
        Map<String, String> f = ok(run(r -> VideoCompat.chat_window(b.getPath(), a.getPath(), o1.getPath(), 1, r)), o1);
        assertEquals("320", f.get("width"));
        assertEquals(1.0, seconds(f), 0.2);

        File o2 = out("mirror.mp4");
        assertEquals("160", ok(run(r -> VideoCompat.mirror(a.getPath(), o2.getPath(), r)), o2).get("width"));

        File o3 = out("crop.mp4");
        // The output is 80 by 60; the other two numbers place the crop inside a's frame.
        f = ok(run(r -> VideoCompat.cropVideoSize(a.getPath(), o3.getPath(), 80, 60, 10, 20, r)), o3);
        assertEquals("80", f.get("width"));
        assertEquals("60", f.get("height"));

        File o4 = out("delogo.mp4");
        assertEquals("160", ok(run(r -> VideoCompat.delogo(a.getPath(), 0L, 10, 10, 40, 30, false, o4.getPath(), r)), o4).get("width"));

        File o5 = out("mark.mp4");
        // Even with null as the sixth argument the output keeps both sound and picture.
        f = ok(run(r -> VideoCompat.addImgWatermark(a.getPath(), mark.getPath(), o5.getPath(), 30f, 5f, null, r)), o5);
        assertEquals("audio,video", f.get("codec_type"));

        File o6 = out("a.gif");
        f = ok(run(r -> VideoCompat.generateGif(a.getPath(), o6.getPath(), r)), o6);
        assertEquals("gif", f.get("format_name"));
        // The GIF is half a's width: 80.
        assertEquals("80", f.get("width"));
    }

    @Test
    public void speedAndMusic() throws Exception {
        File o1 = out("fast.mp4");
        // Speed 2 halves a's 2 s to about 1 s and keeps the sound.
        Map<String, String> f = ok(run(r -> VideoCompat.changePTS(a.getPath(), o1.getPath(), 2.0f, EpEditor.PTS.ALL, r)), o1);
        assertEquals(1.0, seconds(f), 0.2);
        assertEquals("audio,video", f.get("codec_type"));

        File o2 = out("tooFast.mp4");
        // 5 is above the accepted speed, so the call must end in onFailure and leave no file.
        assertFalse("speeds above 4 are refused", run(r -> VideoCompat.changePTS(a.getPath(), o2.getPath(), 5f, EpEditor.PTS.ALL, r)).await().ok);
        assertFalse(o2.exists());

        File o3 = out("music.mp4");
        f = ok(run(r -> VideoCompat.addMusicForMp4(a.getPath(), b.getPath(), 1, 1, o3.getPath(), r)), o3);
        assertEquals("audio,video", f.get("codec_type"));
        // The music comes from b, but the output keeps a's length of about 2 s.
        assertEquals(2.0, seconds(f), 0.3);
    }

    @Test
    public void mediaMetaReadsWidthHeightRotationDuration() {
        String[] meta = VideoCompat.getMediaMeta(a.getPath());
        // The order is width, height, rotation and duration in milliseconds; copying meta[3] into
        // the expected array limits the exact check to the first three, and the next line checks
        // the duration within 100 ms.
        assertArrayEquals(new String[]{"160", "120", "0", meta[3]}, meta);
        assertEquals(2000, Long.parseLong(meta[3]), 100);
        assertEquals(160, VideoCompat.getWidth(a.getPath()));
        assertEquals(240, VideoCompat.getHeight(b.getPath()));
    }

    interface Call {
        void start(Run r);
    }

    /**
     * Returns without waiting; callers block later through await or ok.
     */
    private static Run run(Call call) {
        Run r = new Run();
        call.start(r);
        return r;
    }
}
