/*
 * Extends VERSIONActivity and connects its views during creation. onCreate sets the window to full
 * screen with no title and registers this activity for view-change notification. It then inflates
 * activity_version. Each of the three setContentView overrides fires the notifier, which calls
 * onViewChanged; that method binds version and ll_back, attaches ll_back's click handler and then
 * calls afterview. showMsg, showProgressDialog and closeProgressDailog are queued onto the main
 * thread. The nested builder makes the Intent for this screen and starts it from a Context, a
 * platform Fragment or a support Fragment.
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

public final class VERSIONActivity_
    extends VERSIONActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This notifier is current only while init_ and super.onCreate run, so listener registrations
     * in that window attach here. It stays in the field so setContentView can fire it later.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one bean per class. A second put for the same class replaces
     * the first, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that registerOnViewChangedListener adds this activity
        // to its own notifier. The previous notifier is restored after super.onCreate, and
        // setContentView runs after the restore because it fires the field directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_version);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller. An id missing from the layout gives null.
        return ((T)(this.findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These window features are applied in onCreate before any setContentView, because the
        // platform rejects feature requests made after content is added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires only after the layout is attached so onViewChanged can find views.
        // Without this call, version and ll_back stay unassigned.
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

    public static VERSIONActivity_.IntentBuilder_ intent(Context context) {
        return new VERSIONActivity_.IntentBuilder_(context);
    }

    public static VERSIONActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VERSIONActivity_.IntentBuilder_(fragment);
    }

    public static VERSIONActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new VERSIONActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T)(beans_.get(clazz)));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup can return null if the layout lacks the id. Only ll_back is checked before
        // use.
        version = ((TextView) hasViews.internalFindViewById(R.id.version));
        ll_back = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_back));
        if (ll_back!= null) {
            ll_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VERSIONActivity_.this.ll_back();
                }

            }
            );
        }
        // afterview runs only after both fields have been looked up, so it sees the bound views.
        afterview();

    }

    @Override
    void showMsg(final String msg) {
        // Posting with a zero delay runs the parent's showMsg on the main thread, so worker-thread
        // callbacks can call it. The other two overrides use the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VERSIONActivity_.super.showMsg(msg);
            }

        }
        , 0L);
    }

    @Override
    public void showProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VERSIONActivity_.super.showProgressDialog();
            }

        }
        , 0L);
    }

    @Override
    public void closeProgressDailog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VERSIONActivity_.super.closeProgressDailog();
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VERSIONActivity_.IntentBuilder_ >
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VERSIONActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.tormeren.filechange.core.ui.activity.VERSIONActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), com.tormeren.filechange.core.ui.activity.VERSIONActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context, so the result reaches whoever asked. A Context that is not an Activity
            // cannot receive results, so it falls back to startActivity and requestCode is
            // dropped.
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
