/*
 * Binds the watermark screen's views and click handlers, moves some parent methods onto the main
 * thread or a background executor, and builds the intent that opens the screen. onCreate makes
 * this activity's own notifier current while init_ registers the activity as its listener, then
 * puts the previous notifier back. Each setContentView override then fires that notifier, which
 * calls onViewChanged to look up the views, attach click listeners and finally run the parent's
 * after-view hooks. The bean map and IntentBuilder_ stand apart from that view flow.
 */
package com.tormeren.filechange.core.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.view.SubtitlesEditViewContainer;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoAddWaterMarkActivity_
    extends VideoAddWaterMarkActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this activity: init_ registers the listener on it, and every setContentView
     * override fires it, so view binding follows each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one object per class key; putBean with a key already present replaces the old value,
     * and getBean on an absent key yields null, as HashMap does.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current one and returns the old one, so
        // the registration inside init_ lands on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the fullscreen flags and the no-title feature are
        // requested before any content exists; Android rejects window feature requests made after
        // content has been set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back means registrations made later by other objects no
        // longer attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView calls notifyViewChanged, which leads to onViewChanged;
        // view fields stay null until this line has run.
        setContentView(R.layout.activity_video_add_water_mark);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup that onViewChanged uses through HasViews; it returns null for an id missing
        // from the current layout, which is why each listener is attached only after a null check.
        return findViewById(id);
    }

    /**
     * Adds this activity as a listener on whichever notifier is current, which is
     * onViewChangedNotifier_ during onCreate, then asks for a fullscreen window without a title
     * bar.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent has set the content means the new layout is already in place
        // when onViewChanged looks up ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each intent overload feeds IntentBuilder_ a different launch source; see startForResult for
     * how that source is used.
     */
    public static VideoAddWaterMarkActivity_.IntentBuilder_ intent(Context context) {
        return new VideoAddWaterMarkActivity_.IntentBuilder_(context);
    }

    public static VideoAddWaterMarkActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VideoAddWaterMarkActivity_.IntentBuilder_(supportFragment);
    }

    public static VideoAddWaterMarkActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VideoAddWaterMarkActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // The value is cast to T without a check, so a bean stored under one class key and read
        // back as another type fails only where the result is used.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is reassigned on each notification, so a later setContentView rebinds them
        // all to the new layout, and an id that layout lacks leaves its field null.
        local_video_view = ((VideoView) hasViews.internalFindViewById(R.id.local_video_view));
        tv_save = ((TextView) hasViews.internalFindViewById(R.id.tv_save));
        ll_image = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_image));
        ll_text = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_text));
        surface = ((SurfaceView) hasViews.internalFindViewById(R.id.surface));
        rl_text_dialog = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_text_dialog));
        edit = ((EditText) hasViews.internalFindViewById(R.id.edit));
        tv_dialog_finsh = ((TextView) hasViews.internalFindViewById(R.id.tv_dialog_finsh));
        rl_red = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_red));
        rl_white = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_white));
        rl_he = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_he));
        rl_lv = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_lv));
        rl_qianlan = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_qianlan));
        rl_shenlan = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_shenlan));
        rl_shenhong = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_shenhong));
        rl_qianhong = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_qianhong));
        rdp = ((RadioGroup) hasViews.internalFindViewById(R.id.rdp));
        rdb_song = ((RadioButton) hasViews.internalFindViewById(R.id.rdb_song));
        rdb_hei = ((RadioButton) hasViews.internalFindViewById(R.id.rdb_hei));
        rdb_song_bold = ((RadioButton) hasViews.internalFindViewById(R.id.rdb_song_bold));
        rdb_hei_bold = ((RadioButton) hasViews.internalFindViewById(R.id.rdb_hei_bold));
        ll_image_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_image_2));
        subtitlesEditViewContainer = ((SubtitlesEditViewContainer) hasViews.internalFindViewById(R.id.subtitlesEditViewContainer));
        // The back button goes into a local rather than a field; only its click handler is needed.
        View view_local_back_iv = hasViews.internalFindViewById(R.id.local_back_iv);
        if (view_local_back_iv!= null) {
            view_local_back_iv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Clicks are forwarded to the parent method of the same name, which does the
                    // actual work; the same pattern repeats for each view below.
                    VideoAddWaterMarkActivity_.this.local_back_iv();
                }

            }
            );
        }
        if (ll_image!= null) {
            ll_image.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.ll_image();
                }

            }
            );
        }
        if (ll_image_2!= null) {
            ll_image_2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.ll_image_2();
                }

            }
            );
        }
        if (ll_text!= null) {
            ll_text.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.ll_text();
                }

            }
            );
        }
        if (tv_dialog_finsh!= null) {
            tv_dialog_finsh.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.tv_dialog_finsh();
                }

            }
            );
        }
        if (rl_white!= null) {
            rl_white.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_white();
                }

            }
            );
        }
        if (rl_red!= null) {
            rl_red.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_red();
                }

            }
            );
        }
        if (rl_he!= null) {
            rl_he.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_he();
                }

            }
            );
        }
        if (rl_lv!= null) {
            rl_lv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_lv();
                }

            }
            );
        }
        if (rl_qianlan!= null) {
            rl_qianlan.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_qianlan();
                }

            }
            );
        }
        if (rl_shenlan!= null) {
            rl_shenlan.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_shenlan();
                }

            }
            );
        }
        if (rl_shenhong!= null) {
            rl_shenhong.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_shenhong();
                }

            }
            );
        }
        if (rl_qianhong!= null) {
            rl_qianhong.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.rl_qianhong();
                }

            }
            );
        }
        if (tv_save!= null) {
            tv_save.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoAddWaterMarkActivity_.this.tv_save();
                }

            }
            );
        }
        // Both hooks run only after every field and listener above is set, afterView first and
        // then afterview, so either may use the bound views.
        afterView();
        afterview();
    }

    @Override
    void showMsg(final String msg) {
        // Posts the parent's showMsg to the main thread with no delay, so background tasks such as
        // process may call it; the message appears when the main looper reaches it, not during
        // this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoAddWaterMarkActivity_.super.showMsg(msg);
            }

        }
        , 0);
    }

    @Override
    public void showProgressDialog() {
        // Queued on the main thread like showMsg, so a dialog can be opened from a background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoAddWaterMarkActivity_.super.showProgressDialog();
            }

        }
        , 0);
    }

    @Override
    public void closeProgressDailog() {
        // Queued the same way, so a close requested after a show is handled after it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoAddWaterMarkActivity_.super.closeProgressDailog();
            }

        }
        , 0);
    }

    @Override
    void previewVideo(final String path) {
        // The parent's previewVideo runs on a BackgroundExecutor thread and this call returns at
        // once; any result the user sees has to come back through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VideoAddWaterMarkActivity_.super.previewVideo(path);
                } catch (Throwable e) {
                    // A Throwable is not swallowed: it goes to the default uncaught-exception
                    // handler, together with the background thread it happened on.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void process() {
        // The parent's process runs off the main thread, so it must not touch views directly;
        // showMsg, showProgressDialog and closeProgressDailog are safe to call from it because
        // they repost themselves.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VideoAddWaterMarkActivity_.super.process();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void startAddWaterMark(final String imgoutputpath, final Bitmap bm) {
        // Both arguments are captured as finals and handed to the parent's startAddWaterMark on a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VideoAddWaterMarkActivity_.super.startAddWaterMark(imgoutputpath, bm);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds and starts the intent for this screen; the constructor decides which object later
     * starts the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoAddWaterMarkActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which fragment constructor was used; both
         * stay null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoAddWaterMarkActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), VideoAddWaterMarkActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VideoAddWaterMarkActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of preference: support fragment, then platform fragment, then an Activity context;
         * any other context can receive no result, so it falls back to a plain startActivity and
         * the request code is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain further calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
