/*
 * Extends BuildDetailFragment with view lookup, click wiring and UI-thread posting. onCreate
 * registers this fragment on its own notifier, onCreateView inflates builddetail_frag, and
 * onViewCreated fires the notifier so onViewChanged assigns the eight view fields, attaches click
 * listeners and then calls afterView. UpRcyClip and UpRcyHot are posted to the UI thread rather
 * than run in place. builder() creates this subclass with any arguments set.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormeren.filechange.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuildDetailFragment_
        extends BuildDetailFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; init_ registers this fragment on it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backing store for getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets init_ register on this instance's notifier; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates builddetail_frag when the base class returns no view.
            contentView_ = inflater.inflate(R.layout.builddetail_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        banner = null;
        rcy_hot = null;
        // UpRcyClip checks rcy_clip for this null, so a post that lands after the view is gone
        // skips the list view.
        rcy_clip = null;
        iv_video_watermark = null;
        iv_video_clip_l = null;
        iv_video_addwatermark = null;
        iv_video_clip_clean_watermark = null;
        rl_star_photo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so the view is in place, leading to onViewChanged and afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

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
        // Any id missing from the layout leaves its field null.
        banner = hasViews.internalFindViewById(R.id.banner);
        rcy_hot = hasViews.internalFindViewById(R.id.rcy_hot);
        rcy_clip = hasViews.internalFindViewById(R.id.rcy_clip);
        iv_video_watermark = hasViews.internalFindViewById(R.id.iv_video_watermark);
        iv_video_clip_l = hasViews.internalFindViewById(R.id.iv_video_clip_l);
        iv_video_addwatermark = hasViews.internalFindViewById(R.id.iv_video_addwatermark);
        iv_video_clip_clean_watermark = hasViews.internalFindViewById(R.id.iv_video_clip_clean_watermark);
        rl_star_photo = hasViews.internalFindViewById(R.id.rl_star_photo);
        // Each listener is set only if its view was found, and calls the base-class method named
        // after that view.
        if (iv_video_watermark != null) {
            iv_video_watermark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_video_watermark();
                }
            });
        }
        if (iv_video_addwatermark != null) {
            iv_video_addwatermark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_video_addwatermark();
                }
            });
        }
        if (iv_video_clip_clean_watermark != null) {
            iv_video_clip_clean_watermark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_video_clip_clean_watermark();
                }
            });
        }
        if (rl_star_photo != null) {
            rl_star_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_star_photo();
                }
            });
        }
        if (iv_video_clip_l != null) {
            iv_video_clip_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_video_clip_l();
                }
            });
        }
        // Runs last, once every field and listener is in place.
        afterView();
    }

    @Override
    void UpRcyClip() {
        // Posted even from the main thread, so the notify runs after the current task, for example
        // after afterView has returned and registered its receiver.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BuildDetailFragment_.super.UpRcyClip();
            }
        }, 0L);
    }

    @Override
    void UpRcyHot() {
        // Posted the same way, so the icon row is notified once afterView has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BuildDetailFragment_.super.UpRcyHot();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BuildDetailFragment> {

        @Override
        public BuildDetailFragment build() {
            // Creates this subclass so the wiring and posting overrides take effect.
            BuildDetailFragment_ fragment_ = new BuildDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
