/*
 * Static access to video records. Every read goes through query, which turns each cursor row into
 * a new VideoItem, and every write goes through toValues, which turns a VideoItem back into
 * columns. rawPath splits the table in two: an empty rawPath marks a parsed video and a non-empty
 * one marks an edited file. All calls use the one database that DbManager holds, so
 * DbManager.initDb must already have run.
 */
package com.tormeren.filechange.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoItem 的增删改查（表 video_item）。
 */
public class DbHelper {

    public static List<VideoItem> queryByRawPath(String rawPath) {
        return query("rawPath=?", new String[]{rawPath});
    }

    /** 编辑过的视频（有原文件 rawPath 的记录，含未完成的 editType 1 和已完成的 0）。 */
    public static List<VideoItem> queryAllVideoEditing() {
        // Rows whose rawPath is NULL match neither this query nor queryAllVideo, because an SQL
        // comparison with NULL is never true.
        return query("rawPath<>?", new String[]{""});
    }

    public static void inserVideoItem(VideoItem item) {
        // toValues leaves out id, so SQLite assigns the next AUTOINCREMENT value and insert
        // returns it. On failure insert returns -1, and that value lands in item.id.
        item.id = db().insert(DbManager.TABLE_VIDEO, null, toValues(item));
    }

    public static void updateVideoItem(VideoItem item) {
        // Rewrites every column except id on the row matching item.id. An item that was never
        // inserted still has id 0, which matches no AUTOINCREMENT row.
        db().update(DbManager.TABLE_VIDEO, toValues(item), "id=?", new String[]{String.valueOf(item.id)});
    }

    /** 解析得到的视频（没有原文件 rawPath 的记录），视频管理里下载和列出它们。 */
    public static List<VideoItem> queryAllVideo() {
        return queryByRawPath("");
    }

    public static void deleteVideo(VideoItem item) {
        // Removes only the row. The files named by path or rawPath are not touched here.
        db().delete(DbManager.TABLE_VIDEO, "id=?", new String[]{String.valueOf(item.id)});
    }

    private static SQLiteDatabase db() {
        return DbManager.getInstance().getDb();
    }

    private static List<VideoItem> query(String selection, String[] args) {
        List<VideoItem> list = new ArrayList<>();
        // Ordering by id returns rows in insertion order. try-with-resources closes the cursor
        // even when a column lookup throws.
        try (Cursor c = db().query(DbManager.TABLE_VIDEO, null, selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                VideoItem item = new VideoItem();
                // Columns are looked up by name, so each one read here must exist in the table
                // DbManager creates.
                item.id = c.getLong(c.getColumnIndexOrThrow("id"));
                item.url = c.getString(c.getColumnIndexOrThrow("url"));
                item.userName = c.getString(c.getColumnIndexOrThrow("userName"));
                item.userPic = c.getString(c.getColumnIndexOrThrow("userPic"));
                item.videoDesc = c.getString(c.getColumnIndexOrThrow("videoDesc"));
                item.videoImage = c.getString(c.getColumnIndexOrThrow("videoImage"));
                item.videoUrl = c.getString(c.getColumnIndexOrThrow("videoUrl"));
                item.md5 = c.getString(c.getColumnIndexOrThrow("md5"));
                item.path = c.getString(c.getColumnIndexOrThrow("path"));
                item.rawPath = c.getString(c.getColumnIndexOrThrow("rawPath"));
                item.downloaded = c.getInt(c.getColumnIndexOrThrow("downloaded")) == 1;
                item.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
                item.createTime = c.getLong(c.getColumnIndexOrThrow("createTime"));
                item.editType = c.getInt(c.getColumnIndexOrThrow("editType"));
                // isDownloading and isSlected are not columns, so every loaded item starts with
                // both false.
                list.add(item);
            }
        }
        return list;
    }

    private static ContentValues toValues(VideoItem item) {
        ContentValues values = new ContentValues();
        values.put("url", item.url);
        values.put("userName", item.userName);
        values.put("userPic", item.userPic);
        values.put("videoDesc", item.videoDesc);
        values.put("videoImage", item.videoImage);
        values.put("videoUrl", item.videoUrl);
        values.put("md5", item.md5);
        values.put("path", item.path);
        values.put("rawPath", item.rawPath);
        values.put("downloaded", item.downloaded ? 1 : 0);
        values.put("duration", item.duration);
        values.put("createTime", item.createTime);
        values.put("editType", item.editType);
        return values;
    }
}
