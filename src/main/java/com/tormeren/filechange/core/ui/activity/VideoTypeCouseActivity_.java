/*
 * Wraps VideoTypeCouseActivity: inflates activity_video_type_couse without touching the window
 * flags, binds rl_back, title and rcy, wires the back click and calls afterView. getData is moved
 * onto a BackgroundExecutor worker, while refreshList and showMsg are posted to the UI thread. So
 * the paging network loop runs off the main thread, and its results and error message reach the
 * views on it.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.Course;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTypeCouseActivity_ extends VideoTypeCouseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is current during the parent's onCreate, so the listener
        // registered next attaches to it; the old notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overriding setContentView notifies at once, so binding and afterView happen inside
        // onCreate.
        setContentView(R.layout.activity_video_type_couse);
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
        // Field types come from the generic lookup, so a view of the wrong class fails with
        // ClassCastException at assignment.
        rl_back = hasViews.internalFindViewById(R.id.rl_back);
        title = hasViews.internalFindViewById(R.id.title);
        rcy = hasViews.internalFindViewById(R.id.rcy);
        if (rl_back != null) {
            rl_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoTypeCouseActivity_.this.rl_back();
                }

            }
            );
        }
        // afterView calls getData, which now returns at once; the list stays empty until
        // refreshList is posted from the worker.
        afterView();
    }

    @Override
    void getData(final String courseName) {
        // Queued with zero delay; the caller returns before any request is made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // super runs the parent's paging loop on this worker thread; calling the
                    // override again would only queue another task.
                    VideoTypeCouseActivity_.super.getData(courseName);
                } catch (Throwable e) {
                    // Throwables not caught by the parent's own handler, such as errors, go to the
                    // default uncaught-exception handler instead of vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshList(final List<Course> courses) {
        // The list handed over is the local one built in getData and not touched after this call,
        // so it can be passed to the UI thread without copying.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoTypeCouseActivity_.super.refreshList(courses);
            }
        }, 0L);
    }

    @Override
    void showMsg(final String msg) {
        // The load-failure message comes from the worker thread, so it is posted to the UI thread;
        // the caller does not wait.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoTypeCouseActivity_.super.showMsg(msg);
            }
        }, 0L);
    }
}
