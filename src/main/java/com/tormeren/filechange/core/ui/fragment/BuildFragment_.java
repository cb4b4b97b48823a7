/*
 * Extends BuildFragment with view binding and click wiring driven by the AndroidAnnotations
 * notifier. In onCreate the instance registers itself on its own notifier. onCreateView inflates
 * R.layout.build_fragment unless the parent returns a view. onViewCreated then fires
 * onViewChanged, which looks up the five views, routes taps on tv_frag_build, iv_vip and
 * tv_frag_couse to the parent's handlers, and calls afterview last. onDestroyView clears the view
 * references, and they are bound again for the next view.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuildFragment_
    extends BuildFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own while init_ registers the
        // listener, so the registration lands here; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a view and after onDestroyView has cleared
        // it.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; the layout is inflated without attaching
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.build_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree be released while the fragment object
        // stays alive.
        contentView_ = null;
        tv_frag_build = null;
        tv_frag_couse = null;
        iv_red_circle = null;
        pyview = null;
        iv_vip = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BuildFragment_.FragmentBuilder_ builder() {
        return new BuildFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled before any listener is set or afterview runs, because afterview
        // and the tab handlers use them.
        tv_frag_build = ((TextView) hasViews.internalFindViewById(R.id.tv_frag_build));
        tv_frag_couse = ((TextView) hasViews.internalFindViewById(R.id.tv_frag_couse));
        iv_red_circle = ((ImageView) hasViews.internalFindViewById(R.id.iv_red_circle));
        pyview = ((TextView) hasViews.internalFindViewById(R.id.pyview));
        iv_vip = ((ImageView) hasViews.internalFindViewById(R.id.iv_vip));
        {
            View view = hasViews.internalFindViewById(R.id.tv_frag_build);
            // A view missing from the layout gets no click handler instead of causing an error.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BuildFragment_.this.tv_frag_build();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_vip);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BuildFragment_.this.iv_vip();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_frag_couse);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BuildFragment_.this.tv_frag_couse();
                    }

                }
                );
            }
        }
        // Runs after all bindings, and again each time a new view is created for this fragment.
        afterview();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BuildFragment_.FragmentBuilder_, BuildFragment>
    {


        @Override
        public BuildFragment build() {
            BuildFragment_ fragment_ = new BuildFragment_();
            // args is the argument bundle held by the inherited FragmentBuilder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
