/*
 * Concrete screen for BuildMainActivity, built on AndroidAnnotations helpers. It sets up the
 * window, inflates activity_new_main, binds the tab views and their clicks, then hands over to
 * Afterview. Control runs from onCreate to setContentView, then to onViewChanged through the
 * notifier, then to Afterview, so every view field is set before Afterview reads it.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tormeren.filechange.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuildMainActivity_ extends BuildMainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so listeners registered during
        // that call land on this screen's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fullscreen and no-title must be requested before any content is set, because requesting
        // a window feature after setContentView throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_new_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong type fails only when the result is used, and a missing id gives
        // null.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged right after inflation, so each later setContentView call binds the
        // views again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fragments = hasViews.internalFindViewById(R.id.fragments);
        view_title_bg = hasViews.internalFindViewById(R.id.view_title_bg);
        imageview_icon = hasViews.internalFindViewById(R.id.imageview_icon);
        imageview_icon2 = hasViews.internalFindViewById(R.id.imageview_icon2);
        imageview_icon3 = hasViews.internalFindViewById(R.id.imageview_icon3);
        ll_tab1 = hasViews.internalFindViewById(R.id.ll_tab1);
        ll_tab2 = hasViews.internalFindViewById(R.id.ll_tab2);
        ll_tab3 = hasViews.internalFindViewById(R.id.ll_tab3);
        tvtab1 = hasViews.internalFindViewById(R.id.tvtab1);
        tvtab2 = hasViews.internalFindViewById(R.id.tvtab2);
        tvtab3 = hasViews.internalFindViewById(R.id.tvtab3);
        // There are no null checks here, so the layout must contain all three tab containers or
        // these calls throw.
        ll_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_tab1();
            }
        });
        ll_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_tab2();
            }
        });
        ll_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_tab3();
            }
        });
        // Runs last, so the fields bound above are ready when Afterview uses them.
        Afterview();
    }
}
