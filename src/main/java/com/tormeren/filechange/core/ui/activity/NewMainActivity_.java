/*
 * Extends NewMainActivity to bind its tab-bar layout and add launch and main-thread helpers from
 * the AndroidAnnotations API. onCreate makes this activity's OnViewChangedNotifier current, sets a
 * full-screen, title-less window, runs the parent onCreate, restores the earlier notifier and
 * inflates activity_new_main. Inflation fires the notifier, whose call to onViewChanged fills the
 * parent's view fields, routes taps on the three tab layouts to ll_tab1 to ll_tab3 and then calls
 * Afterview. IntentBuilder_ opens this screen from a context or from either kind of fragment.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public final class NewMainActivity_ extends NewMainActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Receives the listeners registered during onCreate and is told of each new content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; a second putBean for a class replaces the first, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made in init_ and the parent onCreate go to this notifier while it is
        // current; putting the earlier one back keeps later registrations out of it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last so Afterview, reached through onViewChanged, runs after the parent onCreate and
        // after the window setup in init_.
        setContentView(R.layout.activity_new_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type comes from the call site; null when the id is not in the
        // layout.
        return (T) findViewById(id);
    }

    /**
     * Window flags and features are set here, before any content view exists, as Android requires
     * for requesting FEATURE_NO_TITLE.
     */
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
        // Each content change re-runs onViewChanged so the fields track the views now on screen.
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

    public static NewMainActivity_.IntentBuilder_ intent(Context context) {
        return new NewMainActivity_.IntentBuilder_(context);
    }

    public static NewMainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NewMainActivity_.IntentBuilder_(fragment);
    }

    public static NewMainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new NewMainActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * The casts fix each field's type, so a layout view of another type throws ClassCastException
     * here. Fields are filled before the listeners and Afterview because both use them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fragments = (FrameLayout) hasViews.internalFindViewById(R.id.fragments);
        view_title_bg = hasViews.internalFindViewById(R.id.view_title_bg);
        imageview_icon = (ImageView) hasViews.internalFindViewById(R.id.imageview_icon);
        imageview_icon2 = (ImageView) hasViews.internalFindViewById(R.id.imageview_icon2);
        imageview_icon3 = (ImageView) hasViews.internalFindViewById(R.id.imageview_icon3);
        ll_tab1 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab3);
        tvtab1 = (TextView) hasViews.internalFindViewById(R.id.tvtab1);
        tvtab2 = (TextView) hasViews.internalFindViewById(R.id.tvtab2);
        tvtab3 = (TextView) hasViews.internalFindViewById(R.id.tvtab3);
        // Each tab listener is set only when its layout exists; tapping tab n calls ll_tabn, which
        // shows page n-1 and highlights its tab.
        if (ll_tab1 != null) {
            ll_tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_tab1();
                }
            });
        }
        if (ll_tab2 != null) {
            ll_tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_tab2();
                }
            });
        }
        if (ll_tab3 != null) {
            ll_tab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_tab3();
                }
            });
        }
        // Must come after binding: Afterview pads fragments, shows view_title_bg and recolours the
        // tab icons and labels, so each of these views has to be present in the layout.
        Afterview();
    }

    @Override
    void showMsg(final String msg) {
        // Posts the parent call to the main thread with no delay so it may be invoked from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewMainActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    public void showProgressDialog() {
        // Same hand-off, here for showing the progress dialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewMainActivity_.super.showProgressDialog();
            }
        }, 0L);
    }

    @Override
    public void closeProgressDailog() {
        // Same hand-off, here for closing the progress dialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewMainActivity_.super.closeProgressDailog();
            }
        }, 0L);
    }

    /**
     * Holds the Intent for NewMainActivity_ and remembers the fragment, if any, that should
     * receive the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<NewMainActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the intent's context.
            super(fragment.getActivity(), NewMainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The result goes to the support fragment if one was given, else to the platform fragment,
         * else to the Activity; from a non-Activity context the screen is only started, and no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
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
            // The returned starter wraps the same context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
