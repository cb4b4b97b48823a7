/*
 * Stand-in for the Leonids particle library (com.plattysoft.leonids), which no registry here
 * serves. A plain one with only the members the app calls: each particle is an ImageView that
 * flies out from the emitter in a random direction of the angle range and fades at the end of its
 * life; acceleration and spin are taken and not drawn. See README, "Stand-ins".
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    private final ViewGroup parent;
    private final Resources res;
    private final int[] drawables;
    private final long timeToLive;
    private final Random random = new Random();
    private float scaleMin = 1f, scaleMax = 1f;
    private float speedMin, speedMax;
    private int angleMin, angleMax;

    /** Particles are drawn over the activity's whole window. */
    public ParticleSystem(Activity activity, int maxParticles, int[] drawableRes, long timeToLive) {
        this((ViewGroup) activity.getWindow().getDecorView(), activity.getResources(), maxParticles, drawableRes,
                timeToLive);
    }

    /** Particles are drawn inside parent. */
    public ParticleSystem(ViewGroup parent, Resources res, int maxParticles, int[] drawableRes, long timeToLive) {
        this.parent = parent;
        this.res = res;
        this.drawables = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        scaleMin = min;
        scaleMax = max;
        return this;
    }

    /** Speed in dp per millisecond, angles in degrees clockwise from the x axis. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float min, float max) {
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        return this;
    }

    /** Fires numParticles at once from the centre of emitter. */
    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        int[] at = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        for (int i = 0; i < numParticles; i++) {
            launch(at[0] - origin[0] + emitter.getWidth() / 2f, at[1] - origin[1] + emitter.getHeight() / 2f, interpolator);
        }
    }

    /** Emits particlesPerSecond from (x, y) in parent's coordinates for emittingTime milliseconds. */
    public void emit(final int x, final int y, int particlesPerSecond, int emittingTime) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (long t = 0; t < emittingTime; t += 1000L / Math.max(1, particlesPerSecond)) {
            handler.postDelayed(() -> launch(x, y, new LinearInterpolator()), t);
        }
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void launch(float x, float y, Interpolator pace) {
        final ImageView particle = new ImageView(parent.getContext());
        particle.setImageDrawable(res.getDrawable(drawables[random.nextInt(drawables.length)], null));
        parent.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        particle.setX(x);
        particle.setY(y);
        particle.setScaleX(between(scaleMin, scaleMax));
        particle.setScaleY(particle.getScaleX());
        double angle = Math.toRadians(between(angleMin, angleMax));
        float distance = between(speedMin, speedMax) * res.getDisplayMetrics().density * timeToLive;
        particle.animate().translationXBy((float) (distance * Math.cos(angle)))
                .translationYBy((float) (distance * Math.sin(angle))).alpha(0f)
                .setDuration(timeToLive).setInterpolator(pace)
                .withEndAction(() -> parent.removeView(particle));
    }
}
