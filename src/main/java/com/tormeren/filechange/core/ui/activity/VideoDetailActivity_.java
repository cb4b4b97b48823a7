/*
 * Wraps VideoDetailActivity: a full-screen screen with no title bar on activity_video_detail. It
 * binds video_view and local_back_iv, wires the back click, then calls afterView, which starts
 * playback.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.tormeren.filechange.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoDetailActivity_ extends VideoDetailActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is current only while the parent's onCreate runs; the listener
        // registered next attaches to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both the fullscreen flag and the no-title request have to be set before any content is
        // added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overriding setContentView notifies at once, so the video is loaded and started
        // before onCreate returns.
        setContentView(R.layout.activity_video_detail);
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
        // video_view has no null check, and afterView dereferences it, so the layout must define
        // this id.
        video_view = ((VideoView) hasViews.internalFindViewById(R.id.video_view));
        local_back_iv = ((ImageView) hasViews.internalFindViewById(R.id.local_back_iv));
        // Only the back button is null-checked; if it is missing, the screen simply has no back
        // click.
        if (local_back_iv != null) {
            local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoDetailActivity_.this.local_back_iv();
                }
            });
        }
        afterView();
    }
}
