/*
 * Subclass that inflates video_fragment, binds the six views VideoManagerFragment uses, and
 * connects three click handlers to its methods. onCreate registers this object with its own
 * OnViewChangedNotifier, and onViewCreated fires it. onViewChanged then finds each view by id,
 * attaches the clicks for rl_create, tv_select and iv_clean, and calls afterView last.
 * onDestroyView clears every bound view reference, while the adapter and data lists held by the
 * parent class remain. builder() creates new instances that carry the builder's arguments.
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
import com.tormeren.filechange.core.ui.rcy.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoManagerFragment_
    extends VideoManagerFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers with this fragment's own notifier
        // alone, and the previous one is restored for whatever is created next.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the fixed layout when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.video_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view references so the destroyed hierarchy can be collected; onViewChanged
        // sets them again when a new view is created.
        contentView_ = null;
        tv_select = null;
        rcy = null;
        rl_bottom = null;
        rb_btn_all = null;
        iv_clean = null;
        rl_create = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super returns, so contentView_ is already set and every lookup in
        // onViewChanged can find its view.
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
        // Each cast assumes the widget type behind its id; a missing id yields null, and the
        // parent's code then fails on first use.
        tv_select = ((TextView) hasViews.internalFindViewById(R.id.tv_select));
        rcy = ((XRecyclerView) hasViews.internalFindViewById(R.id.rcy));
        rl_bottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom));
        rb_btn_all = ((ImageView) hasViews.internalFindViewById(R.id.rb_btn_all));
        iv_clean = ((ImageView) hasViews.internalFindViewById(R.id.iv_clean));
        rl_create = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_create));
        {
            View view = hasViews.internalFindViewById(R.id.rl_create);
            // Click handlers are attached only to views that exist, so a layout without one of
            // these ids simply has no handler for it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rl_create();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_select);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        tv_select();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_clean);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        iv_clean();
                    }

                }
                );
            }
        }
        // Called last because afterView and initRcy use rb_btn_all, rcy and the other views bound
        // above.
        afterView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView rather than throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VideoManagerFragment>
    {

        @Override
        public VideoManagerFragment build() {
            VideoManagerFragment_ fragment_ = new VideoManagerFragment_();
            // The arguments collected by the builder become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
