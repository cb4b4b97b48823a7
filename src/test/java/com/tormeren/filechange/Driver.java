package com.tormeren.filechange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormeren.filechange.core.db.DbManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Drives screens the way a user does: launch, tap views by id name, wait, read and draw. */
public final class Driver {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Driver() {
    }

    /**
     * Clears the singletons that outlive one Robolectric application (the sandbox keeps static
     * fields). Robolectric runs it before it creates each test's application, so the app's own
     * start opens its stores afresh (META-INF/services names it).
     */
    public static final class FreshStatics implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // Nulling these statics makes the next access build a new instance for the new
            // application. A renamed class or field fails setup here, so a store from the previous
            // test is never reused.
            try {
                setStatic("com.tormeren.filechange.core.db2.SkinHelperDB", "mHelper");
                setStatic("com.tormeren.filechange.core.utils.DialogUtil", "dialog");
                setStatic("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance");
                // DbManager keeps its helper on the singleton instance rather than in a static, so
                // it is cleared through getInstance.
                Field helper = DbManager.class.getDeclaredField("helper");
                helper.setAccessible(true);
                helper.set(DbManager.getInstance(), null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts the device on a connected Wi-Fi network. */
    public static void onWifi(android.content.Context app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Works only for static fields, because the receiver passed is null.
     */
    private static void setStatic(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Only activities opened through launch are recorded; controller returns null for any other.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        // setup runs create, start, postCreate, resume and visible. Window focus is then given, as
        // a device does once the window is shown.
        T activity = c.setup().windowFocusChanged(true).get();
        CONTROLLERS.put(activity, c);
        // Lets loading started in onCreate or onResume post its results before the test reads the
        // screen.
        settle(300);
        return activity;
    }

    /** The controller of an activity that launch opened, to pause and resume it. */
    public static ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** Opens the activity that the given one started last, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity followStarted(Activity from) throws ClassNotFoundException {
        // This consumes the recorded intent, so calling again does not return the same one.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent with no component, such as a chooser or ACTION_VIEW, has nothing to launch.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        // The named class must be on the test classpath, or ClassNotFoundException is thrown.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(cls, next);
    }

    /** Runs the main looper for about ms milliseconds, letting worker threads post back. */
    public static void settle(long ms) {
        // The loop uses wall-clock time because worker threads run in real time. It runs at least
        // once, even when ms is 0 or negative.
        long end = System.currentTimeMillis() + ms;
        do {
            // Each pass advances the paused looper clock by 20 ms and runs what is due. The sleep
            // then gives worker threads real time to post. settle(300) is about 15 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or timeoutMs passes; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The check follows each idle, so a condition met early returns without waiting out
            // the timeout.
            if (condition.getAsBoolean()) {
                return true;
            }
            // Each pass sleeps 50 ms but advances the looper clock only 20 ms. A 3000 ms timeout
            // is about 60 passes and about 1.2 s of looper time.
            sleep(50);
        }
        // The condition gets one more check after a final idle, so work posted during the last
        // sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The caller keeps looping instead of getting an
            // exception.
            Thread.currentThread().interrupt();
        }
    }

    public static <T extends View> T view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // A result of 0 means no id resource has that name. A null from findViewById means the id
        // exists but is not in this layout.
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        return activity.findViewById(id);
    }

    public static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        // Calls the click listener directly, with no touch dispatch, then lets the results settle.
        v.performClick();
        settle(200);
    }

    /** Drags a finger from the middle of the view by dx, dy pixels. */
    public static void drag(View v, float dx, float dy) {
        // Coordinates are relative to the view; an unmeasured view gives 0, 0.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        // All three events share downTime 0, so they read as one gesture over 100 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle(100);
    }

    /** Texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden parent hides its whole subtree. INVISIBLE and GONE are both skipped, as is
        // empty text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first, in child index order.
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The dialog on top, if one is showing. */
    public static Dialog shownDialog() {
        // The latest dialog is returned even after it is dismissed, so isShowing filters that case
        // out.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Draws the view into a PNG file (needs @GraphicsMode(NATIVE) for real pixels). */
    public static void png(View root, File file) throws Exception {
        // An unmeasured view has size 0, and createBitmap rejects a 0 width or height. 1080 by
        // 1920 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
