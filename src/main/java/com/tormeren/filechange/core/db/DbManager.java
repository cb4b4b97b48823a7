/*
 * Process-wide holder of the single SQLiteOpenHelper for videos.db. initDb creates it once, and
 * getDb hands out its writable database.
 */
package com.tormeren.filechange.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频记录库（videos.db）。initDb 在应用启动时（App.onCreate）打开它，DbHelper 通过 getDb 读写。
 */
public class DbManager {
    static final String TABLE_VIDEO = "video_item";
    private static final DbManager INSTANCE = new DbManager();
    private SQLiteOpenHelper helper;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initDb(Context context) {
        // Later calls are ignored, so only the first context counts. synchronized stops two
        // threads from both creating a helper.
        if (helper != null) {
            return;
        }
        // The application context keeps the helper from holding on to the calling activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "videos.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_VIDEO + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "url TEXT,userName TEXT,userPic TEXT,videoDesc TEXT,videoImage TEXT,videoUrl TEXT,"
                        + "md5 TEXT,path TEXT,rawPath TEXT,downloaded INTEGER,duration INTEGER,"
                        + "createTime INTEGER,editType INTEGER)");
            }

            // The schema version is 1 and onUpgrade does nothing, so raising the version alone
            // leaves an existing table as it is.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    SQLiteDatabase getDb() {
        // helper is null until initDb runs. SQLiteOpenHelper opens the file on the first call and
        // returns the same database afterwards.
        return helper.getWritableDatabase();
    }
}
