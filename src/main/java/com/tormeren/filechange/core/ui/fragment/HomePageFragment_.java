/*
 * Hosts a home page built from a layout with eight tab rows, a recycler list and a no-data view,
 * and binds those views to the fields of HomePageFragment. onCreate registers this fragment as a
 * listener on its own notifier. onCreateView keeps the root view, and onViewCreated fires the
 * notifier so that onViewChanged looks up each view by id. onViewChanged then attaches a click
 * handler to each tab row that is found, and finally calls afterview. onDestroyView clears every
 * view reference. The next view creation fills them in again.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class HomePageFragment_
        extends HomePageFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private notifier for this instance. onCreate makes it current so that init_ registers this
     * fragment on it, and onViewCreated fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before the view exists and after
     * onDestroyView, and internalFindViewById returns null in both states.
     */
    private View contentView_;
    /**
     * Objects stored through putBean, keyed by class. getBean returns null for a class that was
     * never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before this call. It is put back
        // after super.onCreate, so the registration in init_ goes only to this fragment's
        // notifier.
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
        // A view built by the superclass takes priority. The layout is inflated only when super
        // returns null, with attachToRoot false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.homepage_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the root and every looked-up view so the fragment holds no destroyed view
        // hierarchy. onViewChanged sets them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        home_tab_rl_1 = null;
        home_tab_rl_2 = null;
        home_tab_rl_3 = null;
        home_tab_rl_4 = null;
        home_tab_rl_5 = null;
        home_tab_rl_6 = null;
        home_tab_rl_7 = null;
        home_tab_rl_8 = null;
        rcyview = null;
        ll_nodata = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source. This happens after
        // onCreateView has set contentView_, so the lookups can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomePageFragment_ .FragmentBuilder_ builder() {
        return new HomePageFragment_ .FragmentBuilder_();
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
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null. The null checks below then skip that row's click listener.
        home_tab_rl_1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_1));
        home_tab_rl_2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_2));
        home_tab_rl_3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_3));
        home_tab_rl_4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_4));
        home_tab_rl_5 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_5));
        home_tab_rl_6 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_6));
        home_tab_rl_7 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_7));
        home_tab_rl_8 = ((RelativeLayout) hasViews.internalFindViewById(R.id.home_tab_rl_8));
        rcyview = ((RecyclerView) hasViews.internalFindViewById(R.id.rcyview));
        ll_nodata = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_nodata));
        if (home_tab_rl_1 != null) {
            // A click on each tab row calls the HomePageFragment method of the same name. The
            // eight blocks differ only in which tab they handle.
            home_tab_rl_1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_1();
                }
            });
        }
        if (home_tab_rl_2 != null) {
            home_tab_rl_2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_2();
                }
            });
        }
        if (home_tab_rl_3 != null) {
            home_tab_rl_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_3();
                }
            });
        }
        if (home_tab_rl_4 != null) {
            home_tab_rl_4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_4();
                }
            });
        }
        if (home_tab_rl_5 != null) {
            home_tab_rl_5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_5();
                }
            });
        }
        if (home_tab_rl_6 != null) {
            home_tab_rl_6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_6();
                }
            });
        }
        if (home_tab_rl_7 != null) {
            home_tab_rl_7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_7();
                }
            });
        }
        if (home_tab_rl_8 != null) {
            home_tab_rl_8.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.home_tab_rl_8();
                }
            });
        }
        // Called last so that afterview sees every view field and click listener already in place.
        afterview();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<HomePageFragment_ .FragmentBuilder_, HomePageFragment>
    {


        @Override
        public HomePageFragment build() {
            // The builder creates this subclass, so view lookup and click wiring happen. The args
            // collected by the builder become the fragment's arguments.
            HomePageFragment_ fragment_ = new HomePageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
