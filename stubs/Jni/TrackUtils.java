/*
 * Stand-in for the FFmpeg-based video editing library the app calls (packages Jni and VideoHandle),
 * which no registry serves. It runs Debian's ffmpeg and ffprobe. See README, "Stand-ins".
 */
package Jni;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/** Picks the first video or audio track of an extractor. */
public class TrackUtils {

    public static int selectVideoTrack(MediaExtractor extractor) {
        return select(extractor, "video/");
    }

    public static int selectAudioTrack(MediaExtractor extractor) {
        return select(extractor, "audio/");
    }

    /** Selects and returns the first track whose MIME type starts with prefix, or -1. */
    private static int select(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }
}
