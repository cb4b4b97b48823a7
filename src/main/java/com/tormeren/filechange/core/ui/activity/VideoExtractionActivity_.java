/*
 * Sets up a full-screen, untitled window, inflates activity_video_extraction, assigns the
 * inherited view fields and wires the back and tv_doWork clicks. The notifier swap in onCreate
 * lets init_ register this activity, so the later setContentView call fires onViewChanged, which
 * binds the views and ends with afterView. Progress and message methods are re-routed to the main
 * thread, and IntentBuilder_ launches this class.
 */
package com.tormeren.filechange.core.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoExtractionActivity_ extends VideoExtractionActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current only while init_ registers the listener; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Window flags and the no-title request run before super.onCreate and before any content
        // view, since window features must be requested before the content is created.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, so all bound view fields
        // stay null until this call returns.
        setContentView(R.layout.activity_video_extraction);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; returns null when the id is absent from the layout.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the layout is attached so the lookups in onViewChanged succeed; the two
        // overloads below do the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VideoExtractionActivity_.IntentBuilder_ intent(Context context) {
        return new VideoExtractionActivity_.IntentBuilder_(context);
    }

    public static VideoExtractionActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VideoExtractionActivity_.IntentBuilder_(fragment);
    }

    public static VideoExtractionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VideoExtractionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was stored; putBean overwrites any earlier entry
        // for the same key.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave their fields null, and the listener steps below skip
        // those views.
        local_video_view = (VideoView) hasViews.internalFindViewById(R.id.local_video_view);
        tv_doWork = (TextView) hasViews.internalFindViewById(R.id.tv_doWork);
        local_back_iv = (ImageView) hasViews.internalFindViewById(R.id.local_back_iv);
        ll_bottom = (LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom);
        tv_open = (TextView) hasViews.internalFindViewById(R.id.tv_open);
        tv_share = (TextView) hasViews.internalFindViewById(R.id.tv_share);
        if (local_back_iv != null) {
            local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtractionActivity_.this.local_back_iv();
                }
            });
        }
        // A click on tv_doWork starts the extraction defined in the parent class.
        if (tv_doWork != null) {
            tv_doWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtractionActivity_.this.tv_doWork();
                }
            });
        }
        // Runs once every field is set and both listeners are attached.
        afterView();
    }

    @Override
    public void showProgressDialog() {
        // Posts the parent call to the main thread with zero delay, so extraction callbacks can
        // call it from their own thread; closeProgressDailog and showMsg below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoExtractionActivity_.super.showProgressDialog();
            }
        }, 0);

    }

    @Override
    public void closeProgressDailog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoExtractionActivity_.super.closeProgressDailog();
            }
        }, 0);

    }

    /**
     * msg is final so the queued runnable passes it unchanged to the parent.
     */
    @Override
    void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoExtractionActivity_.super.showMsg(msg);
            }
        }, 0);

    }

    /**
     * Intent builder targeting VideoExtractionActivity_. It stores the fragment it came from so
     * that a result goes back to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<VideoExtractionActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, VideoExtractionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must already be attached.
            super(fragment.getActivity(), VideoExtractionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoExtractionActivity_.class);
            supportFragment_ = fragment;
        }

        /**
         * Precedence runs androidx fragment, platform fragment, Activity context, then plain
         * Context. The last one starts without a result, so requestCode has no effect there.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
