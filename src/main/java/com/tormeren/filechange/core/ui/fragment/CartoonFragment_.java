/*
 * Adds to CartoonFragment the layout, view lookup and click wiring driven by the
 * AndroidAnnotations notifier. Registration happens in onCreate, and R.layout.cartoon_frag is
 * inflated when the parent gives no view. onViewCreated triggers onViewChanged, which binds rcy
 * and tv_select, routes tv_select taps to the parent handler, and then calls afterview to build
 * the grid.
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

public final class CartoonFragment_
    extends CartoonFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes init_ register the listener here; the
        // previous notifier is restored once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Gives null whenever no content view is held, both before creation and after destruction.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise cartoon_frag is inflated without
        // attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.cartoon_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed view tree be released; they are set again on the next
        // onViewChanged.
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

    public static CartoonFragment_.FragmentBuilder_ builder() {
        return new CartoonFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rcy must be bound before afterview, because initRcy calls methods on it right away.
        rcy = ((XRecyclerView) hasViews.internalFindViewById(R.id.rcy));
        tv_select = ((TextView) hasViews.internalFindViewById(R.id.tv_select));
        {
            View view = hasViews.internalFindViewById(R.id.tv_select);
            // If there is no tv_select view, no handler is attached and no image is passed on.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CartoonFragment_.this.tv_select();
                    }

                }
                );
            }
        }
        // Runs only after both fields are bound and the click handler is in place.
        afterview();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CartoonFragment_.FragmentBuilder_, CartoonFragment>
    {


        @Override
        public CartoonFragment build() {
            CartoonFragment_ fragment_ = new CartoonFragment_();
            // args is the argument bundle collected by the inherited FragmentBuilder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
