/*
 * Sets the title from the course_name extra and attaches an adapter over list. getData then pages
 * through the server, LIMIT courses per page, until a short page arrives, and passes what it
 * collected to refreshList, which replaces list's contents and notifies the adapter.
 * CouresNotSuperVip sets the App's isMy and isVip flags and closes the screen.
 */
package com.tormeren.filechange.core.ui.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.App;
import com.tormeren.filechange.core.data.Course;
import com.tormeren.filechange.core.ui.adapter.BuildCourseDetailAdapter;
import com.tormeren.filechange.core.ui.listeners.CouresDetailListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 一门课（extra "course_name"）的全部视频，取自服务器 course/query_by_course_name。非超级VIP点收费
 * 视频时回到主界面的 VIP 页。
 */
public class VideoTypeCouseActivity extends BActivity implements CouresDetailListener {
    /**
     * Page size requested from the server; a page with fewer than 10 items ends the paging loop.
     */
    static final int LIMIT = 10;
    RelativeLayout rl_back;
    TextView title;
    RecyclerView rcy;
    List<Course> list = new ArrayList<>();
    BuildCourseDetailAdapter adapter;

    void afterView() {
        title.setText(getIntent().getStringExtra("course_name"));
        rcy.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuildCourseDetailAdapter(this, list);
        adapter.setlistener(this);
        rcy.setAdapter(adapter);
        getData(getIntent().getStringExtra("course_name"));
    }

    void getData(String courseName) {
        List<Course> courses = new ArrayList<>();
        try {
            // Pages start at 1. For example, with 23 courses, pages 1 and 2 return 10 each and
            // page 3 returns 3, which stops the loop. With exactly 20, an empty page 3 is fetched
            // before it stops.
            for (int page = 1; ; page++) {
                JSONArray data = App.getInst().getDefaultHttpClient().getCourseByCourseName(courseName, page, LIMIT).getDataArray();
                for (int i = 0; i < data.length(); i++) {
                    courses.add(Course.parse(data.optJSONObject(i)));
                }
                if (data.length() < LIMIT) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("课程加载失败，请检查网络");
        }
        // refreshList runs on success and failure alike, so a failed load shows the partial or
        // empty result.
        refreshList(courses);
    }

    void refreshList(List<Course> courses) {
        // list is the same object the adapter was built with, so it is changed in place; replacing
        // the reference would leave the adapter on the old list.
        list.clear();
        list.addAll(courses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void CouresNotSuperVip() {
        // Both App flags are set before finish, so they are already in place by the time this
        // screen closes.
        App.getInst().isMy = true;
        App.getInst().isVip = true;
        finish();
    }

    void rl_back() {
        finish();
    }
}
