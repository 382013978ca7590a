package com.lanravo.mallLib.db;

import android.net.Uri;

public class DBConstantInfo {
    public static final String author = "com.lanravo.MaMaHelp";
    public static final String database_path = "/data/data/com.lanravo.MaMaHelp/databases/mamahelp";

    public static final int TABLE_TYPE = 1000;
    /**
     * Not final, but path and uri are computed once when the class is initialized, so reassigning
     * this later does not change them.
     */
    public static String draft_tablename = "drafttable";
    public static final String path = "content://" + author + "/" + draft_tablename;
    public static final Uri uri = Uri.parse(path);

    public static final String INFO_TABLE_TYPE = "vnd.android.cursor.dir/drafttable";

    public static final int TABLE_TYPE1 = 1001;
    public static String lamaskin_tablename = "lamaskintable";
    public static final String path1 = "content://" + author + "/" + lamaskin_tablename;
    public static final Uri uri1 = Uri.parse(path1);

    public static final String INFO_TABLE_TYPE1 = "vnd.android.cursor.dir/lamaskintable";
}
