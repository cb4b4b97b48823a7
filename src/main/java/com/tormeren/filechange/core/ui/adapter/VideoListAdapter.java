/*
 * Drives a video picker grid that shows VideoFile thumbnails with a duration and a checkbox, and
 * tracks the chosen items in a list capped at a maximum count. It can put a camera tile in front
 * that launches a video recorder. When withCamera is true, every data index is shifted by one,
 * with position 0 being the camera tile. Selection state lives both in each VideoFile's selected
 * flag and in the selected list, and a click updates both before telling the base class's
 * listener. After recording, the result reaches the hosting Activity under
 * Constants.REQUEST_CODE_TAKE_VIDEO, and mVideoPath holds the target file path.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.ui.data.VideoFile;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoListAdapter extends BaseFileListAdapter<VideoFile, VideoListAdapter.VideoPickListItemHolder> {

    // 显示拍照item
    boolean withCamera;
    // 最大选择数
    int mMaxNumber;
    /**
     * Absolute path of the file the last camera tap asked the recorder to write; it is set just
     * before the recorder starts, so the host reads it when handling the result.
     */
    public String mVideoPath;

    Context mContext;
    ArrayList<VideoFile> mList;
    /**
     * Keeps the order of selection: items are appended when selected and removed when deselected.
     */
    ArrayList<VideoFile> selected = new ArrayList<>();

    public VideoListAdapter(Context context, ArrayList<VideoFile> list, boolean withCamera,
                            int maxNumber) {
        super(context, list);
        this.withCamera = withCamera;
        mMaxNumber = maxNumber;
        mContext = context;
        mList = list;
    }

    /**
     * Starts with a new empty list, which becomes both the base class's list and mList.
     */
    public VideoListAdapter(Context context, boolean withCamera, int maxNumber) {
        this(context, new ArrayList<VideoFile>(), withCamera, maxNumber);
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects later taps and anything done to
     * it affects the cap check.
     */
    public ArrayList<VideoFile> getSelectedItems() {
        return selected;
    }

    @NonNull
    @Override
    public VideoPickListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.li_video_file_select_item, parent, false);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Each cell's height is a third of the screen width, e.g. 1080 / 3 = 360 pixels; the
            // step is skipped when the inflated view has no layout params.
            lp.height = outMetrics.widthPixels / 3;
        }

        return new VideoPickListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoPickListItemHolder holder, int position) {
        // Example with withCamera true and three videos: getItemCount is 4, position 0 shows the
        // camera tile and position 2 binds mList.get(1).
        if (withCamera && position == 0) {
            holder.setCameraView();
        } else {
            if (withCamera) {
                holder.setValue(mList.get(position - 1));
            } else {
                holder.setValue(mList.get(position));
            }
        }
    }

    private boolean isUpToMax() {
        // With mMaxNumber 0 or below this is always true, so nothing can be selected; it only
        // gates new selections, never deselection.
        return selected.size() >= mMaxNumber;
    }

    @Override
    public int getItemCount() {
        return withCamera ? mList.size() + 1 : mList.size();
    }

    class VideoPickListItemHolder extends RecyclerView.ViewHolder {
        private ImageView iv_camera;
        private ImageView iv_thumbnail;
        private View v_shadow;
        private ImageView iv_checkbox;
        private TextView tv_duration;
        private RelativeLayout rl_duration_wrapper;

        VideoFile value;

        public VideoPickListItemHolder(@NonNull View itemView) {
            super(itemView);
            iv_camera = itemView.findViewById(R.id.iv_camera);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            v_shadow = itemView.findViewById(R.id.v_shadow);
            iv_checkbox = itemView.findViewById(R.id.iv_checkbox);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            rl_duration_wrapper = itemView.findViewById(R.id.rl_duration_wrapper);
        }

        public void setValue(VideoFile value) {
            // The holder is stored as the view's tag so the click handler reads whichever
            // VideoFile was bound last.
            itemView.setTag(this);
            this.value = value;
            // Every visibility is reset here because a recycled holder may have been the camera
            // tile before.
            iv_camera.setVisibility(View.INVISIBLE);
            iv_thumbnail.setVisibility(View.VISIBLE);
            iv_checkbox.setVisibility(View.VISIBLE);
            rl_duration_wrapper.setVisibility(View.VISIBLE);

            Glide.with(mContext).
                    load(value.getPath()).
                    into(iv_thumbnail);

            if (value.isSelected()) {
                iv_checkbox.setSelected(true);
                v_shadow.setVisibility(View.VISIBLE);
            } else {
                iv_checkbox.setSelected(false);
                v_shadow.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoFile m = ((VideoPickListItemHolder) v.getTag()).value;
                    //是否已选
                    boolean isSeleted = m.isSelected();
                    // Deselecting is always allowed; only a new selection is refused at the cap.
                    // For example, with mMaxNumber 9 and nine items chosen, a tenth tap shows the
                    // limit toast and changes nothing.
                    if (!isSeleted) {
                        if (isUpToMax()) {
                            Toast.makeText(mContext, "已达到选择上限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (m.isSelected()) {
                        v_shadow.setVisibility(View.INVISIBLE);
                        iv_checkbox.setSelected(false);
                        m.setSelected(false);
                        selected.remove(m);
                    } else {
                        v_shadow.setVisibility(View.VISIBLE);
                        iv_checkbox.setSelected(true);
                        m.setSelected(true);
                        selected.add(m);
                    }
                    // The listener comes from the base class and may be unset; it receives the
                    // item and its new checked state.
                    if (mListener != null) {
                        mListener.onSelectStateChanged(m, iv_checkbox.isSelected());
                    }
                }
            });
            tv_duration.setText(AppUtils.getDurationString(value.getDuration()));
        }

        /**
         * Hides the thumbnail, checkbox, shadow and duration views that a recycled video cell may
         * still show, and turns the tile into the recorder launcher.
         */
        public void setCameraView() {
            iv_camera.setVisibility(View.VISIBLE);
            iv_thumbnail.setVisibility(View.INVISIBLE);
            iv_checkbox.setVisibility(View.INVISIBLE);
            v_shadow.setVisibility(View.INVISIBLE);
            rl_duration_wrapper.setVisibility(View.INVISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device locale,
                    // so the file is named VID_ plus the timestamp plus .mp4 in the public DCIM
                    // folder.
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss", Locale.ENGLISH);
                    String filename = timeStampFormat.format(new Date());
                    File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            "/VID_" + filename + ".mp4");
                    mVideoPath = out.getAbsolutePath();

                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, mVideoPath);
                    // A media store row is inserted for the path first, and the returned content
                    // URI is what the recorder is told to write into.
                    Uri uri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // 参数 0 为 较低的视频质量和分辨率，1 为高 。
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // mContext has to be an Activity here because the result comes back through
                    // startActivityForResult; when no app can handle the intent, only a toast is
                    // shown.
                    if (AppUtils.detectIntent(mContext, intent)) {
                        ((Activity) mContext).startActivityForResult(intent, Constants.REQUEST_CODE_TAKE_VIDEO);
                    } else {
                        Toast.makeText(mContext, "没有可用的视频录制应用", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
