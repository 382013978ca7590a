/*
 * Keeps one reply count per tourist in the SQLite table tourist_reply_num, keyed by tourist_uid.
 * Each public method opens the shared db field through OpenHelper only when it is null, and closes
 * it again before returning, so no connection is kept between calls. The synchronized open and
 * close methods guard that field. myUpdate builds an insert-or-update from find, add and update.
 * Failures are caught and reported as false or 0 instead of being thrown.
 */
package com.lanravo.mallLib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TouristReplyNumDao {
	private SQLiteDatabase db;
	private Context context;

	public TouristReplyNumDao(Context context) {
		this.context = context;
	}

	/**
	 * Opens only when db is null; otherwise the current connection is reused, even if it was
	 * opened read-only.
	 */
	private synchronized void openConnWritable() throws Exception {
		if (db == null)
			db = new OpenHelper(context).getWritableDatabase();
	}

	private synchronized void openConnReadable() throws Exception {
		if (db == null)
			db = new OpenHelper(context).getReadableDatabase();
	}

	/**
	 * Setting db to null after closing makes the next call reopen through OpenHelper, and a second
	 * call does nothing.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Returns true when at least one row matches myUid; a null uid returns false without any
	 * query.
	 */
	public boolean find(String myUid) {
		boolean b = false;
		if (myUid != null) {
			try {
				if (db == null)
					openConnReadable();
				String sql = "select * from tourist_reply_num where tourist_uid=?";
				if (db.isOpen()) {
					Cursor cursor = db.rawQuery(sql, new String[] { myUid });
					if (cursor.moveToFirst()) {
						b = true;
					}
					cursor.close();
					close();
				}
			} catch (OutOfMemoryError e) {
				close();
				System.gc();
			} catch (Exception e) {
				close();
			} finally {
				// The finally block closes on every path, so the earlier close calls just repeat
				// it harmlessly.
				close();
			}
		} else {
			close();
		}

		return b;
	}

	/**
	 * Returns true only if execSQL ran on an open connection without throwing.
	 */
	public boolean add(String tourist_uid, int replyNum) {
		boolean b = false;
		try {
			if (db == null)
				openConnWritable();
			String sql = "insert into tourist_reply_num (tourist_uid,reply_num)values(?,?)";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { tourist_uid, replyNum });
				close();
				b = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return b;
	}

	public boolean update(String tourist_uid, int replyNum) {
		boolean b = false;
		try {
			if (db == null)
				openConnWritable();
			String sql = "update tourist_reply_num set reply_num=? where tourist_uid=?";
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { replyNum, tourist_uid });
				close();
				b = true;
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return b;
	}

	/**
	 * An existing row is updated; otherwise a row is inserted and then updated with the same
	 * values. Only the update result is returned, so a failed insert gives false.
	 */
	public boolean myUpdate(String tourist_uid, int replyNum) {
		boolean isAdd = false;
		boolean isUpdate = false;
		if (find(tourist_uid)) {
			isUpdate = update(tourist_uid, replyNum);
		} else {
			isAdd = add(tourist_uid, replyNum);
			if (isAdd) {
				isUpdate = update(tourist_uid, replyNum);

			}
		}
		return isUpdate;
	}

	/**
	 * If several rows match, the last one read wins; no match or any failure gives 0.
	 */
	public int replyNum(String tourist_uid) {
		int replyNum = 0;
		try {
			if (db == null)
				openConnReadable();
			String sql = "select reply_num from tourist_reply_num where tourist_uid=?";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { tourist_uid });
				while (cursor.moveToNext()) {
					replyNum = cursor.getInt(cursor.getColumnIndex("reply_num"));
				}
				cursor.close();
				close();
			}
		} catch (OutOfMemoryError e) {
			close();
			System.gc();
		} catch (Exception e) {
			close();
			e.printStackTrace();
		} finally {
			close();
		}
		return replyNum;
	}
}
