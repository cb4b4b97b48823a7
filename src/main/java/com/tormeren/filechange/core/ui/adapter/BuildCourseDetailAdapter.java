/*
 * Lists the videos of one course and gates playback by membership. Binding works like the plain
 * course list: cover, title and duration. A tap on the cover checks the signed-in user. A super
 * VIP, or anyone on a course whose free flag is 1, gets the view recorded on the server in the
 * background and then VideoDetailActivity_ opened with the video URL. Everyone else gets a toast
 * and a call to the listener given through setlistener, which therefore has to be set before a
 * locked row can be tapped.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.App;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.data.Course;
import com.tormeren.filechange.core.ui.activity.VideoDetailActivity_;
import com.tormeren.filechange.core.ui.listeners.CouresDetailListener;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BuildCourseDetailAdapter extends RecyclerView.Adapter<BuildCourseDetailAdapter.MyCourseViewHolder> {

    Context context;

    List<Course> list;

    /**
     * Receives the not-super-VIP callback; it is called directly, with no null check.
     */
    CouresDetailListener listener;

    public BuildCourseDetailAdapter(Context context, List<Course> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyCourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.mybuildcouse_item2, viewGroup, false);
        return new MyCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCourseViewHolder holder, int position) {

        final Course course = list.get(position);
        // A row whose image URL is empty clears the image a recycled holder showed before.
        if (!TextUtils.isEmpty(course.imgUrl)) {


            Glide.with(context).load(course.imgUrl).into(holder.iv_show_icon);
        } else {
            Glide.with(context).clear(holder.iv_show_icon);
        }

        holder.tv_name.setText(String.format("%s",course.title));
        holder.tv_time.setText(String.format("%s",course.during));


        holder.iv_show_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The VIP check runs at click time, so a change in membership applies without
                // rebinding. A signed-out user is no super VIP.
                if (App.getInst().getUser_2() != null && App.getInst().getUser_2().isSuperVip()) {

                    // The record request goes to App's executor, so the player opens without
                    // waiting for it, and a failed request does not block playback.
                    courseRecord(course.id);
                    String videoUrl = course.videoUrl;

                    Intent intent = new Intent(context, VideoDetailActivity_.class);
                    intent.putExtra("videourl", videoUrl);
                    context.startActivity(intent);


                } else {


                    // Only a free value of exactly 1 unlocks the course for users who are not
                    // super VIP. Any other value, such as 0, falls through to the locked branch.
                    if (course.free == 1) {

                        courseRecord(course.id);

                        String videoUrl = course.videoUrl;

                        Intent intent = new Intent(context, VideoDetailActivity_.class);
                        intent.putExtra("videourl", videoUrl);
                        context.startActivity(intent);

                    } else {

                        // The toast says super VIP is needed for this feature. The listener call
                        // that follows lets the hosting screen handle the locked case.
                        Toast.makeText(context, "需要开通超级VIP才能使用此功能！", Toast.LENGTH_SHORT).show();

                        listener.CouresNotSuperVip();


                    }


                }

            }
        });

    }


    /**
     * Replaces any earlier listener; CouresNotSuperVip is the only callback this adapter makes.
     */
    public void setlistener(CouresDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the course id to the server's course-record call on App's shared executor. Any
     * exception is printed and swallowed, so the tap flow never sees a failure and nothing is
     * retried.
     */
    private void courseRecord(int courseId) {
        App.getInst().es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    App.getInst().getDefaultHttpClient().courseRecord(courseId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the cover, title and duration views once per inflated row.
     */
    static class MyCourseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iv_show_icon;
        TextView tv_name;
        TextView tv_time;


        public MyCourseViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_show_icon = itemView.findViewById(R.id.iv_show_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }
}
