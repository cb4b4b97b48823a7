/*
 * Inflates R.layout.my_fragmebt and binds its R.id.fragments container to MyFragment. It also runs
 * MyFragment.afterView once the view exists. onCreate registers this fragment on its own notifier,
 * and onViewCreated fires that notifier so that onViewChanged does the lookup and then the page
 * setup. onDestroyView clears the view references.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFragment_
        extends MyFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current only while init_ and super.onCreate run, then
        // puts back the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.my_fragmebt, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the container reference along with the view. onViewChanged sets it again for the
        // next view.
        fragments = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyFragment_ .FragmentBuilder_ builder() {
        return new MyFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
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
        // afterView runs each time a view is created, and only after fragments has been set.
        fragments = ((FrameLayout) hasViews.internalFindViewById(R.id.fragments));
        afterView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MyFragment_ .FragmentBuilder_, MyFragment>
    {


        @Override
        public MyFragment build() {
            // Creates this subclass so that the view binding runs, and passes the builder's args
            // on as the fragment's arguments.
            MyFragment_ fragment_ = new MyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
