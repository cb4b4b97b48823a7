/*
 * Extends MyVipFragment with view binding, click wiring and UI-thread dispatch built on
 * AndroidAnnotations helpers. onCreate registers this fragment on its own notifier, and
 * onCreateView keeps the root view in contentView_. onViewCreated then fires the notifier, which
 * calls onViewChanged to look up the view fields, attach click listeners and finally call
 * afterView. onDestroyView clears the root and every bound view field, so each later view creation
 * binds everything again. Three update methods post their base versions to the UI thread, and
 * builder() creates instances that carry arguments.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.VipPay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyVipFragment_
    extends MyVipFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the root view from onCreateView. It is null before the view exists and after
     * onDestroyView, and internalFindViewById returns null in both cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps one bean per class. putBean with the same class replaces the earlier entry, and
     * getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier, so init_ registers
        // this fragment on it. The previous notifier is put back after super.onCreate, so objects
        // created later register elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made outside the view's lifetime yield null. The bound fields are then null and
        // the listener blocks below are skipped.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class is used as is. The myvip layout is inflated only when
        // the base returns null, and it is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.myvip, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view tree be freed while the fragment
        // instance may outlive it.
        contentView_ = null;
        rcy_hot = null;
        rct_pay = null;
        rl_back = null;
        tv_kefu = null;
        tv_vip_name = null;
        iv_open = null;
        tv_open = null;
        tv_time = null;
        ll_wx = null;
        ll_ali = null;
        ll_pay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after contentView_ is set, so onViewChanged can find the views and afterView
        // sees them bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.tormeren.filechange.core.ui.fragment.MyVipFragment_ .FragmentBuilder_ builder() {
        return new com.tormeren.filechange.core.ui.fragment.MyVipFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rcy_hot = ((RecyclerView) hasViews.internalFindViewById(R.id.rcy_hot));
        rct_pay = ((RecyclerView) hasViews.internalFindViewById(R.id.rct_pay));
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        tv_kefu = ((TextView) hasViews.internalFindViewById(R.id.tv_kefu));
        tv_vip_name = ((TextView) hasViews.internalFindViewById(R.id.tv_vip_name));
        iv_open = ((ImageView) hasViews.internalFindViewById(R.id.iv_open));
        tv_open = ((TextView) hasViews.internalFindViewById(R.id.tv_open));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        ll_wx = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_wx));
        ll_ali = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_ali));
        ll_pay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pay));
        {
            // A view gets a listener only if it exists. Clicks on ll_wx, ll_ali, rl_back and
            // ll_pay go to the MyVipFragment methods of the same names.
            View view_ll_wx = hasViews.internalFindViewById(R.id.ll_wx);
            if (view_ll_wx!= null) {
                view_ll_wx.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ll_wx();
                    }

                }
                );
            }
        }
        {
            View view_ll_ali = hasViews.internalFindViewById(R.id.ll_ali);
            if (view_ll_ali!= null) {
                view_ll_ali.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ll_ali();
                    }

                }
                );
            }
        }
        {
            View view_rl_back = hasViews.internalFindViewById(R.id.rl_back);
            if (view_rl_back!= null) {
                view_rl_back.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        rl_back();
                    }

                }
                );
            }
        }
        {
            View view_ll_pay = hasViews.internalFindViewById(R.id.ll_pay);
            if (view_ll_pay!= null) {
                view_ll_pay.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ll_pay();
                    }

                }
                );
            }
        }
        // This call comes last so that it can rely on every field above and on the click listeners
        // already being in place.
        afterView();
    }

    @Override
    public void initUserInfo() {
        // Posts the base initUserInfo to the UI thread with zero delay, so it may be called from a
        // worker thread. The caller does not wait for the work to finish.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyVipFragment_.super.initUserInfo();
            }
        }
        , 0L);
    }

    @Override
    void UpRcyHot() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyVipFragment_.super.UpRcyHot();
            }
        }
        , 0L);
    }

    @Override
    void UpRcyPay(final List<VipPay> pays) {
        // pays is captured here and passed unchanged to the base method when the posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyVipFragment_.super.UpRcyPay(pays);
            }
        }
        , 0L);
    }

    /**
     * Creates a MyVipFragment_ and attaches the arguments collected on the builder, but returns it
     * typed as the base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyVipFragment>
    {


        @Override
        public MyVipFragment build() {
            MyVipFragment_ fragment_ = new MyVipFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
