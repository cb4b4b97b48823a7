/*
 * Stores, replaces, deletes and lists rows of the event_action table, mapping the five fields of a
 * VideoItemDbBean to the time, path, function, funnymen2 and imgPath columns. Each method takes a
 * link from the shared SkinHelperDB, runs one statement and calls closeLink in a finally block, so
 * that the helper's open-link count goes back down once the work ends. Errors are logged under the
 * "ygyg" tag, or silently dropped in queryAll, and are not passed to the caller.
 */
package com.tormeren.filechange.core.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tormeren.filechange.App;

import java.util.ArrayList;
import java.util.List;

/**
 * All instances share one static helper, and every method closes its link to the shared
 * connection when it finishes.
 */
public class CurrencyDaoManager {
    /**
     * Static and assigned again by every constructor, but getInstance hands back one process-wide
     * object, so all managers use the same helper; it stays null until the first manager is built.
     */
    static SkinHelperDB helper;

    public CurrencyDaoManager() {
        helper = SkinHelperDB.getInstance(App.getContext());
    }

    public void insert(VideoItemDbBean beanVideo) {
        SQLiteDatabase db = helper.openWriteLink(); //获取可写数据库
        try {
            ContentValues values = new ContentValues();
            values.put("time", beanVideo.getTime());
            values.put("path", beanVideo.getPath());
            values.put("function", beanVideo.getFunction());
            values.put("funnymen2", beanVideo.getFuntype());
            values.put("imgPath", beanVideo.getImgPath());
            db.insert(SkinHelperDB.TABLE_NAME_ACTION, null, values);
        } catch (Exception e) {
            Log.e("ygyg", e.toString());
        } finally {
            helper.closeLink();
        }
    }

    /**
     * Removes every row whose path equals the given one; a path with no match deletes nothing.
     */
    public void deleteByPath(String path) {

        try {
            SQLiteDatabase db = helper.openWriteLink(); //获取可写数据库
            db.delete(SkinHelperDB.TABLE_NAME_ACTION, "path=?", new String[]{path});
        } catch (Exception e) {
            Log.e("ygyg", e.toString());
        } finally {
            helper.closeLink();
        }

    }

    /**
     * The path is both written and used as the key, so it must match the stored path exactly; if
     * no row matches, nothing changes and no row is added.
     */
    public void updateByPath(VideoItemDbBean beanVideo) {
        try {
            SQLiteDatabase db = helper.openWriteLink(); //获取可写数据库

            ContentValues values = new ContentValues();
            values.put("time", beanVideo.getTime());
            values.put("path", beanVideo.getPath());
            values.put("function", beanVideo.getFunction());
            values.put("funnymen2", beanVideo.getFuntype());
            values.put("imgPath", beanVideo.getImgPath());
            // Only the rows of this entry's path take the new values.
            db.update(SkinHelperDB.TABLE_NAME_ACTION, values, "path=?", new String[]{beanVideo.getPath()});

        } catch (Exception e) {
            Log.e("ygyg", e.toString());
        } finally {
            helper.closeLink();
        }
    }

    /**
     * Returns the rows in the order the query yields them, or an empty list if the table is empty
     * or the query fails.
     */
    public List<VideoItemDbBean> queryAll() {
        List<VideoItemDbBean> list = new ArrayList<VideoItemDbBean>();
        SQLiteDatabase db = helper.openReadLink();//创建一个只读的数据库对象
        try {
            Cursor cursor = db.query(SkinHelperDB.TABLE_NAME_ACTION, null, null, null, null, null, null, null);
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                //参数为空查询全部
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);//查询结果
                // Every column is read back as a string and passed in constructor order time,
                // path, function, funnymen2, imgPath; the _id column is copied into values too but
                // never used.
                VideoItemDbBean bean = new VideoItemDbBean(values.getAsString("time"), values.getAsString("path"), values.getAsString("function"), values.getAsString("funnymen2"), values.getAsString("imgPath"));
                list.add(bean);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            helper.closeLink();
        }
        return list;
    }


}
