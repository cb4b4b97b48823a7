/*
 * Immutable holder for one processing record. All five values are strings passed through the
 * constructor, the time included.
 */
package com.tormeren.filechange.core.db2;

/**
 * event_action 表的一行：处理时间、输出文件、功能名、功能类型（列 funnymen2）和水印图片。
 */
public class VideoItemDbBean {
    private final String time;
    private final String path;
    private final String function;
    /**
     * Holds a short type code string, such as "4" written by the GIF conversion page.
     */
    private final String funtype;
    private final String imgPath;

    public VideoItemDbBean(String time, String path, String function, String funtype, String imgPath) {
        this.time = time;
        this.path = path;
        this.function = function;
        this.funtype = funtype;
        this.imgPath = imgPath;
    }

    public String getTime() {
        return time;
    }

    public String getPath() {
        return path;
    }

    public String getFunction() {
        return function;
    }

    public String getFuntype() {
        return funtype;
    }

    public String getImgPath() {
        return imgPath;
    }
}
