/*
 * Creates the filesd.db SQLite file holding one event_action table and hands out a single shared
 * connection to it. getInstance builds one helper per process. openReadLink and openWriteLink each
 * add one to the link count and reopen mDB if it is closed, and closeLink takes one away, closing
 * mDB only when the count reaches zero. Threads can therefore share the handle as long as each
 * open is matched by exactly one closeLink.
 */
package com.tormeren.filechange.core.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One process-wide helper owning a single shared SQLiteDatabase handle, opened on demand and
 * closed by the closeLink of the last open link.
 */
public class SkinHelperDB extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1; //数据库的版本
    private static final String DB_NAME = "filesd.db"; //数据库的名称
    public static final String TABLE_NAME_ACTION = "event_action"; //视频动作表的名字


    private static SkinHelperDB mHelper = null;
    private SQLiteDatabase mDB = null;
    private int links; // 未关闭的链接数：各线程共用 mDB，最后一个链接关闭时才真正关闭


    // 主要是完成一些初始化工作
    public SkinHelperDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    //数据库第一次被创建的时候会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {

        // onCreate runs only when the database file is first created; dropping first makes sure
        // the table starts with this exact schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ACTION + ";");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ACTION +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "time TEXT," +
                "path TEXT," +
                "function TEXT," +
                "funnymen2 TEXT," +
                "imgPath TEXT);"
        );

    }

    /**
     * With DB_VERSION at 1 there is nothing to migrate; if the version is raised, existing
     * databases keep their old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //单例获取该Helper的实例
    private static final Object mLock= new Object();
    /**
     * Double-checked locking builds the helper once; only the context from the first call is kept,
     * and later contexts are ignored.
     */
    public static SkinHelperDB getInstance(Context context) {
        if (mHelper == null) {
            synchronized (mLock) {
            if (mHelper == null) {
                    mHelper = new SkinHelperDB(context);
                }
                return mHelper;
            }
        } else
        {
            return mHelper;
        }
    }

    //打开数据库的读链接
    public synchronized SQLiteDatabase openReadLink() {
        links++;
        // mDB is null or closed after the last closeLink, so the next link reopens it.
        if (mDB == null || !mDB.isOpen())
            mDB = mHelper.getReadableDatabase();
        return mDB;
    }

    //打开数据库的写链接
    public synchronized SQLiteDatabase openWriteLink() {
        links++;
        if (mDB == null || !mDB.isOpen()) {
            // If a read link already opened mDB, this returns that same handle rather than calling
            // getWritableDatabase.
            mDB = mHelper.getWritableDatabase();
        }
        return mDB;
    }

    // 关闭数据库
    public synchronized void closeLink() {
        // Example: with links at 2, the count drops to 1 and the method returns; at 1 it drops to
        // 0 and falls through to close mDB; at 0 (an unmatched close) it also closes.
        if (links > 0 && --links > 0) {
            return;
        }
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }

    /**
     * Takes the name from the helper once one exists; otherwise it falls back to the constant.
     */
    public String getDbName() {
        String result = null;
        if (mHelper != null) {
            result = mHelper.getDatabaseName();
        } else {
            result = DB_NAME;
        }
        return result;
    }

}
