package com.tormeren.filechange;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's side of media under Robolectric: makes small videos with ffmpeg, reads their facts
 * with ffprobe and registers them with the media shadows and a stand-in MediaStore ("media").
 */
public final class Media {
    private Media() {
    }

    /** Makes a test-pattern video (with a tone when audio is true). */
    public static File make(File out, int w, int h, double seconds, boolean audio) throws Exception {
        // out needs a parent directory; ffmpeg will not create missing directories itself.
        out.getParentFile().mkdirs();
        // -nostdin keeps ffmpeg off the test's standard input, and -y overwrites an existing file
        // at out.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + w + "x" + h + ":rate=15:duration=" + seconds));
        if (audio) {
            // Both inputs last the given number of seconds; -shortest stops at the shorter one so
            // the tone never outlasts the picture.
            cmd.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac", "-shortest"));
        }
        cmd.addAll(List.of("-c:v", "libx264", "-pix_fmt", "yuv420p", out.getAbsolutePath()));
        run(cmd);
        return out;
    }

    /** ffprobe facts: width, height, duration (seconds), format_name, codec_type list ("audio,video"). */
    public static Map<String, String> probe(File file) throws Exception {
        Map<String, String> facts = new HashMap<>();
        java.util.TreeSet<String> types = new java.util.TreeSet<>();
        for (String line : run(List.of("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration,format_name", "-of", "default=nw=1", file.getAbsolutePath()))) {
            // The limit of 2 keeps any '=' inside the value. Lines without '=' are skipped.
            String[] kv = line.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            if (kv[0].equals("codec_type")) {
                types.add(kv[1]);
            } else if (!facts.containsKey(kv[0]) && !kv[1].equals("N/A")) {
                facts.put(kv[0], kv[1]);
            }
        }
        // The TreeSet sorts and removes duplicates, giving "audio,video" or "video". It gives ""
        // when no stream reported a type.
        facts.put("codec_type", String.join(",", types));
        return facts;
    }

    /** Registers the file's facts with MediaMetadataRetriever, MediaPlayer, MediaExtractor and MediaStore. */
    public static void register(File file) throws Exception {
        Map<String, String> f = probe(file);
        String path = file.getAbsolutePath();
        // Seconds to rounded milliseconds, e.g. "2.000000" gives 2000. A file without a duration
        // fails here.
        long ms = Math.round(Double.parseDouble(f.get("duration")) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, f.get("width"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, f.get("height"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // Second argument 0: no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        // The shadow's own end event restarts a looping player, and its handler then schedules the
        // next pass once more, so the queued events double each pass. This end event rewinds a
        // looping player in place and leaves the one scheduling to the handler.
        info.events.clear();
        info.scheduleEventAtOffset((int) ms, (mp, smp) -> {
            if (mp.isLooping()) {
                // the position is this offset plus the time since the start: back to 0, still playing
                smp.setCurrentPosition(0);
                smp.setCurrentPosition(-smp.getCurrentPositionRaw());
            } else {
                // A non-looping player stops at the end and tells its completion listener.
                smp.doStop();
                smp.invokeCompletionListener();
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc",
                Integer.parseInt(f.get("width")), Integer.parseInt(f.get("height"))), new byte[0]);
        if (f.get("codec_type").contains("audio")) {
            // Added only when ffprobe saw an audio stream.
            ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        }
        // Same column order as Store.query's all: _ID, DATA, DURATION, DATE_ADDED. IDs count from
        // 1 in registration order. Adding the row index gives each later file a later DATE_ADDED,
        // e.g. the third gets now + 2.
        Store.rows.add(new Object[]{Store.rows.size() + 1, path, ms, System.currentTimeMillis() / 1000 + Store.rows.size()});
    }

    /** Adds an audio file to the stand-in MediaStore; returns its content Uri, as a file picker hands it back. */
    public static Uri registerAudio(File file) {
        // Holds one audio file at a time, with ID 1 to match the returned Uri.
        Store.audio.clear();
        Store.audio.add(new Object[]{1, file.getAbsolutePath(), 0L, 0L});
        return Uri.parse("content://media/external/audio/media/1");
    }

    /** Installs an empty stand-in MediaStore; call before register. */
    public static void installStore() {
        Store.rows.clear();
        Store.audio.clear();
        Robolectric.buildContentProvider(Store.class).create("media");
    }

    /** Stand-in for the device's MediaStore: answers queries for the registered videos. */
    public static class Store extends ContentProvider {
        /**
         * Static, so every Store instance answers from the same rows. installStore empties them.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static final List<Object[]> audio = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] all = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED};
            // A null projection returns all four columns.
            String[] cols = projection == null ? all : projection;
            MatrixCursor c = new MatrixCursor(cols);
            // A path containing /audio/ reads the audio rows. Every other Uri reads the videos.
            List<Object[]> sorted = new ArrayList<>(uri.getPath().contains("/audio/") ? audio : rows);
            // Selection and args are ignored. Any sort containing DESC only reverses registration
            // order, so the newest comes first.
            if (sort != null && sort.contains("DESC")) {
                java.util.Collections.reverse(sorted);
            }
            for (Object[] row : sorted) {
                Object[] out = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    // A projected column outside the four gives index -1 and throws.
                    out[i] = row[java.util.Arrays.asList(all).indexOf(cols[i])];
                }
                c.addRow(out);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static List<String> run(List<String> cmd) throws Exception {
        // Only ffmpeg's stderr is merged, so its errors land in the failure message. ffprobe's
        // stderr stays out of the key=value lines.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(cmd.get(0).equals("ffmpeg")).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                lines.add(line);
            }
        }
        // The whole output is read before waiting. A non-zero exit throws with that output.
        if (p.waitFor() != 0) {
            throw new IllegalStateException(cmd + " failed: " + lines);
        }
        return lines;
    }
}
