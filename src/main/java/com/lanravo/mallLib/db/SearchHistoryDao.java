/*
 * Keeps a small table of search keywords in a local SQLite database. add inserts a keyword only
 * after find reports it absent, findAll returns the five rows with the highest _id, and clearAll
 * empties the table. Each public method opens the shared db connection lazily through OpenHelper
 * and closes it again before returning, so no connection is held between calls. Failures are
 * swallowed and show up as a false result or an empty list, not as exceptions.
 */
package com.lanravo.mallLib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHistoryDao {
	private Context context;
	/**
	 * Null whenever no call is running: the open methods set it and close resets it, so each
	 * public method starts from a fresh connection.
	 */
	private SQLiteDatabase db;

	public SearchHistoryDao(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new OpenHelper only when no connection is held, so a second call during the same
	 * operation reuses the open one.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (this.db == null) {
			OpenHelper helper = new OpenHelper(this.context);
			db = helper.getWritableDatabase();
		}
	}

	private synchronized void openConnReadable() throws Exception {
		if (this.db == null) {
			OpenHelper helper = new OpenHelper(this.context);
			db = helper.getReadableDatabase();
		}
	}

	/**
	 * Repeated calls are harmless because of the null check, which the catch and finally blocks
	 * rely on when they close again.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 添加搜索关键字（已存在则不添加）
	 * 
	 * @param search_keyword
	 * @return
	 */
	public boolean add(String search_keyword) {
		// Stays false when the keyword already exists or any step fails; it becomes true only
		// after the insert runs.
		boolean result = false;
		try {
			String sql = "insert into search_history (search_keyword)  values (?)";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				if (!find(search_keyword)) {
					// find() closes the connection, so reopen it
					if (db == null)
						openConnWritable();
					db.execSQL(
						sql,
						new Object[] { search_keyword});
					result = true;
				}
				// The finally block closes once more, which is a no-op here because db is already
				// null.
				this.close();
			}
		} catch (OutOfMemoryError e) {
			this.close();
		} catch (Exception e) {
			this.close();
			e.printStackTrace();
		} finally {
			this.close();
		}
		return result;
	}

	/**
	 * 查询某个关键字是否存在
	 * 
	 * @param search_keyword
	 * @return
	 */
	public boolean find(String search_keyword) {
		boolean result = false;
		try {
			String sql = "select search_keyword from search_history "
					+ " where search_keyword = ? ";

			if (db == null)
				openConnWritable();

			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { search_keyword });
				if (cursor.getCount() != 0) {
					result = true;
				}
				cursor.close();
				this.close();
			}
		} catch (OutOfMemoryError e) {
			this.close();
			System.gc();
		} catch (Exception e) {
			this.close();
			e.printStackTrace();
		} finally {
			this.close();
		}
		return result;
	}

	/**
	 * 清除所有的搜索关键字
	 * 
	 * @return
	 */
	public boolean clearAll() {
		boolean result = false;
		try {
			String sql = "delete from search_history";

			if (db == null)
				openConnWritable();

			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {});
				this.close();
				result = true;
			}
		} catch (OutOfMemoryError e) {
			this.close();
			System.gc();
		} catch (Exception e) {
			this.close();
			e.printStackTrace();
		} finally {
			this.close();
		}
		return result;
	}

	/**
	 * 查询最近的搜索关键字
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> findAll() {
		// Each element is a map with the single key "keyword". The list is empty when the table
		// has no rows or the query fails.
		ArrayList<HashMap<String, Object>> keyword_al = new ArrayList<HashMap<String, Object>>();
		try {
			if (db == null)
				openConnWritable();

			// With _id descending and limit 5, a table holding ids 1 to 8 returns the keywords for
			// ids 8, 7, 6, 5 and 4, in that order.
			String sql = "select search_keyword from search_history order by _id desc limit 5 ";

			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String search_keyw = cursor.getString(cursor
							.getColumnIndex("search_keyword"));
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("keyword", search_keyw);
					keyword_al.add(map);
				}
				cursor.close();
				this.close();
			}
		} catch (OutOfMemoryError e) {
			this.close();
			System.gc();
		} catch (Exception e) {
			this.close();
			e.printStackTrace();
		} finally {
			this.close();
		}
		return keyword_al;
	}

}
