/*
 * Mutable record shared by DbHelper and the UI. Its public fields map one to one onto video_item
 * columns, apart from two flags used only by the UI.
 */
package com.tormeren.filechange.core.db;

/**
 * 一条视频记录：解析得到的视频（url、作者、封面、下载地址）或编辑过的文件（原文件与输出文件）。
 * editType 为 1 表示编辑未完成的草稿，0 表示已完成。
 */
public class VideoItem {
    /**
     * Stays 0 until DbHelper.inserVideoItem stores the row id SQLite assigned. Updates and deletes
     * match on this value.
     */
    public long id;
    public String url;
    public String userName;
    public String userPic;
    public String videoDesc;
    public String videoImage;
    public String videoUrl;
    public String md5;
    public String path;
    public String rawPath;
    public boolean downloaded;
    public long duration;
    public long createTime;
    public int editType;
    /** 只在界面里用，不存库：正在下载、被选中。 */
    public boolean isDownloading;
    public boolean isSlected;

    public String getPath() {
        return path;
    }

    public String getRawPath() {
        return rawPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
