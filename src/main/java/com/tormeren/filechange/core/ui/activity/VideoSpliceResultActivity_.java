/*
 * Wraps VideoSpliceResultActivity, the same way as the other result screens: full-screen with no
 * title bar on activity_video_splice_result. It binds the video view, bottom bar, work, open and
 * share texts, wires the back and work clicks, then runs afterView. showMsg and the two dialog
 * methods are posted to the UI thread, so they can be called from any thread and run in posting
 * order.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tormeren.filechange.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoSpliceResultActivity_ extends VideoSpliceResultActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the listener registered next attaches to it;
        // the earlier notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The window flags and the title request are set before the parent creates anything, as
        // feature requests after content exist throw.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override still notifies the instance notifier,
        // so the views are bound here.
        setContentView(R.layout.activity_video_splice_result);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this overload rebinds the fields and calls afterView again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are bound without null checks; only the two click targets below are
        // guarded.
        local_video_view = ((VideoView) hasViews.internalFindViewById(R.id.local_video_view));
        tv_doWork = ((TextView) hasViews.internalFindViewById(R.id.tv_doWork));
        ll_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom));
        tv_open = ((TextView) hasViews.internalFindViewById(R.id.tv_open));
        tv_share = ((TextView) hasViews.internalFindViewById(R.id.tv_share));
        // The back button is kept only as a local view, so the parent never holds it as a field.
        View view_local_back_iv = hasViews.internalFindViewById(R.id.local_back_iv);
        if (view_local_back_iv != null) {
            view_local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoSpliceResultActivity_.this.local_back_iv();
                }
            });
        }
        // The work click is attached only when tv_doWork is in the layout.
        if (tv_doWork != null) {
            tv_doWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoSpliceResultActivity_.this.tv_doWork();
                }
            });
        }
        // afterView runs after every field above is assigned.
        afterView();
    }

    @Override
    void showMsg(final String msg) {
        // Posting means showMsg returns before the text is shown; messages appear in the order
        // they were sent.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // super reaches the parent's body; calling the override would only post another
                // task.
                VideoSpliceResultActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    public void showProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // A dialog requested from a worker thread is still built on the UI thread.
                VideoSpliceResultActivity_.super.showProgressDialog();
            }
        }, 0L);
    }

    @Override
    public void closeProgressDailog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Because it shares the UI queue with showProgressDialog, a close posted later
                // never overtakes an earlier open.
                VideoSpliceResultActivity_.super.closeProgressDailog();
            }
        }, 0L);
    }
}
