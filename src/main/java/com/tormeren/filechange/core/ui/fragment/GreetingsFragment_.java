/*
 * Binds GreetingsFragment to its greetings_frag layout. onCreate registers the fragment with its
 * own view notifier; once the view exists, onViewCreated triggers onViewChanged, which looks up
 * rcy and tv_select and calls afterview to build the grid. Unlike the dynamic screen, no click or
 * thread handling is added here, and onDestroyView drops the view fields again.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GreetingsFragment_
    extends GreetingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while this fragment's notifier is the current one, then the earlier
        // notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null before onCreateView and after onDestroyView, when contentView_ is
        // unset.
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used when the base Fragment supplies no view of its own.
            contentView_ = inflater.inflate(R.layout.greetings_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        rcy = null;
        // Clearing the fields drops references to the destroyed views; a recreated view binds them
        // again in onViewChanged and rebuilds the grid.
        tv_select = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GreetingsFragment_.FragmentBuilder_ builder() {
        return new GreetingsFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rcy = ((XRecyclerView) hasViews.internalFindViewById(R.id.rcy));
        tv_select = ((TextView) hasViews.internalFindViewById(R.id.tv_select));
        // Called only after rcy is bound, since initRcy uses it at once; tv_select is looked up
        // but given no click handler.
        afterview();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GreetingsFragment_.FragmentBuilder_, GreetingsFragment>
    {


        @Override
        public GreetingsFragment build() {
            // Builds the binding subclass instead of the plain base class and attaches the
            // arguments collected by the builder.
            GreetingsFragment_ fragment_ = new GreetingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
