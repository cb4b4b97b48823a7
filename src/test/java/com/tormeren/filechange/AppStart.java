package com.tormeren.filechange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The app's start under Robolectric (see README): launches a launcher activity of the manifest,
 * then taps the views named in -Dstart.click (comma separated id names; "back" presses Back),
 * following any screen a tap opens. After each step it saves target/start/step-N.png and prints
 * the texts on the screen. -Dstart.activity picks a launcher entry by class name (default: the
 * first); -Dstart.wait is the time in ms each step waits for work to finish (default 1500).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(App.PERMISSIONS_REQUIRED);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        long wait = Long.parseLong(System.getProperty("start.wait", "1500"));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        String wanted = System.getProperty("start.activity", "");
        String name = null;
        for (ResolveInfo info : launchers) {
            System.out.println("launcher entry: " + info.activityInfo.name);
            if (name == null && info.activityInfo.name.endsWith(wanted)) {
                name = info.activityInfo.name;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity screen = Driver.launch(cls, new Intent(main).setClassName(app, name));
        Driver.settle(wait);
        show(screen, 0);

        String clicks = System.getProperty("start.click", "");
        int step = 1;
        for (String target : clicks.split(",")) {
            target = target.trim();
            if (target.isEmpty()) {
                continue;
            }
            System.out.println("== tap " + target);
            if (target.equals("back")) {
                screen.onBackPressed();
            } else {
                Dialog dialog = Driver.shownDialog();
                int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
                View v = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : Driver.view(screen, target);
                v.performClick();
            }
            Driver.settle(wait);
            Activity next = Driver.followStarted(screen);
            if (next != null) {
                screen = next;
                Driver.settle(wait);
            }
            show(screen, step++);
        }
    }

    private static void show(Activity screen, int step) throws Exception {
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
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
