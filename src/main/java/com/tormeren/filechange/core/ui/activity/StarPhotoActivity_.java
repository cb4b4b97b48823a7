/*
 * Wraps StarPhotoActivity: inflates activity_star_photo, binds rl_back and rcy, wires the back
 * click and then calls afterView. Unlike the wrappers that go full-screen, it leaves the window
 * flags and title bar alone. showMsg is posted to the UI thread so it can be called from any
 * thread.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.tormeren.filechange.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StarPhotoActivity_ extends StarPhotoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current during the parent's onCreate, so the listener
        // registered next attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overriding setContentView notifies listeners at once, so onViewChanged and afterView
        // run before onCreate returns.
        setContentView(R.layout.activity_star_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The generic lookup takes its type from the field, so no cast is written; a view of the
        // wrong class would throw ClassCastException on assignment.
        rl_back = hasViews.internalFindViewById(R.id.rl_back);
        rcy = hasViews.internalFindViewById(R.id.rcy);
        if (rl_back != null) {
            rl_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StarPhotoActivity_.this.rl_back();
                }

            }
            );
        }
        // The layout must contain rcy, because afterView uses it without a null check.
        afterView();
    }

    @Override
    void showMsg(final String msg) {
        // Posting lets the camera-missing message be raised from any thread; the caller does not
        // wait for it to appear.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StarPhotoActivity_.super.showMsg(msg);
            }
        }, 0L);
    }
}
