/*
 * Window setup happens in init_ while this activity's notifier is current, before the parent
 * onCreate. The layout is set after the previous notifier is restored. All three setContentView
 * overloads notify the listener, so binding and both after-view hooks run on whichever path sets
 * content. The four UI-facing overrides return at once and run the parent's body later on the main
 * thread, in the order they were posted.
 */
package com.tormeren.filechange.core.ui.activity;

import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.view.CutView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of VideoCilpActivity: sets activity_video_clip_2, binds the views
 * and clicks, then runs afterView (the video picker) and afterview. Dialog, message and playback
 * calls from the editor's worker thread are moved onto the UI thread.
 */
public final class VideoCilpActivity_ extends VideoCilpActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in the instance notifier means the registration inside init_ attaches this
        // activity to it rather than to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must precede super.onCreate: it registers the listener on the swapped-in notifier
        // and requests the no-title feature, which is only allowed before content exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations elsewhere do not
        // attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, so binding, afterView and afterview all run
        // synchronously inside onCreate.
        setContentView(R.layout.activity_video_clip_2);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // FLAG_FULLSCREEN is passed as both value and mask, so only that one flag is changed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type surfaces as ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The View-based overloads notify too, so binding happens no matter which form sets the
        // content.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rl_finish is bound but gets no listener here, while rl_close gets a listener but is kept
        // only as a local view.
        rl_finish = (TextView) hasViews.internalFindViewById(R.id.rl_finish);
        textureView = (TextureView) hasViews.internalFindViewById(R.id.textureView);
        cv_video = (CutView) hasViews.internalFindViewById(R.id.cv_video);
        iv_1 = (ImageView) hasViews.internalFindViewById(R.id.iv_1);
        iv_16 = (ImageView) hasViews.internalFindViewById(R.id.iv_16);
        iv_3 = (ImageView) hasViews.internalFindViewById(R.id.iv_3);
        iv_9 = (ImageView) hasViews.internalFindViewById(R.id.iv_9);
        iv_ok = (ImageView) hasViews.internalFindViewById(R.id.iv_ok);
        iv_ziyou = (ImageView) hasViews.internalFindViewById(R.id.iv_ziyou);
        View view_rl_close = hasViews.internalFindViewById(R.id.rl_close);
        if (view_rl_close != null) {
            view_rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoCilpActivity_.this.rl_close();
                }
            });
        }
        // Each button is wired only if the layout has it, so a missing id leaves that action
        // silent instead of throwing.
        if (iv_ok != null) {
            iv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoCilpActivity_.this.iv_ok();
                }
            });
        }
        if (iv_ziyou != null) {
            iv_ziyou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoCilpActivity_.this.iv_ziyou();
                }
            });
        }
        if (iv_1 != null) {
            iv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoCilpActivity_.this.iv_1();
                }
            });
        }
        if (iv_3 != null) {
            iv_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoCilpActivity_.this.iv_3();
                }
            });
        }
        if (iv_9 != null) {
            iv_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoCilpActivity_.this.iv_9();
                }
            });
        }
        if (iv_16 != null) {
            iv_16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoCilpActivity_.this.iv_16();
                }
            });
        }
        // afterView runs before afterview; by then all nine fields and every listener are set.
        afterView();
        afterview();
    }

    @Override
    public void showProgressDialog() {
        // The dialog is shown from the UI thread even when this is called from the editor's worker
        // thread; the caller returns before it appears.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoCilpActivity_.super.showProgressDialog();
            }
        }, 0);
    }

    @Override
    public void closeProgressDailog() {
        // Posted like showProgressDialog, so a close issued after an open always runs after it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoCilpActivity_.super.closeProgressDailog();
            }
        }, 0);
    }

    @Override
    void showMsg(final String msg) {
        // msg is captured by the runnable, so the text shown is the one passed in at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoCilpActivity_.super.showMsg(msg);
            }
        }, 0);
    }

    @Override
    void resetViewPlay(final String outpath) {
        // Playback views may only be touched on the UI thread, so the reset with the new output
        // path is posted there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoCilpActivity_.super.resetViewPlay(outpath);
            }
        }, 0);
    }
}
