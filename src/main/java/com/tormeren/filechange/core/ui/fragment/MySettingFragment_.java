/*
 * Adds view binding and click wiring to MySettingFragment. onCreate registers this object with its
 * own OnViewChangedNotifier, and onCreateView keeps the root, which is the mysetting layout unless
 * the parent returns a view. onViewCreated triggers onViewChanged, which binds five fields,
 * attaches six click listeners and then calls afterView. onDestroyView clears the root and the
 * bound fields, which a later onViewCreated fills again.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MySettingFragment_
    extends MySettingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Filled by init_ during onCreate and fired from onViewCreated; it belongs to this instance
     * alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ target this instance's notifier; restoring the
        // previous one afterwards leaves the shared current notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView every lookup yields null, which the click
        // wiring treats as a missing view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            contentView_ = inflater.inflate(R.layout.mysetting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // qq_customer_service has no field to clear; its listener lives only on its view and goes
        // away with the hierarchy.
        contentView_ = null;
        this.ll_back = null;
        this.vip = null;
        this.edition = null;
        this.recommend = null;
        this.outlogin = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MySettingFragment_.FragmentBuilder_ builder() {
        return new MySettingFragment_.FragmentBuilder_();
    }

    /**
     * Returns null for a class that was never put; putBean with the same class replaces the
     * earlier bean.
     */
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null, and a view of another type makes the
        // cast throw ClassCastException.
        ll_back = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_back));
        vip = ((RelativeLayout) hasViews.internalFindViewById(R.id.vip));
        edition = ((RelativeLayout) hasViews.internalFindViewById(R.id.edition));
        recommend = ((RelativeLayout) hasViews.internalFindViewById(R.id.recommend));
        outlogin = ((RelativeLayout) hasViews.internalFindViewById(R.id.outlogin));
        {
            // qq_customer_service gets a click handler even though the parent has no field for
            // that view; only the id lookup is needed.
            View view = hasViews.internalFindViewById(R.id.qq_customer_service);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MySettingFragment_.this.qq_customer_service();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MySettingFragment_.this.ll_back();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.edition);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MySettingFragment_.this.edition();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.outlogin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MySettingFragment_.this.outlogin();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.recommend);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MySettingFragment_.this.recommend();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.vip);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MySettingFragment_.this.vip();
                    }

                }
                );
            }
        }
        // afterView runs only after every field and listener above has been set.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MySettingFragment_.FragmentBuilder_, MySettingFragment>
    {


        @Override
        public MySettingFragment build() {
            // Creating the subclass is what gives the returned fragment its bindings and click
            // handlers.
            MySettingFragment_ fragment_ = new MySettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
