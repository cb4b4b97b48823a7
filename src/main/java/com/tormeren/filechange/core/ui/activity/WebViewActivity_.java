/*
 * Does for WebViewActivity what the parent's annotations declare. It requests a fullscreen window
 * without a title before creation, sets activity_web_view as the content, and then binds rl_back,
 * title, webview and view_title_bg. Only the back button gets a click handler before afterView is
 * called. showMsg and the two progress-dialog methods are forwarded to the main thread through
 * UiThreadExecutor, and IntentBuilder_ starts the screen from a Context or a Fragment.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.tormeren.filechange.R;
import com.dratetia.support.clwebview.CLWebView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_ extends WebViewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Gets this activity registered as its listener during init_ and calls onViewChanged after
     * every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; lookups for a class never put return null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, init_ registers the activity with it; restoring the
        // previous one afterwards keeps the swap limited to creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Window flags and the no-title feature must be requested before content exists, hence
        // this comes before super.onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what fires onViewChanged, so the views are usable only after
        // this line.
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static WebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    public static WebViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebViewActivity_.IntentBuilder_(fragment);
    }

    public static WebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        webview = ((CLWebView) hasViews.internalFindViewById(R.id.webview));
        // view_title_bg is bound as a plain View, so any view type with that id fits.
        view_title_bg = hasViews.internalFindViewById(R.id.view_title_bg);
        // A missing back button only skips the listener; afterView still runs.
        if (rl_back != null) {
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity_.this.rl_back();
                }

            }
            );
        }
        afterView();
    }

    @Override
    void showMsg(final String msg) {
        // The parent's body always runs on the main thread, even when the call comes from a worker
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewActivity_.super.showMsg(msg);
            }
        }
                , 0);
    }

    @Override
    public void showProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewActivity_.super.showProgressDialog();
            }
        }
                , 0);
    }

    @Override
    public void closeProgressDailog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewActivity_.super.closeProgressDailog();
            }
        }
                , 0);
    }

    /**
     * The chosen constructor determines whether startForResult goes through a support fragment, a
     * framework fragment or the context.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity serves as the context.
            super(fragment.getActivity(), WebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a non-Activity context there is no result channel, so the requestCode is
            // ignored and a plain start is done.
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
            // Lets the caller chain a transition on the same context.
            return new PostActivityStarter(context);
        }

    }

}
