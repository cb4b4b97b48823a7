/*
 * Stand-in for the Leonids particle library (com.plattysoft.leonids), which no registry here
 * serves. Only the members the app calls; each particle is a plain ImageView animated over its
 * life. See README, "Stand-ins".
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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

/**
 * Particles fly from an emitter point in a random direction and speed, under a constant
 * acceleration, spinning and scaled at random, and fade out at the end of their life. Speeds are
 * in dp per millisecond, acceleration in dp per square millisecond, angles in degrees clockwise
 * from the x axis (screen y grows downward). At most maxParticles live at once.
 */
public class ParticleSystem {
    private final ViewGroup parent;
    private final Resources res;
    private final int maxParticles;
    private final int[] drawables;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int alive;
    private float scaleMin = 1f, scaleMax = 1f;
    private float speedMin, speedMax;
    private int angleMin, angleMax;
    private float acceleration;
    private int accelerationAngle;
    private float rotationMin, rotationMax;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    /** Particles are drawn over the activity's whole window. */
    public ParticleSystem(Activity activity, int maxParticles, int[] drawableRes, long timeToLive) {
        this((ViewGroup) activity.getWindow().getDecorView(), activity.getResources(), maxParticles, drawableRes,
                timeToLive);
    }

    /** Particles are drawn inside parent and clipped to it. */
    public ParticleSystem(ViewGroup parent, Resources res, int maxParticles, int[] drawableRes, long timeToLive) {
        this.parent = parent;
        this.res = res;
        this.maxParticles = maxParticles;
        this.drawables = drawableRes;
        this.timeToLive = timeToLive;
        this.density = res.getDisplayMetrics().density;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        scaleMin = min;
        scaleMax = max;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float min, float max) {
        rotationMin = min;
        rotationMax = max;
        return this;
    }

    /** The last milliseconds of each particle's life, during which it fades to transparent. */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOut = milliseconds;
        fadeInterpolator = interpolator;
        return this;
    }

    /** Fires numParticles at once from the centre of emitter; interpolator paces their flight. */
    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        int[] at = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        float x = at[0] - origin[0] + emitter.getWidth() / 2f;
        float y = at[1] - origin[1] + emitter.getHeight() / 2f;
        for (int i = 0; i < numParticles; i++) {
            launch(x, y, interpolator);
        }
    }

    /** Emits particlesPerSecond from (x, y) in parent's coordinates for emittingTime milliseconds. */
    public void emit(final int x, final int y, int particlesPerSecond, int emittingTime) {
        long step = 1000L / Math.max(1, particlesPerSecond);
        for (long t = 0; t < emittingTime; t += step) {
            handler.postDelayed(() -> launch(x, y, new LinearInterpolator()), t);
        }
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void launch(final float x, final float y, final Interpolator pace) {
        if (alive >= maxParticles || drawables.length == 0) {
            return;
        }
        alive++;
        final ImageView particle = new ImageView(parent.getContext());
        particle.setImageDrawable(res.getDrawable(drawables[random.nextInt(drawables.length)], null));
        particle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final float halfW = particle.getMeasuredWidth() / 2f;
        final float halfH = particle.getMeasuredHeight() / 2f;
        parent.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        float scale = between(scaleMin, scaleMax);
        particle.setScaleX(scale);
        particle.setScaleY(scale);

        double angle = Math.toRadians(between(angleMin, angleMax));
        float speed = between(speedMin, speedMax) * density;
        final float vx = (float) (speed * Math.cos(angle));
        final float vy = (float) (speed * Math.sin(angle));
        double accAngle = Math.toRadians(accelerationAngle);
        final float ax = (float) (acceleration * density * Math.cos(accAngle));
        final float ay = (float) (acceleration * density * Math.sin(accAngle));
        final float spin = between(rotationMin, rotationMax);
        final float startRotation = random.nextFloat() * 360;

        ValueAnimator life = ValueAnimator.ofFloat(0f, 1f);
        life.setDuration(timeToLive);
        life.setInterpolator(new LinearInterpolator());
        life.addUpdateListener(animation -> {
            float elapsed = animation.getAnimatedFraction() * timeToLive;
            float t = pace.getInterpolation(animation.getAnimatedFraction()) * timeToLive;
            particle.setX(x - halfW + vx * t + ax * t * t / 2);
            particle.setY(y - halfH + vy * t + ay * t * t / 2);
            particle.setRotation(startRotation + spin * elapsed / 1000f);
            float left = timeToLive - elapsed;
            particle.setAlpha(fadeOut > 0 && left < fadeOut
                    ? 1f - fadeInterpolator.getInterpolation(1f - left / fadeOut) : 1f);
        });
        life.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
                alive--;
            }
        });
        life.start();
    }
}
