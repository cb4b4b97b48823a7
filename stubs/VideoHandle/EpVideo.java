/*
 * Stand-in for the FFmpeg-based video editing library the app calls (packages Jni and VideoHandle),
 * which no registry serves. It runs Debian's ffmpeg and ffprobe. See README, "Stand-ins".
 */
package VideoHandle;

/** One input video and the edits to apply to it. */
public class EpVideo {
    final String path;
    int rotation;
    boolean mirror;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Rotates clockwise by 90, 180 or 270 degrees; mirror flips it left to right first. */
    public EpVideo rotation(int rotation, boolean isMirror) {
        this.rotation = rotation;
        this.mirror = isMirror;
        return this;
    }

    /** The video filter chain for these edits, or null when there is none. */
    String filters() {
        StringBuilder f = new StringBuilder();
        if (mirror) {
            f.append("hflip");
        }
        String turn = rotation == 90 ? "transpose=1" : rotation == 180 ? "hflip,vflip" : rotation == 270 ? "transpose=2" : null;
        if (turn != null) {
            f.append(f.length() > 0 ? "," : "").append(turn);
        }
        return f.length() > 0 ? f.toString() : null;
    }
}
