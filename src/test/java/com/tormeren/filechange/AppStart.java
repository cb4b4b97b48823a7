package com.tormeren.filechange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The app's start under Robolectric (see README). It plays the device: grants the permissions a
 * user would, is on Wi-Fi, registers the videos of -Dstart.videos (comma separated files) with
 * the media shadows and the stand-in MediaStore, puts -Dstart.clipboard on the clipboard, starts the
 * stand-in server (stubs/standin), and launches a launcher activity of the manifest
 * (-Dstart.activity picks one by class name; default NewMainActivity_; a comma-separated list
 * first runs the other named activities in turn, e.g. the sign-in LoginActivity_, each until it
 * finishes).
 * Then it taps, in order, the views named in -Dstart.click: an id name (the app's, or Android's
 * such as a dialog's button1), "id#n" for the n-th child of a list, "id#n.child" for the view
 * child inside that row, or "back"; "id=text" types text, "id~dx:dy" drags the view by dx, dy pixels. Screens
 * a tap opens are followed (the one under a new screen pauses, and resumes when it is on top
 * again), a screen that finishes hands its result to the one that asked, and a
 * request no screen answers (a file chooser) gets the sound file of -Dstart.audio when it asks for
 * sound, otherwise the file of -Dstart.pick.
 * After each step it saves target/start/step-N.png and prints the texts on the screen; each step
 * waits -Dstart.wait ms (default 1500), and longer while a loading dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int toasts;
    private android.net.Uri audio;

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(App.PERMISSIONS_REQUIRED);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Driver.onWifi(app);
        Media.installStore();
        for (String video : System.getProperty("start.videos", "").split(",")) {
            if (!video.trim().isEmpty()) {
                Media.register(new File(video.trim()).getAbsoluteFile());
                System.out.println("video registered: " + new File(video.trim()).getAbsolutePath());
            }
        }
        String clip = System.getProperty("start.clipboard", "");
        if (!clip.isEmpty()) {
            ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(android.content.ClipData.newPlainText("share", clip));
        }
        System.out.println("stand-in server on port " + standin.StandInServer.start().port());
        String sound = System.getProperty("start.audio", "");
        if (!sound.isEmpty()) {
            audio = Media.registerAudio(new File(sound).getAbsoluteFile());
        }
        long wait = Long.parseLong(System.getProperty("start.wait", "1500"));
        // Let the native graphics runtime look up its NIO classes on this thread, before image
        // loaders' worker threads first touch it.
        android.graphics.Bitmap warm = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(warm.getByteCount()));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        String[] steps = System.getProperty("start.activity", "").split(",", -1);
        for (int i = 0; i < steps.length - 1; i++) {
            for (android.content.pm.ActivityInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith(steps[i].trim())) {
                    System.out.println("== before the launcher: " + info.name);
                    open(new Intent().setClassName(app, info.name), -1, wait);
                    printToast();
                    screens.clear();
                    requestCodes.clear();
                    break;
                }
            }
        }
        String wanted = steps[steps.length - 1].trim().isEmpty() ? "NewMainActivity_" : steps[steps.length - 1].trim();
        String name = null;
        for (ResolveInfo info : launchers) {
            System.out.println("launcher entry: " + info.activityInfo.name);
            if (name == null && info.activityInfo.name.endsWith(wanted)) {
                name = info.activityInfo.name;
            }
        }
        open(new Intent(main).setClassName(app, name), -1, wait);
        show(0);

        int step = 1;
        for (String target : System.getProperty("start.click", "").split(",")) {
            target = target.trim();
            if (target.isEmpty()) {
                continue;
            }
            System.out.println("== tap " + target);
            Activity screen = screens.peek();
            if (target.equals("back")) {
                screen.onBackPressed();
            } else if (target.contains("=")) {
                ((android.widget.TextView) find(screen, target.substring(0, target.indexOf('=')))).setText(target.substring(target.indexOf('=') + 1));
            } else if (target.contains("~")) {
                String[] by = target.substring(target.indexOf('~') + 1).split(":");
                Driver.drag(find(screen, target.substring(0, target.indexOf('~'))), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
            } else {
                find(screen, target).performClick();
            }
            settle(wait);
            follow(wait);
            show(step++);
        }
        File outDir = new File(com.tormeren.filechange.core.Constants.VIDEO_EDIT_OUTPUT);
        File[] outputs = outDir.listFiles();
        if (outputs != null) {
            for (File out : outputs) {
                File copy = new File("target/start/out", out.getName());
                copy.getParentFile().mkdirs();
                java.nio.file.Files.copy(out.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                System.out.println("output file: " + out.getName() + " (" + out.length() + " bytes, copied to " + copy + ")");
            }
        }
    }

    private View find(Activity screen, String target) {
        String[] parts = target.split("#");
        int id = screen.getResources().getIdentifier(parts[0], "id", screen.getPackageName());
        if (id == 0) {
            id = screen.getResources().getIdentifier(parts[0], "id", "android"); // e.g. a dialog's button1
        }
        Dialog dialog = Driver.shownDialog();
        View v = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : screen.findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view " + parts[0] + " on " + screen.getClass().getSimpleName());
        }
        if (parts.length == 1) {
            return v;
        }
        String[] row = parts[1].split("\\.", 2); // "n" or "n.child"
        View item = ((ViewGroup) v).getChildAt(Integer.parseInt(row[0]));
        return row.length > 1 ? item.findViewById(screen.getResources().getIdentifier(row[1], "id", screen.getPackageName())) : item;
    }

    /** Waits the step time, then as long as a loading dialog shows (at most a minute). */
    private static void settle(long wait) {
        Driver.settle(wait);
        Driver.waitFor(() -> {
            Dialog d = Driver.shownDialog();
            return d == null || !d.getClass().getSimpleName().equals("LoadingDialog");
        }, 60000);
        Driver.settle(300);
    }

    /** Opens what the top screen started; returns finished screens' results to their callers. */
    private void follow(long wait) throws Exception {
        boolean changed = true;
        while (changed && !screens.isEmpty()) {
            changed = false;
            Activity top = screens.peek();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                open(next.intent, next.requestCode, wait);
                changed = true;
            } else if (next != null && answer(next.intent) != null) {
                shadowOf(top).receiveResult(next.intent, Activity.RESULT_OK, new Intent().setData(answer(next.intent)));
                settle(wait);
                changed = true;
            } else if (top.isFinishing() && screens.size() > 1) {
                screens.pop();
                int code = requestCodes.pop();
                Activity caller = screens.peek();
                Intent result = shadowOf(top).getResultIntent();
                System.out.println("   [finished] " + top.getClass().getSimpleName() + ", result " + shadowOf(top).getResultCode()
                        + (result != null && result.getExtras() != null ? " " + result.getExtras() : ""));
                if (code >= 0) {
                    shadowOf(caller).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                Driver.controller(caller).resume();
                settle(wait);
                changed = true;
            }
        }
    }

    /** The file a chooser gets: the sound of -Dstart.audio for a sound request, else -Dstart.pick. */
    private android.net.Uri answer(Intent request) {
        Intent inner = request.getParcelableExtra(Intent.EXTRA_INTENT);
        String type = inner != null ? inner.getType() : request.getType();
        if (audio != null && type != null && type.startsWith("audio")) {
            return audio;
        }
        String pick = System.getProperty("start.pick", "");
        return pick.isEmpty() ? null : android.net.Uri.fromFile(new File(pick).getAbsoluteFile());
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode, long wait) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            Driver.controller(screens.peek()).pause(); // covered by the new screen, resumed when it finishes
        }
        screens.push(Driver.launch(cls, intent));
        requestCodes.push(requestCode);
        settle(wait);
        follow(wait);
    }

    private void show(int step) throws Exception {
        Activity screen = screens.peek();
        View root = screen.getWindow().getDecorView();
        File png = new File("target/start/step-" + step + ".png");
        Driver.png(root, png);
        System.out.println("== screen " + step + ": " + screen.getClass().getSimpleName() + " (" + png + ")");
        for (String text : Driver.texts(root)) {
            System.out.println("   " + text);
        }
        Dialog dialog = Driver.shownDialog();
        if (dialog != null) {
            System.out.println("   [dialog] " + Driver.texts(dialog.getWindow().getDecorView()));
        }
        printToast();
    }

    private void printToast() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
