/*
 * Adds view binding and threading to DynamicFragment. onCreate registers the fragment with its own
 * view notifier. Once the view exists, onViewCreated fires onViewChanged, which looks up rcy and
 * tv_select, wires the tv_select click and calls afterview to start the first load. setNetData is
 * moved onto a background executor and refreshData back onto the main thread, so the fetch and the
 * list update each run on the thread they need. onDestroyView clears the view fields, which makes
 * a late refreshData drop its result.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.bean.DynamicBean;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;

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

public final class DynamicFragment_
    extends DynamicFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ registers, so the registration lands on this
        // fragment's own notifier, and whichever notifier was current before is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment gives no view here unless it was set up with a layout, so the
        // dynamic_frag layout is inflated as the fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dynamic_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling rcy is what the base refreshData checks, so results from a fetch still running
        // when the view goes away are thrown away instead of touching dead views.
        contentView_ = null;
        rcy = null;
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

    public static DynamicFragment_.FragmentBuilder_ builder() {
        return new DynamicFragment_.FragmentBuilder_();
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
        {
            // The click is wired only when the layout has a tv_select view; it calls the base
            // tv_select, which does nothing.
            View view = hasViews.internalFindViewById(R.id.tv_select);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DynamicFragment_.this.tv_select();
                    }

                }
                );
            }
        }
        // Runs last, after both fields are bound, because initRcy uses rcy at once.
        afterview();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DynamicFragment_.FragmentBuilder_, DynamicFragment>
    {


        @Override
        public DynamicFragment build() {
            DynamicFragment_ fragment_ = new DynamicFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    void refreshData(final boolean more, final List<DynamicBean> got) {
        // Posts the base update to the main thread with no delay; more and got are captured as
        // finals for the later run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DynamicFragment_.super.refreshData(more, got);
            }

        }
        , 0L);
    }

    @Override
    void setNetData(final boolean more) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DynamicFragment_.super.setNetData(more);
                } catch (Throwable e) {
                    // Anything escaping the base method, such as an Error, goes to the default
                    // uncaught-exception handler instead of ending silently on the pool thread;
                    // ordinary fetch exceptions are already caught inside the base method.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
