/*
 * Defines the app's SQLite database file at schema version 5, creating its tables when the file is
 * first made and adding tables in onUpgrade when the stored version is older. A static instance
 * can be set up once through createDataBaseHelper and fetched with getInstance, while
 * GroupChatMsgDao builds a fresh helper for each connection it opens.
 */
package com.lanravo.mallLib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version on the
     * next open.
     */
    private static final int VERSION = 5;
    /**
     * Stays null until createDataBaseHelper runs, so getInstance returns null before that.
     */
    public static OpenHelper helper = null;

    public OpenHelper(Context context) {
        super(context, "mamahelp.db", null, VERSION);
    }

    /**
     * Creates the instance only on the first call; the context passed to any later call is
     * ignored.
     */
    public static void createDataBaseHelper(Context context) {
        if (helper == null)
            helper = new OpenHelper(context);
    }

    public static OpenHelper getInstance() {
        return helper;
    }


    /**
     * Runs only when the database file is new. group_chat_msg and secret_chat_msg are created with
     * identical columns, and search_history rejects a repeated search_keyword and keywordid pair
     * through its UNIQUE constraint.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 游客回复数
        db.execSQL("CREATE TABLE IF NOT EXISTS tourist_reply_num (_id integer primary key autoincrement,tourist_uid varchar(30),reply_num integer)");
        // 群消息
        db.execSQL("CREATE TABLE IF NOT EXISTS group_chat_msg " +
                "(_id integer primary key autoincrement," +
                "send_or varchar(10),muid varchar(100)," +
                "uid varchar(100),mtype varchar(100)," +
                "face varchar(100),uname  varchar(100)," +
                "gid varchar(100),cid varchar(100)," +
                "timestamp varchar(100),last_id varchar(100)," +
                "text TEXT,context TEXT,backup_context TEXT," +
                "unread varchar(10))");
        // 悄悄话
        db.execSQL("CREATE TABLE IF NOT EXISTS secret_chat_msg " +
                "(_id integer primary key autoincrement," +
                "send_or varchar(10),muid varchar(100)," +
                "uid varchar(100),mtype varchar(100)," +
                "face varchar(100),uname  varchar(100)," +
                "gid varchar(100),cid varchar(100)," +
                "timestamp varchar(100),last_id varchar(100)," +
                "text TEXT,context TEXT,backup_context TEXT," +
                "unread varchar(10))");

        //搜索历史
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id integer primary key autoincrement," +
                "search_keyword varchar(10),keywordid int,UNIQUE(search_keyword,keywordid))");

        db.execSQL("CREATE TABLE t_goodsdetail_comment_statistic (id Integer primary key autoincrement,commentId varchar(10),picTime Integer(10),showTime Integer(10),headTime Integer(10))");

        //搜索历史
        db.execSQL("CREATE TABLE t_goodslist_serach_history (id Integer primary key autoincrement,content varchar(100))");

    }

    /**
     * Example: an oldVersion of 2 runs cases 2 and 3, adding t_goodsdetail_comment_statistic and
     * t_goodslist_serach_history. An oldVersion of 1 adds all three tables, and an oldVersion of 4
     * matches no case, so nothing runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 依次向下执行，补建旧版本缺少的表
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id integer primary key autoincrement,search_keyword varchar(10),keywordid int,UNIQUE(search_keyword,keywordid))");
            case 2:
                db.execSQL("CREATE TABLE t_goodsdetail_comment_statistic (id Integer primary key autoincrement,commentId varchar(10),picTime Integer(10),showTime Integer(10),headTime Integer(10))");
            case 3:
                db.execSQL("CREATE TABLE t_goodslist_serach_history (id Integer primary key autoincrement,content varchar(100))");
                break;
        }
    }
}
