/*
 * Adds view binding to MyWorksFragment through the AndroidAnnotations notifier. onCreate registers
 * this fragment on its own notifier, and onCreateView keeps the root view. onViewCreated then
 * fires the notifier, so onViewChanged binds rcy and rl_create and calls afterView, which sets up
 * the grid and starts the first load. onDestroyView clears those fields again.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyWorksFragment_
    extends MyWorksFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the root view. It is null before onCreateView and after onDestroyView, and lookups
     * then return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ makes init_ register on it. The previous notifier is
        // restored once super.onCreate returns.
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
        // If the base class supplies no view, video_fragment2 is inflated without being attached
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.video_fragment2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling rcy makes the MyWorksFragment handler ignore load results that arrive after the
        // view is gone.
        rcy = null;
        rl_create = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after contentView_ is set, so onViewChanged can find rcy and rl_create.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.tormeren.filechange.core.ui.fragment.MyWorksFragment_ .FragmentBuilder_ builder() {
        return new com.tormeren.filechange.core.ui.fragment.MyWorksFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put. putBean with the same class replaces the
        // earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rcy = ((RecyclerView) hasViews.internalFindViewById(R.id.rcy));
        rl_create = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_create));
        // afterView needs rcy bound because initRcy sets its layout manager and adapter. It runs
        // again for each new view.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyWorksFragment>
    {


        @Override
        public MyWorksFragment build() {
            MyWorksFragment_ fragment_ = new MyWorksFragment_();
            // The arguments come from the builder's args. build returns the object typed as
            // MyWorksFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
