/*
 * Adds view binding, click wiring and thread handling to MyLoginFragment. onCreate registers this
 * object with its own OnViewChangedNotifier, and onCreateView keeps the root view in contentView_.
 * onViewCreated then fires onViewChanged, which looks up thirteen views by id into the parent's
 * fields, attaches six click listeners and finally calls initWithUserStatus. refreshList is moved
 * to the UI thread and setNetData to a background thread; each still delegates to the parent's
 * version. onDestroyView drops the root and every bound view, and the next onViewCreated binds
 * them again.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.Course;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Only this subclass fills the parent's view fields and sends refreshList and setNetData to their
 * threads, so it is the type to instantiate, as builder() does.
 */
public final class MyLoginFragment_
    extends MyLoginFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per instance, so the listener registered during this fragment's onCreate is notified only
     * for this fragment's view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so there is one bean per class; putBean with a class already present
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Null before onCreateView and after onDestroyView; during that time internalFindViewById
     * returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier as the current one makes the
        // registerOnViewChangedListener call in init_ land in it. The previous notifier is
        // restored after super.onCreate, so the shared current notifier is left as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; otherwise the mylogin layout is inflated with
        // attachToRoot false, because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.mylogin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every field set in onViewChanged is cleared so that the fragment, which can outlive its
        // view, keeps no views from the destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        this.iv_setting = null;
        this.sw_mylogin_icon = null;
        this.tv_show_name = null;
        this.rl_vip = null;
        this.tv_login = null;
        this.tv_video = null;
        this.rl_wx_login = null;
        this.iv_wx_login = null;
        this.tv_yonghu = null;
        this.tv_yinsi = null;
        this.xrcy = null;
        this.rl_video_manager = null;
        this.tv_nodata = null;
    }

    /**
     * Must run while onCreate has this instance's notifier installed, or the listener would be
     * registered with another notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notification comes after super.onViewCreated, so the binding and initWithUserStatus
        // always run after the parent's own view setup.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build() on the returned builder creates a MyLoginFragment_ and hands it the builder's
     * arguments.
     */
    public static MyLoginFragment_.FragmentBuilder_ builder() {
        return new MyLoginFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so an id missing from the layout leaves its
        // field null, while a view of a different type makes the cast throw ClassCastException.
        iv_setting = ((ImageView) hasViews.internalFindViewById(R.id.iv_setting));
        sw_mylogin_icon = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.sw_mylogin_icon));
        tv_show_name = ((TextView) hasViews.internalFindViewById(R.id.tv_show_name));
        rl_vip = ((ImageView) hasViews.internalFindViewById(R.id.rl_vip));
        tv_login = ((TextView) hasViews.internalFindViewById(R.id.tv_login));
        tv_video = ((TextView) hasViews.internalFindViewById(R.id.tv_video));
        rl_wx_login = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_wx_login));
        iv_wx_login = ((ImageView) hasViews.internalFindViewById(R.id.iv_wx_login));
        tv_yonghu = ((TextView) hasViews.internalFindViewById(R.id.tv_yonghu));
        tv_yinsi = ((TextView) hasViews.internalFindViewById(R.id.tv_yinsi));
        xrcy = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrcy));
        rl_video_manager = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_video_manager));
        tv_nodata = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata));
        {
            View view = hasViews.internalFindViewById(R.id.iv_setting);
            // Each click handler is skipped when its view is absent.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyLoginFragment_.this.iv_setting();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_vip);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyLoginFragment_.this.rl_vip();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_yonghu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyLoginFragment_.this.tv_yonghu();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_yinsi);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyLoginFragment_.this.tv_yinsi();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_wx_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyLoginFragment_.this.rl_wx_login();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MyLoginFragment_.this.tv_login();
                    }

                }
                );
            }
        }
        // Called last, once all fields and click handlers are in place, so it can rely on the
        // bound views.
        initWithUserStatus();
    }

    @Override
    void refreshList(final List<Course> courses) {
        // Posts the parent's refreshList to the main thread with zero delay, so callers on any
        // thread can use it; courses is final so the runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLoginFragment_.super.refreshList(courses);
            }

        }
        , 0);
    }

    @Override
    void setNetData() {
        // Queues the parent's setNetData on BackgroundExecutor with zero delay and returns at
        // once, before the work has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLoginFragment_.super.setNetData();
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught exception handler so they are
                    // reported rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build() applies the args collected by the FragmentBuilder base and returns the subclass
     * typed as MyLoginFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyLoginFragment_.FragmentBuilder_, MyLoginFragment>
    {


        @Override
        public MyLoginFragment build() {
            MyLoginFragment_ fragment_ = new MyLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
