/*
 * Wraps ImageWaterMarkActivity so the screen runs full-screen with no title bar and inflates
 * activity_image_water_mark. Once the layout is set, it binds rcy_type and the back button's
 * click, then calls afterview. loadTemplateType is rerouted onto a BackgroundExecutor worker, so
 * the parent's body runs off the UI thread and the caller returns at once.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageWaterMarkActivity_ extends ImageWaterMarkActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current before super.onCreate, and the listener
        // registered next attaches to it; the previous notifier is put back right after the
        // parent's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both the fullscreen flag and the no-title request must come before any content is set,
        // because requesting a window feature after content exists throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_image_water_mark);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call to setContentView notifies the listener, so binding and afterview run again
        // if the layout is ever set a second time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rcy_type is assigned without a null check, so afterview sees null if the layout lacks
        // that id.
        rcy_type = ((RecyclerView) hasViews.internalFindViewById(R.id.rcy_type));
        View view_local_back_iv = hasViews.internalFindViewById(R.id.local_back_iv);
        if (view_local_back_iv != null) {
            view_local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageWaterMarkActivity_.this.local_back_iv();
                }
            });
        }
        // afterview runs only after the field above is assigned and the click is wired, so it can
        // rely on both.
        afterview();
    }

    @Override
    void loadTemplateType() {
        // The task is queued with zero delay and this override returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Calling through super runs the parent's body on the worker thread; calling
                    // the override again would only queue another task.
                    ImageWaterMarkActivity_.super.loadTemplateType();
                } catch (Throwable e) {
                    // Any throwable from the parent is passed to the default uncaught-exception
                    // handler, so it is reported like a crash instead of ending silently inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
