/*
 * Stand-in for the FFmpeg-based video editing library the app calls (packages Jni and VideoHandle),
 * which no registry serves. It runs Debian's ffmpeg and ffprobe. See README, "Stand-ins".
 */
package VideoHandle;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import java.util.List;

/** Edits built from EpVideo descriptions. */
public class EpEditor {

    public enum Format { MP4, MP3 }

    public enum PTS { VIDEO, AUDIO, ALL }

    public static class OutputOption {
        final String outPath;
        int width;
        int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /** Scale filter to the set size (0 keeps the source size). */
        String scale() {
            return width > 0 && height > 0 ? "scale=" + width + ":" + height : null;
        }
    }

    /** Applies the video's edits (and the output size, if set) in one ffmpeg run. */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        CmdList cmd = new CmdList().append("ffmpeg").append("-y").append("-i").append(video.path);
        String filters = join(video.filters(), output.scale());
        if (filters != null) {
            cmd.append("-vf").append(filters);
        }
        cmd.append(output.outPath);
        FFmpegCmd.exec(cmd.toArray(new String[0]), VideoUitls.getDuration(video.path), listener);
    }

    /**
     * Joins the videos one after another. Each is fitted into the output size (letterboxed); the
     * result has sound only when every input has sound.
     */
    public static void merge(List<EpVideo> videos, OutputOption output, OnEditorListener listener) {
        CmdList cmd = new CmdList().append("ffmpeg").append("-y");
        boolean audio = true;
        long duration = 0;
        for (EpVideo v : videos) {
            cmd.append("-i").append(v.path);
            audio &= VideoUitls.hasAudio(v.path);
            duration += VideoUitls.getDuration(v.path);
        }
        int w = output.width, h = output.height;
        StringBuilder graph = new StringBuilder();
        StringBuilder inputs = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            graph.append("[").append(i).append(":v]")
                    .append(join(videos.get(i).filters(), "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease"))
                    .append(",pad=").append(w).append(":").append(h).append(":(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
            inputs.append("[v").append(i).append("]").append(audio ? "[" + i + ":a]" : "");
        }
        graph.append(inputs).append("concat=n=").append(videos.size()).append(":v=1:a=").append(audio ? 1 : 0);
        graph.append(audio ? "[v][a]" : "[v]");
        cmd.append("-filter_complex").append(graph.toString()).append("-map").append("[v]");
        if (audio) {
            cmd.append("-map").append("[a]");
        }
        cmd.append(output.outPath);
        FFmpegCmd.exec(cmd.toArray(new String[0]), duration, listener);
    }

    private static String join(String a, String b) {
        if (a == null) {
            return b;
        }
        return b == null ? a : a + "," + b;
    }
}
