/*
 * Sets up the screen for VideoRemoveWatermarkActivity. onCreate prepares a fullscreen, untitled
 * window. setContentView then inflates the layout, which triggers onViewChanged. That callback
 * looks up each view into the inherited fields, attaches click handlers for the back, play, pause
 * and erase controls, and then runs afterView followed by afterview. showMsg, the progress dialog
 * methods and setCurrentText run their parent versions on the main thread, so the timer thread and
 * the edit callbacks can call them. IntentBuilder_ starts this screen from a Context, a platform
 * Fragment or a support Fragment.
 */
package com.tormeren.filechange.core.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.view.CutView2;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoRemoveWatermarkActivity_
        extends VideoRemoveWatermarkActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during init_ and is notified on each setContentView, which is
     * how onViewChanged comes to run with the new views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored per class through putBean; getBean returns null for a class that was never
     * stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration inside init_ lands here, then puts
        // the previous notifier back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Window features were already requested in init_, as Android requires them before any
        // content is added; this call fires onViewChanged.
        setContentView(R.layout.activity_video_remove_watermark);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the layout lacks the id, which is why onViewChanged checks the
        // clickable views before adding listeners.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the fields are rebound however the content is
        // set.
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

    public static VideoRemoveWatermarkActivity_.IntentBuilder_ intent(Context context) {
        return new VideoRemoveWatermarkActivity_.IntentBuilder_(context);
    }

    public static VideoRemoveWatermarkActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VideoRemoveWatermarkActivity_.IntentBuilder_(fragment);
    }

    public static VideoRemoveWatermarkActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VideoRemoveWatermarkActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type, so a layout view of another type throws
        // ClassCastException here.
        local_video_view = (VideoView) hasViews.internalFindViewById(R.id.local_video_view);
        local_back_iv = (ImageView) hasViews.internalFindViewById(R.id.local_back_iv);
        textureView = (TextureView) hasViews.internalFindViewById(R.id.textureView);
        tl_video = (RelativeLayout) hasViews.internalFindViewById(R.id.tl_video);
        tv_starttime = (TextView) hasViews.internalFindViewById(R.id.tv_starttime);
        seek_bar = (SeekBar) hasViews.internalFindViewById(R.id.seek_bar);
        tv_duration = (TextView) hasViews.internalFindViewById(R.id.tv_duration);
        btn_cleanwater = (Button) hasViews.internalFindViewById(R.id.btn_cleanwater);
        cv_video = (CutView2) hasViews.internalFindViewById(R.id.cv_video);
        vv_video = (org.salient.artplayer.VideoView) hasViews.internalFindViewById(R.id.vv_video);
        iv_start = (ImageView) hasViews.internalFindViewById(R.id.iv_start);
        iv_pause = (ImageView) hasViews.internalFindViewById(R.id.iv_pause);

        if (local_back_iv != null) {
            local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoRemoveWatermarkActivity_.this.local_back_iv();
                }
            });
            local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoRemoveWatermarkActivity_.this.local_back_iv();
                }
            });
        }
        if (iv_start != null) {
            iv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoRemoveWatermarkActivity_.this.iv_start();
                }
            });
        }
        if (iv_pause != null) {
            iv_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoRemoveWatermarkActivity_.this.iv_pause();
                }
            });
        }
        if (btn_cleanwater != null) {
            btn_cleanwater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoRemoveWatermarkActivity_.this.btn_cleanwater();
                }
            });
        }
        // Runs after every field is bound: the parent's afterView first, then afterview, which
        // uses cv_video, seek_bar and the icons.
        afterView();
        afterview();
    }

    @Override
    void showMsg(final String msg) {
        // The parent version is posted to the main thread with no delay, since Android views may
        // only be touched from that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoRemoveWatermarkActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    public void showProgressDialog() {
        // The edit listener's onStart can reach this from a worker thread, so the dialog is opened
        // on the main thread instead.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoRemoveWatermarkActivity_.super.showProgressDialog();
            }
        }, 0L);
    }

    @Override
    public void closeProgressDailog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoRemoveWatermarkActivity_.super.closeProgressDailog();
            }
        }, 0L);
    }

    @Override
    void setCurrentText() {
        // The Timer in startTime calls this from its background thread; posting moves the seek bar
        // and label updates onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoRemoveWatermarkActivity_.super.setCurrentText();
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these is set, depending on the constructor used; startForResult checks
         * them to decide who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoRemoveWatermarkActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VideoRemoveWatermarkActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoRemoveWatermarkActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context,
            // so the result returns to the caller; a plain Context cannot receive a result and
            // just starts the activity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
