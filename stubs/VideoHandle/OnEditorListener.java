/*
 * Stand-in for the FFmpeg-based video editing library the app calls (packages Jni and VideoHandle),
 * which no registry serves. It runs Debian's ffmpeg and ffprobe. See README, "Stand-ins".
 */
package VideoHandle;

/** Result of one editing run: onProgress (0..1) while it runs, then onSuccess or onFailure. */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
