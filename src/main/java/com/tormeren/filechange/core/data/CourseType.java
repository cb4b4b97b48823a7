package com.tormeren.filechange.core.data;

import org.json.JSONObject;

/**
 * 课程类型，来自服务器 course/type；clicked 表示当前选中的类型。
 */
public class CourseType {
    private final int id;
    private final String name;
    private boolean clicked;

    public CourseType(int id, String name, boolean clicked) {
        this.id = id;
        this.name = name;
        this.clicked = clicked;
    }

    public static CourseType parse(JSONObject json) {
        return new CourseType(json.optInt("id"), json.optString("name"), false);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
