/*
 * Manages one SQLite table, statistics, that holds two kinds of rows told apart by a type column.
 * Each instance is bound to one type for its reads. insert takes the type as an argument, and the
 * two bulk deletes name their type directly. open must be called before any read or write, since
 * every statement goes through the handle it sets.
 */
package com.cmcc.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache of DataStatisticsThread: type 0 rows are unsent messages (in "text"),
 * type 1 rows are events (name = event tag, text = parameter). The constructor's
 * type picks the rows that fetchAll and the queries return.
 */
public class StatisticsDatabase extends SQLiteOpenHelper {
	/**
	 * Filters only the queries; insert, update and the deletes do not use it.
	 */
	private final int type;
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase db;

	public StatisticsDatabase(Context context, int type) {
		super(context, "cmcc_data_statistics.db", null, 1);
		this.type = type;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE statistics (_id integer primary key autoincrement,type integer,"
				+ "text TEXT,name TEXT,start TEXT,end TEXT,count integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public void insert(int type, String text, String name, String start, String end, int count) {
		db.execSQL("INSERT INTO statistics (type,text,name,start,end,count) VALUES (?,?,?,?,?,?)",
				new Object[] { type, text, name, start, end, count });
	}

	public void update(int id, int type, String text, String name, String start, String end, int count) {
		db.execSQL("UPDATE statistics SET type=?,text=?,name=?,start=?,end=?,count=? WHERE _id=?",
				new Object[] { type, text, name, start, end, count, id });
	}

	public void delete(int id) {
		db.execSQL("DELETE FROM statistics WHERE _id=?", new Object[] { id });
	}

	/**
	 * Removes all type 0 rows, whatever this instance's type.
	 */
	public void deleteAllRecords() {
		db.execSQL("DELETE FROM statistics WHERE type=?", new Object[] { 0 });
	}

	public void deleteAllEvents() {
		db.execSQL("DELETE FROM statistics WHERE type=?", new Object[] { 1 });
	}

	public Cursor fetchAll() {
		return query(null, null);
	}

	public Cursor queryByName(String name) {
		return query("name", name);
	}

	public Cursor queryByText(String text) {
		return query("text", text);
	}

	/**
	 * The column name is concatenated into the SQL, so it comes only from the two fixed names
	 * above; the value is bound as an argument. Rows are ordered by the autoincrement _id, oldest
	 * insert first.
	 */
	private Cursor query(String column, String value) {
		String sql = "SELECT * FROM statistics WHERE type=?";
		if (column == null) {
			return db.rawQuery(sql + " ORDER BY _id", new String[] { String.valueOf(type) });
		}
		return db.rawQuery(sql + " AND " + column + "=? ORDER BY _id", new String[] { String.valueOf(type), value });
	}
}
