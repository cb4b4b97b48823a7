/*
 * Activity subclass that binds VideoSelectActivity's views through AndroidAnnotations and provides
 * builders that launch it. onCreate installs this instance's OnViewChangedNotifier, registers the
 * activity as a listener and removes the title bar before the base onCreate runs. It then restores
 * the earlier notifier and sets the layout. Each setContentView overload notifies the listeners,
 * so onViewChanged binds rv_file_list_view and pb_loading and then calls view_init. IntentBuilder_
 * starts the screen from a context, a platform fragment or an androidx fragment.
 */
package com.tormeren.filechange.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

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

public final class VideoSelectActivity_
    extends VideoSelectActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for BeanHolder, keyed by class. getBean returns null for any class that was never
     * put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the registration there lands on
        // onViewChangedNotifier_. The old notifier is restored after super.onCreate so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the views and runs
        // view_init. The bound fields are therefore still unset while super.onCreate runs.
        setContentView(R.layout.activity_video_select);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return(T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set, so this has to precede the
        // setContentView call in onCreate.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T > T getBean(Class<T> beanClass) {
        return(T) beans_.get(beanClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // pb_loading is assigned before view_init is called, because view_init sets its
        // visibility.
        rv_file_list_view = (RecyclerView) hasViews.internalFindViewById(R.id.rv_file_list_view);
        pb_loading = (ProgressBar) hasViews.internalFindViewById(R.id.pb_loading);
        view_init();
    }

    @Override
    public void showMsg(final String text) {
        // Runs the base showMsg on the main thread with no delay, so callers on other threads can
        // use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoSelectActivity_.super.showMsg(text);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoSelectActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), VideoSelectActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoSelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts for a result from the androidx fragment if one is set, else from the platform
         * fragment, else from the context when it is an Activity. A plain context falls back to
         * startActivity, which delivers no result. The androidx path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
                else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }
                    else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
