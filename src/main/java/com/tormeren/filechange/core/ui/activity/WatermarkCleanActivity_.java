/*
 * Subclass that carries out what WatermarkCleanActivity's annotations declare: a fullscreen window
 * without a title, view lookup, click wiring and thread switching. onCreate installs this
 * instance's OnViewChangedNotifier, so setting the content view fires onViewChanged. That callback
 * binds the seven views, attaches the three click handlers and calls afterview last. The UI-thread
 * methods post their parent's body to the main thread through UiThreadExecutor, and the background
 * ones run it on BackgroundExecutor. IntentBuilder_ launches the screen from a Context or from
 * either kind of Fragment.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WatermarkCleanActivity_ extends WatermarkCleanActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Gets this activity registered as its listener in init_ and calls it after each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, keyed by class; a class never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the current one is what lets registerOnViewChangedListener in init_
        // attach to it; the previous one is restored right after super.onCreate, so the swap lasts
        // only through creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Called before super.onCreate because window flags and features have to be requested
        // before any content view exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, and the overridden setContentView then triggers onViewChanged,
        // so the fields and listeners are bound only from here on.
        setContentView(R.layout.activity_watermark_clean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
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
        // Each setContentView variant notifies afterwards, so the fields are re-bound against
        // whatever hierarchy was just installed.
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

    public static WatermarkCleanActivity_ .IntentBuilder_ intent(Context context) {
        return new WatermarkCleanActivity_ .IntentBuilder_(context);
    }

    public static WatermarkCleanActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new WatermarkCleanActivity_ .IntentBuilder_(fragment);
    }

    public static WatermarkCleanActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WatermarkCleanActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is not in the layout leaves its field null; only the three clickable views
        // are null-checked before wiring, and afterview runs regardless.
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        add_content = ((EditText) hasViews.internalFindViewById(R.id.add_content));
        iv_start = ((ImageView) hasViews.internalFindViewById(R.id.iv_start));
        rl_more = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_more));
        btn_extract = ((Button) hasViews.internalFindViewById(R.id.btn_extract));
        btn_extract_all = ((Button) hasViews.internalFindViewById(R.id.btn_extract_all));
        ll_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_loading));
        if (btn_extract!= null) {
            btn_extract.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WatermarkCleanActivity_ .this.btn_extract();
                }

            }
            );
        }
        if (rl_more!= null) {
            rl_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WatermarkCleanActivity_ .this.rl_more();
                }

            }
            );
        }
        if (rl_back!= null) {
            rl_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WatermarkCleanActivity_ .this.rl_back();
                }

            }
            );
        }
        afterview();
    }

    @Override
    void showMsg(final String msg) {
        // Posts the parent's body to the main thread with no delay, so it reaches the UI correctly
        // even when called from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WatermarkCleanActivity_.super.showMsg(msg);
            }
        }
        , 0);
    }

    @Override
    public void showProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WatermarkCleanActivity_.super.showProgressDialog();
            }
        }
        , 0);
    }

    @Override
    public void closeProgressDailog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WatermarkCleanActivity_.super.closeProgressDailog();
            }
        }
        , 0);
    }

    @Override
    void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WatermarkCleanActivity_.super.hideLoading();
            }
        }
        , 0);
    }

    @Override
    void showMessage(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WatermarkCleanActivity_.super.showMessage(msg);
            }
        }
        , 0);
    }

    @Override
    void showDiaLog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WatermarkCleanActivity_.super.showDiaLog();
            }
        }
        , 0);
    }

    @Override
    public void doWork() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WatermarkCleanActivity_.super.doWork();
            }
        }
        , 0);
    }

    @Override
    void processRequest(final String url) {
        // Runs the parent's request off the main thread; any Throwable that escapes is handed to
        // the default uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WatermarkCleanActivity_.super.processRequest(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateUserInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WatermarkCleanActivity_.super.updateUserInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent launcher for this activity; the constructor used decides which object startForResult
     * starts it from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WatermarkCleanActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WatermarkCleanActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached when the builder is made.
            super(fragment.getActivity(), WatermarkCleanActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WatermarkCleanActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence, then a framework fragment, then an Activity
            // context; a plain Context can only start the screen, so requestCode is dropped and no
            // result comes back, and the support-fragment call does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
