/*
 * Shows a list of courses, each row with a cover image loaded through Glide, a title and a
 * duration, and opens the course-type video screen when the cover is tapped. RecyclerView calls
 * onCreateViewHolder to inflate a row, the holder looks up its three views once, and
 * onBindViewHolder fills them from the course at the given position. The list is held by
 * reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.Course;
import com.tormeren.filechange.core.ui.activity.VideoTypeCouseActivity_;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BuildCourseAdapter extends RecyclerView.Adapter<BuildCourseAdapter.MyBuildCourseViewHolder> {

    private final Context context;

    /**
     * Kept as the caller's own list; getItemCount and binding both read it directly.
     */
    private final List<Course> list;

    public BuildCourseAdapter(Context context, List<Course> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyBuildCourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.mybuildcouse_item, viewGroup, false);
        return new MyBuildCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBuildCourseViewHolder holder, int position) {

        final Course course = list.get(position);
        // A course without an image URL clears the image a recycled holder showed before.
        if (!TextUtils.isEmpty(course.imgUrl)) {
            Glide.with(context).load(course.imgUrl).into(holder.iv_show_icon);
        } else {
            Glide.with(context).clear(holder.iv_show_icon);
        }

        // Formatting with "%s" turns a null title or duration into the text "null" instead of
        // throwing, and accepts the field whatever its type.
        holder.tv_name.setText(String.format("%s", course.title));
        holder.tv_time.setText(String.format("%s", course.during));


        holder.iv_show_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only course_name is passed as an extra, so the target screen gets no id or URL
                // from this row.
                Intent intent = new Intent(context, VideoTypeCouseActivity_.class);
                intent.putExtra("course_name", course.course_name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three view lookups so each bind does not search the row layout again.
     */
    static class MyBuildCourseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iv_show_icon;
        TextView tv_name;
        TextView tv_time;


        public MyBuildCourseViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_show_icon = itemView.findViewById(R.id.iv_show_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }
}
