/*
 * Static helpers over two SQLite tables, all reached through the shared writable database from
 * OpenHelper. One table accumulates per-comment counters (picTime, showTime, headTime) keyed by
 * commentId, which insertGoodsComment merges into and getGoodsCommentStatistic reads back in full.
 * The other holds search history text, with insert, newest-first query, single-entry delete and
 * clear-all. Errors thrown inside the try blocks are printed and swallowed, so callers get no
 * exception from the SQL itself.
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.domain.GoodsCommentStatistic;
import com.lanravo.mallLib.db.OpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class DataBaseManager {
	
	private DataBaseManager() {
		
	}
	
	/**
	 * Adds the passed counters to the stored row for goods.commentId, e.g. stored picTime 3 plus
	 * goods.picTime 2 writes 5. When no row exists, the passed values are inserted as they are.
	 */
	public static void insertGoodsComment (GoodsCommentStatistic goods) {
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
		@SuppressWarnings("deprecation")
                Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from t_goodsdetail_comment_statistic where commentId = ?",new String[] {goods.commentId});
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Only the first matching row is read, and its values are summed with the new
				// ones.
				int picTime = cursor.getInt(cursor.getColumnIndex("picTime"));
				int showTime = cursor.getInt(cursor.getColumnIndex("showTime"));
				int headTime = cursor.getInt(cursor.getColumnIndex("headTime"));
				String updateSql = "update t_goodsdetail_comment_statistic set picTime = ?,showTime = ?,headTime = ? where commentId = ?";
				db.execSQL(updateSql, new Object[] {goods.picTime + picTime,goods.showTime + showTime,goods.headTime + headTime,goods.commentId});
				// Returning here still runs the finally block, so the cursor is closed on this
				// path too.
				return;
			} else {
				String insertSql = "insert into t_goodsdetail_comment_statistic(commentId,picTime,showTime,headTime) values(?,?,?,?)";
				db.execSQL(insertSql, new Object[] {goods.commentId,goods.picTime,goods.showTime,goods.headTime});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{	
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}					
		}
	}
	
	/**
	 * Builds one object per row, read by column name. An empty table gives an empty list; null
	 * comes back only when rawQuery yields no cursor or an exception is caught.
	 */
	@SuppressWarnings("deprecation")
	public static List<GoodsCommentStatistic> getGoodsCommentStatistic() {
		Cursor cursor = null;
		List<GoodsCommentStatistic> listStatistic = new ArrayList<GoodsCommentStatistic>();
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
		try {
			// The empty argument array matches the query having no placeholders.
			cursor = db.rawQuery("select * from t_goodsdetail_comment_statistic",new String[] {});
			if (cursor != null) {
				while(cursor.moveToNext()) {
					GoodsCommentStatistic statistic = new GoodsCommentStatistic();
					statistic.commentId = cursor.getString(cursor.getColumnIndex("commentId"));
					statistic.headTime = cursor.getInt(cursor.getColumnIndex("headTime"));
					statistic.picTime = cursor.getInt(cursor.getColumnIndex("picTime"));
					statistic.showTime = cursor.getInt(cursor.getColumnIndex("showTime"));
					listStatistic.add(statistic);
				}
				return listStatistic;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{	
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}					
		}
		return null;
	}
	
	/**
	 * Null or empty content is ignored, because TextUtils.isEmpty covers both. An existing entry
	 * is deleted first, so the same text is never stored twice and the new row replaces it.
	 */
	public static void insertGoodsListSearchHistory(String content){
		SQLiteDatabase db = OpenHelper.getInstance()
				.getWritableDatabase();
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(content)) {
				cursor = db.rawQuery(
						"select * from t_goodslist_serach_history where content=?",
						new String[] { content });
				if (cursor != null && cursor.getCount() > 0) {
					// The cursor is closed before its rows are deleted; the isClosed check in
					// finally prevents a second close.
					cursor.close();
					String deleleSQL = "delete from t_goodslist_serach_history where  content= ?";
					db.execSQL(deleleSQL, new Object[] { content });
				}
				String insertSql = "insert into t_goodslist_serach_history(content) values(?)";
				db.execSQL(insertSql, new Object[] { content });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns contents ordered by id descending, or null (not an empty list) when the table is
	 * empty or an error occurs, so callers must check for null.
	 */
	public static List<String> queryGoodsListSearchHistory(){
		SQLiteDatabase db;
		Cursor cursor = null;
		try {
			db = OpenHelper.getInstance().getWritableDatabase();
			cursor = db.rawQuery("select * from t_goodslist_serach_history order by id desc",
					null);

			if (cursor != null && cursor.getCount() > 0) {
				List<String> list = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String content = cursor.getString(cursor
							.getColumnIndex("content"));
					list.add(content);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Removes every history row without reading any first.
	 */
	public static void clearGoodsListSearchHistory(){
		SQLiteDatabase db = OpenHelper.getInstance()
				.getWritableDatabase();
		try {
			String clearSQL = "delete from t_goodslist_serach_history";
			db.execSQL(clearSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deletes every row whose content equals the argument exactly; no match changes nothing.
	 */
	public static void deleteGoodsListSearchHistory(String content){
		SQLiteDatabase db = OpenHelper.getInstance().getWritableDatabase();
		try {
			String deleleSQL = "delete from t_goodslist_serach_history where  content= ?";
			db.execSQL(deleleSQL, new Object[] { content });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
