/*
 * Plays a one-off burst of like-icon particles through the Leonids ParticleSystem, drawing from
 * eight drawables. The three entry points share the same tuning and differ only in where particles
 * come from: an Activity anchored on a view, an Activity at raw coordinates, or a given ViewGroup
 * with Resources.
 */
package com.dratetia.libraries.clui

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.plattysoft.leonids.ParticleSystem

object LikeAnimationKts {

    @JvmStatic
    fun likeAnimation(activity: Activity, view: View) {

        val images = arrayOf(
            R.drawable.like1,
            R.drawable.like2,
            R.drawable.like3,
            R.drawable.like4,
            R.drawable.like5,
            R.drawable.like6,
            R.drawable.like7,
            R.drawable.like8
        ).toIntArray()

        // Up to 100 live particles, each lasting 800 ms.
        val system = ParticleSystem(activity, 100, images, 800)
        system.setScaleRange(1.0f, 1.3f)
        // Speed varies from 0.3 to 0.9, and angles 180 to 360 degrees in screen coordinates, where
        // y grows downward, send particles through the upper half-circle.
        system.setSpeedModuleAndAngleRange(0.3f, 0.9f, 180, 360)
        // A tiny pull at 90 degrees, straight down, bends the rising icons back toward the bottom.
        system.setAcceleration(0.0001f, 90)
        system.setRotationSpeedRange(90f, 180f)
        // Alpha falls over the last 200 ms of each particle's 800 ms life.
        system.setFadeOut(200, AccelerateInterpolator())
        // Releases all 10 particles at once from view.
        system.oneShot(view, 10, DecelerateInterpolator())
    }

    @JvmStatic
    fun likeAnimationXY(activity: Activity, x: Int, y: Int) {
        val images = arrayOf(
            R.drawable.like1,
            R.drawable.like2,
            R.drawable.like3,
            R.drawable.like4,
            R.drawable.like5,
            R.drawable.like6,
            R.drawable.like7,
            R.drawable.like8
        ).toIntArray()

        val system = ParticleSystem(activity, 100, images, 800)
        system.setScaleRange(1.0f, 1.3f)
        system.setSpeedModuleAndAngleRange(0.3f, 0.9f, 180, 360)
        system.setAcceleration(0.0001f, 90)
        system.setRotationSpeedRange(90f, 180f)
        system.setFadeOut(200, AccelerateInterpolator())
        // Unlike oneShot, this emits continuously at 10 particles per second for 500 ms from the
        // point (x, y).
        system.emit(x, y, 10, 500)
    }

    @JvmStatic
    fun likeAnimationView(parent: ViewGroup, res: Resources, emitter: View) {
        val images = arrayOf(
            R.drawable.like1,
            R.drawable.like2,
            R.drawable.like3,
            R.drawable.like4,
            R.drawable.like5,
            R.drawable.like6,
            R.drawable.like7,
            R.drawable.like8
        ).toIntArray()

        // Takes parent and res directly, so no Activity is needed, and particles are drawn inside
        // parent.
        val system = ParticleSystem(parent, res, 100, images, 800)
        system.setScaleRange(1.0f, 1.3f)
        system.setSpeedModuleAndAngleRange(0.3f, 0.9f, 180, 360)
        system.setAcceleration(0.0001f, 90)
        system.setRotationSpeedRange(90f, 180f)
        system.setFadeOut(200, AccelerateInterpolator())
        system.oneShot(emitter, 10, DecelerateInterpolator())
    }
}
