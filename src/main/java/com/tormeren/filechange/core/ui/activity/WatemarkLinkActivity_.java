/*
 * Subclass that binds views for WatemarkLinkActivity: onCreate sets the layout, setContentView
 * tells this activity's notifier that views changed, and onViewChanged then looks up rl_back
 * through internalFindViewById and attaches its click handler. Binding therefore happens only
 * after the layout is inflated.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tormeren.filechange.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WatemarkLinkActivity_ extends WatemarkLinkActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this activity's notifier is swapped in, the listener is registered on it; the
        // previous notifier is restored right after super.onCreate so other components keep their
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_watemark_link);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call to setContentView, including any later one, fires onViewChanged again and
        // rebinds the fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        // The handler is attached only when the layout contains rl_back; otherwise the field stays
        // null.
        if (rl_back!= null) {
            rl_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WatemarkLinkActivity_ .this.rl_back();
                }

            }
            );
        }
    }
}
