/*
 * Pairs a fixed id and name with one mutable flag, clicked, which a category bar sets to mark the
 * selected entry.
 */
package com.tormeren.filechange.core.data;

import org.json.JSONObject;

/**
 * 一个分类（课程分类、贴纸分类）：id、名称，以及在分类栏里是否选中。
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

    /**
     * 服务器的分类对象 {"id": …, "name": …}。
     */
    public static CourseType parse(JSONObject obj) {
        // Every parsed type starts unselected. obj must not be null, and absent keys give id 0 and
        // an empty name.
        return new CourseType(obj.optInt("id"), obj.optString("name"), false);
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
