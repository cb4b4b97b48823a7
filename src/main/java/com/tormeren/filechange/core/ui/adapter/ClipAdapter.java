/*
 * Lists saved video clips from the local database, each with a thumbnail and its creation time,
 * and lets the user open a clip for editing or delete it. Binding picks the thumbnail source from
 * the item, formats the stored timestamp and wires two buttons. The edit button passes the clip's
 * path and raw path to VideoExtraAllActivity_. The delete button asks for confirmation, then
 * removes the file, tells the media scanner, deletes the database row and drops the item from the
 * list. The list is modified in place, so the caller's list shrinks as well.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.Constants;
import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.ui.activity.VideoExtraAllActivity_;
import com.tormeren.filechange.core.ui.listeners.ConfirmtextListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClipAdapter extends RecyclerView.Adapter<ClipAdapter.MyClipViewHolder> implements ConfirmtextListener {

    List<VideoItem> clipbean;

    Context context;

    public ClipAdapter(Context context, List<VideoItem> clipbean) {
        this.clipbean = clipbean;
        this.context = context;
    }

    @Override
    public MyClipViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.clip_item, viewGroup, false);
        return new MyClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyClipViewHolder holder, final int position) {


        VideoItem item = clipbean.get(position);

        if (item.userName != null) {
            holder.sw_icon.setImageURI(item.videoImage);
        } else {
            holder.sw_icon.setImageURI(Uri.parse("file://" + item.path));

        }


        // getCreateTime is read as epoch milliseconds. For example, 0 formats as 1970-01-01
        // 00:00:00 in UTC, shifted to the device's default time zone.
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.getCreateTime()));

        holder.tv_time.setText(createTime);

        holder.iv_manager_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, VideoExtraAllActivity_.class);
                // Both paths go under the Constants keys, so the receiving screen must read the
                // same keys.
                intent.putExtra(Constants.KEY_VIDEO_EDIT_FILE, clipbean.get(position).getPath());
                intent.putExtra(Constants.KEY_RAW_VIDEO_EDIT_FILE, clipbean.get(position).getRawPath());
                context.startActivity(intent);


            }
        });

        holder.iv_manager_item_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setMessage("确认删除视频？");
                builder.setCancelable(true);
                AlertDialog createdDialog = builder.create();

                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createdDialog.dismiss();
                        // The item's path is read before the item leaves the list, because after
                        // the removal below the same position points at a different clip.
                        File f = new File(clipbean.get(position).getPath());
                        if (f.exists()) {
                            f.delete();

                        }
                        // Announcing the now-missing path lets the system media index drop its
                        // entry for the file.
                        context.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + clipbean.get(position).getPath())));
                        // The database row is deleted while clipbean.get(position) still returns
                        // this clip. Removing it from the list first would delete a neighbour's
                        // row.
                        DbHelper.deleteVideo(clipbean.get(position));
                        clipbean.remove(position);
                        // notifyDataSetChanged rebinds every visible row, so each click listener
                        // is recreated with its row's new position.
                        ClipAdapter.this.notifyDataSetChanged();


                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        createdDialog.dismiss();
                    }
                });

                // Builds and shows a dialog that has both buttons. Because it is cancelable, back
                // or an outside tap closes it without deleting anything.
                builder.show();


            }
        });

    }

    @Override
    public int getItemCount() {
        return clipbean.size();
    }

    @Override
    public void textconfirm() {

    }

    @Override
    public void textcanner() {

    }

    /**
     * Caches the row's six views once per inflated clip_item layout.
     */
    class MyClipViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sw_icon;
        TextView tv_time;
        TextView tv_size;
        TextView tv_video_time;
        ImageView iv_manager_item;
        ImageView iv_manager_item_clean;

        public MyClipViewHolder(@NonNull View itemView) {
            super(itemView);

            sw_icon = itemView.findViewById(R.id.sw_icon);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);
            iv_manager_item = itemView.findViewById(R.id.iv_manager_item);
            iv_manager_item_clean = itemView.findViewById(R.id.iv_manager_item_clean);

        }
    }
}
