/*
 * Subclass that supplies the layout and view binding TextReplaceFragment depends on. onCreate
 * registers this object with its own OnViewChangedNotifier, and onCreateView inflates
 * textreplace_frag when the parent returns no view. onViewCreated then fires the notifier, so
 * onViewChanged binds rcy and calls afterview. Instances come from builder(), which passes the
 * builder's arguments on.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextReplaceFragment_
    extends TextReplaceFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers with this fragment's own notifier,
        // and the previous one is restored afterwards so objects created later don't register
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null unless it was given a layout id; in that usual case the
        // fixed layout is inflated below.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.textreplace_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view references lets the old hierarchy be collected; rcy stays null until
        // the next onViewChanged.
        rcy = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super returns, so contentView_ is already set and the lookups in
        // onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes the rcy id is an XRecyclerView; a missing id yields null, and afterview
        // would then fail inside initRcy.
        rcy = ((XRecyclerView) hasViews.internalFindViewById(R.id.rcy));
        afterview();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null rather than
        // throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TextReplaceFragment>
    {

        @Override
        public TextReplaceFragment build() {
            TextReplaceFragment_ fragment_ = new TextReplaceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
