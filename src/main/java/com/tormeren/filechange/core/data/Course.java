/*
 * Holds one course record with public fields, filled from a server JSON object by parse.
 */
package com.tormeren.filechange.core.data;

import org.json.JSONObject;

/**
 * 课程，来自服务器 course/course_name、course/query_by_course_name 和 course/record_list 的 course。
 * free 为 1 表示免费课程。
 */
public class Course {
    public int id;
    public String title;
    public String course_name;
    public String imgUrl;
    public String videoUrl;
    public String during;
    public int free;

    public static Course parse(JSONObject json) {
        Course course = new Course();
        // A null object gives a course with id and free at 0 and null strings. Keys missing from a
        // present object read as 0 or an empty string through optInt and optString.
        if (json != null) {
            course.id = json.optInt("id");
            course.title = json.optString("title");
            course.course_name = json.optString("course_name");
            course.imgUrl = json.optString("img_url");
            course.videoUrl = json.optString("video_url");
            course.during = json.optString("during");
            course.free = json.optInt("free");
        }
        return course;
    }
}
