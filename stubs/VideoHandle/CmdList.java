/*
 * Stand-in for the FFmpeg-based video editing library the app calls (packages Jni and VideoHandle),
 * which no registry serves. It runs Debian's ffmpeg and ffprobe. See README, "Stand-ins".
 */
package VideoHandle;

import java.util.ArrayList;

/** An ffmpeg argument list, built one argument at a time. */
public class CmdList extends ArrayList<String> {

    public CmdList append(String s) {
        add(s);
        return this;
    }

    public CmdList append(long n) {
        add(String.valueOf(n));
        return this;
    }
}
