/*
 * Configures a full-screen, title-less window and inflates activity_video_extra_all. Once the
 * content view is set, it assigns the inherited view fields and click handlers. onCreate makes
 * this instance's OnViewChangedNotifier current while init_ registers the listener, so every
 * setContentView overload later triggers onViewChanged. onViewChanged looks up each view, attaches
 * click listeners that forward to same-named inherited methods, then calls afterView and
 * afterview. Four inherited UI methods are re-routed through UiThreadExecutor so background
 * callers can use them, and IntentBuilder_ builds and starts intents for this class.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.view.CutView;
import com.zhouyou.view.seekbar.SignSeekBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoExtraAllActivity_ extends VideoExtraAllActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: onCreate makes it current only while init_ registers this activity as
     * its listener, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for the BeanHolder contract, keyed by class, so it holds one bean per class
     * and a later put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier and returns the one that was current,
        // so the registration made in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the window flags and the no-title feature are requested
        // before any content view exists; window features must be requested before the content is
        // created.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previously current notifier so later registrations made elsewhere do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged through the override below, which runs
        // onViewChanged and binds the views.
        setContentView(R.layout.activity_video_extra_all);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's expected type must match the view's class or a
        // ClassCastException surfaces at the assignment. Returns null when the id is not in the
        // current layout.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The full-screen flag is passed both as value and as mask, so only that bit is turned on
        // and other window flags keep their state.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached so that onViewChanged can find the views; the
        // two overloads below follow the same order.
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

    /**
     * Entry points for callers: each returns a builder bound to this concrete class, created from
     * a context, a platform fragment or an androidx fragment.
     */
    public static VideoExtraAllActivity_.IntentBuilder_ intent(Context context) {
        return new VideoExtraAllActivity_.IntentBuilder_(context);
    }

    public static VideoExtraAllActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VideoExtraAllActivity_.IntentBuilder_(fragment);
    }

    public static VideoExtraAllActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VideoExtraAllActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for beanClass; the cast is unchecked and relies on
        // putBean's typed signature.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the type of the inherited field; a view missing from the layout
        // leaves its field null.
        local_video_view = (VideoView) hasViews.internalFindViewById(R.id.local_video_view);
        rl_close = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_close);
        rl_finish = (TextView) hasViews.internalFindViewById(R.id.rl_finish);
        cv_video = (CutView) hasViews.internalFindViewById(R.id.cv_video);
        tv_show_name = (TextView) hasViews.internalFindViewById(R.id.tv_show_name);
        iv_close = (ImageView) hasViews.internalFindViewById(R.id.iv_close);
        iv_ok = (ImageView) hasViews.internalFindViewById(R.id.iv_ok);
        ll_bianji = (LinearLayout) hasViews.internalFindViewById(R.id.ll_bianji);
        ll_biansu = (LinearLayout) hasViews.internalFindViewById(R.id.ll_biansu);
        ll_chuli = (LinearLayout) hasViews.internalFindViewById(R.id.ll_chuli);
        ll_md5 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_md5);
        ll__bottom_top = (LinearLayout) hasViews.internalFindViewById(R.id.ll__bottom_top);
        ll_top_binasu = (LinearLayout) hasViews.internalFindViewById(R.id.ll_top_binasu);
        ll_top_chuli = (LinearLayout) hasViews.internalFindViewById(R.id.ll_top_chuli);
        ll_top_md5 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_top_md5);
        seek_bar = (SignSeekBar) hasViews.internalFindViewById(R.id.seek_bar);
        btn_video_s = (Button) hasViews.internalFindViewById(R.id.btn_video_s);
        btn_local_s = (Button) hasViews.internalFindViewById(R.id.btn_local_s);
        textureView = (TextureView) hasViews.internalFindViewById(R.id.textureView);
        // The back button has no field here, so it is looked up into a local only to attach its
        // listener.
        View view_local_back_iv = hasViews.internalFindViewById(R.id.local_back_iv);
        // Listeners are attached only to views that exist, so a layout without a given id simply
        // leaves that action unbound.
        if (view_local_back_iv != null) {
            view_local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.local_back_iv();
                }
            });
        }
        if (iv_close != null) {
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.iv_close();
                }
            });
        }
        if (iv_ok != null) {
            iv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.iv_ok();
                }
            });
        }
        if (ll_bianji != null) {
            ll_bianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.ll_bianji();
                }
            });
        }
        if (ll_biansu != null) {
            ll_biansu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.ll_biansu();
                }
            });
        }
        if (ll_chuli != null) {
            ll_chuli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.ll_chuli();
                }
            });
        }
        if (ll_md5 != null) {
            ll_md5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.ll_md5();
                }
            });
        }
        if (rl_close != null) {
            rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.rl_close();
                }
            });
        }
        if (rl_finish != null) {
            rl_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.rl_finish();
                }
            });
        }
        if (btn_video_s != null) {
            btn_video_s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.btn_video_s();
                }
            });
        }
        if (btn_local_s != null) {
            btn_local_s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoExtraAllActivity_.this.btn_local_s();
                }
            });
        }
        // Both hooks run after every field is assigned and every listener attached, so they can
        // use the bound views; afterView runs before afterview.
        afterView();
        afterview();
    }

    @Override
    public void showProgressDialog() {
        // Queues the parent call on the main thread with zero delay, so background callbacks can
        // show the dialog; the three methods below are wrapped the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoExtraAllActivity_.super.showProgressDialog();
            }
        }, 0);

    }

    @Override
    public void closeProgressDailog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoExtraAllActivity_.super.closeProgressDailog();
            }
        }, 0);

    }

    @Override
    void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoExtraAllActivity_.super.showMsg(msg);
            }
        }, 0);

    }

    /**
     * outputPath is final so the queued runnable passes the same value to the parent when it later
     * runs on the main thread.
     */
    @Override
    void resetViewPlay(final String outputPath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoExtraAllActivity_.super.resetViewPlay(outputPath);
            }
        }, 0);

    }

    /**
     * Builder whose intent targets VideoExtraAllActivity_. It remembers which kind of fragment, if
     * any, it was created from, so startForResult can route the result back there.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<VideoExtraAllActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, VideoExtraAllActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Takes its context from the fragment's activity, so the fragment should be attached
            // when the builder is created.
            super(fragment.getActivity(), VideoExtraAllActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoExtraAllActivity_.class);
            supportFragment_ = fragment;
        }

        /**
         * Picks the starter by priority: androidx fragment first, then platform fragment, then an
         * Activity context, and finally a plain Context. Only the first three can deliver a result
         * for requestCode.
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
                        // A non-activity context cannot receive results, so the intent is started
                        // plainly and requestCode has no effect.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Hands back a starter tied to the builder's context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
