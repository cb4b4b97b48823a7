/*
 * Extends BuildCouseFragment with the view wiring and threading it relies on. onCreate registers
 * this fragment on its own view-change notifier, onCreateView inflates buildcouse_frag, and
 * onViewCreated fires the notifier so onViewChanged finds rcy and rcyType and calls afterview.
 * getData and getTypeData are sent to BackgroundExecutor, while refreshList and refreshType are
 * posted to the UI thread, so network work stays off the main thread and adapter updates stay on
 * it. builder() creates this subclass with any arguments set.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.Course;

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

public final class BuildCouseFragment_
        extends BuildCouseFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; init_ registers this fragment on it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backing store for getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers the listener, then restores
        // the previous one so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is unset.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating buildcouse_frag when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.buildcouse_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling rcy lets a refreshList posted after the view is gone return without touching it.
        contentView_ = null;
        rcy = null;
        rcyType = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so the view is in place; this leads to onViewChanged and then
        // afterview.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rcy = hasViews.internalFindViewById(R.id.rcy);
        rcyType = hasViews.internalFindViewById(R.id.rcy_type);
        // afterview runs only after both views are assigned.
        afterview();
    }

    @Override
    void refreshType() {
        // getTypeData calls this from a background task, so the notify is posted to the UI thread
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BuildCouseFragment_.super.refreshType();
            }
        }, 0L);
    }

    @Override
    void refreshList(final boolean isLoadMore, final List<Course> got) {
        // Posting here means list is cleared and filled on the UI thread, in the order the
        // background loads finish.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BuildCouseFragment_.super.refreshList(isLoadMore, got);
            }
        }, 0L);
    }

    @Override
    void getTypeData() {
        // Runs the HTTP request of getTypeData off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                                       @Override
                                       public void execute() {
                                           try {
                                               BuildCouseFragment_.super.getTypeData();
                                           } catch (Throwable e) {
                                               // getTypeData catches Exception itself, so only
                                               // other Throwables reach here; they go to the
                                               // default uncaught handler instead of being lost in
                                               // the executor.
                                               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                                           }
                                       }
                                   }
        );
    }

    @Override
    void getData(final boolean isLoadMore, final int typeId) {
        // Each call is queued as its own background task, with its arguments captured as finals.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                                       @Override
                                       public void execute() {
                                           try {
                                               BuildCouseFragment_.super.getData(isLoadMore, typeId);
                                           } catch (Throwable e) {
                                               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                                           }
                                       }
                                   }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BuildCouseFragment> {

        @Override
        public BuildCouseFragment build() {
            // Builds this subclass rather than BuildCouseFragment, so the view wiring and
            // threading overrides apply.
            BuildCouseFragment_ fragment_ = new BuildCouseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
