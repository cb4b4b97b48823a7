/*
 * Stand-in for the FFmpeg-based video editing library the app calls (packages Jni and VideoHandle),
 * which no registry serves. It runs Debian's ffmpeg and ffprobe. See README, "Stand-ins".
 */
package Jni;

import VideoHandle.OnEditorListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an ffmpeg command line. Runs go one at a time on a worker thread, like the native library;
 * the listener is called on that thread. The ffmpeg binary is the system property "ffmpeg.path"
 * (default: ffmpeg on the PATH).
 */
public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ffmpeg");
        t.setDaemon(true);
        return t;
    });

    /**
     * cmds[0] is the program name "ffmpeg"; duration is the expected output length in
     * microseconds (0: unknown, no progress is reported).
     */
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        String[] args = cmds.clone();
        WORKER.execute(() -> {
            boolean ok = run(args, duration, listener);
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        });
    }

    private static boolean run(String[] cmds, long duration, OnEditorListener listener) {
        List<String> argv = new ArrayList<>();
        argv.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        argv.add("-nostdin");
        argv.add("-hide_banner");
        for (int i = 1; i < cmds.length; i++) {
            argv.add(cmds[i]);
        }
        try {
            Process p = new ProcessBuilder(argv).redirectErrorStream(true).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = out.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    if (duration > 0 && m.find()) {
                        double sec = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
                        listener.onProgress((float) Math.min(1.0, sec * 1e6 / duration));
                    }
                }
            }
            int code = p.waitFor();
            if (code != 0) {
                System.err.println("ffmpeg exited with " + code + ": " + argv);
            }
            return code == 0;
        } catch (Exception e) {
            System.err.println("ffmpeg could not run: " + e);
            return false;
        }
    }
}
