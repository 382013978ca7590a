/*
 * Stores chat message rows in the secret_chat_msg table, each tagged with a muid and tied to a
 * conversation when its uid or gid equals a given id. Writers insert one GroupChatMsgDb or a list
 * of them, update send state, unread flag, ids and timestamps, or delete rows. Readers count, page
 * through or fetch the newest rows of a conversation and map each column back onto a
 * GroupChatMsgDb field. Every public method opens the db field lazily, runs its statement, closes
 * the connection and reports failure as false, 0, "" or an empty list, so callers need not manage
 * the connection themselves.
 */
package com.lanravo.mallLib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsgDb;

import java.util.ArrayList;
import java.util.List;

public class SecretChatMsgDao {
	private Context context;
	/**
	 * Holds an open connection only while a public method is running; close sets it back to null.
	 */
	private SQLiteDatabase db;

	public SecretChatMsgDao(Context context) {
		this.context = context;
	}

	/**
	 * Opens through a new OpenHelper only when no connection is held; all methods in this class
	 * use this writable path, including the reads.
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
	 * Extra calls do nothing because of the null check, so the repeated close calls in the catch
	 * and finally blocks are harmless.
	 */
	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 添加一条聊天消息
	 * 
	 * @param groupChatMsgDb
	 * @param muid
	 * @return
	 */
	public boolean add(GroupChatMsgDb groupChatMsgDb, String muid) {
		boolean result = false;
		try {
			// Column names and object fields differ: myJson goes into context, sendOr into
			// send_or, and id into last_id. The readers below reverse this mapping, and databaseId
			// is filled from the table's own _id.
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				db.execSQL(
						sql,
						new Object[] { muid, groupChatMsgDb.myJson,groupChatMsgDb.sendOr, groupChatMsgDb.backup_context,
								groupChatMsgDb.mtype, groupChatMsgDb.face, groupChatMsgDb.uname,
								groupChatMsgDb.gid, groupChatMsgDb.cid, groupChatMsgDb.text,
								groupChatMsgDb.id, groupChatMsgDb.timestamp, groupChatMsgDb.uid,
								groupChatMsgDb.unread});
				// The connection is closed before result is set, so a failure while closing would
				// leave the method returning false even though the row was written.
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
	 * 
	 * @param groupChatMsgDbs
	 * @param muid
	 * @return
	 */
	public boolean addAll(List<GroupChatMsgDb> groupChatMsgDbs, String muid) {
		// Inserts the list in order, one execSQL call per element.
		boolean result = false;
		try {
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				// Each element runs as its own statement with no surrounding transaction. If an
				// element fails partway, the rows already inserted stay in the table and the
				// method returns false. An empty list inserts nothing and still returns true.
				for(int i = 0; i < groupChatMsgDbs.size(); i++) {
					db.execSQL(
							sql,
							new Object[] { muid, groupChatMsgDbs.get(i).myJson, groupChatMsgDbs.get(i).sendOr,
									groupChatMsgDbs.get(i).backup_context,
									groupChatMsgDbs.get(i).mtype, groupChatMsgDbs.get(i).face,
									groupChatMsgDbs.get(i).uname, groupChatMsgDbs.get(i).gid,
									groupChatMsgDbs.get(i).cid, groupChatMsgDbs.get(i).text,
									groupChatMsgDbs.get(i).id, groupChatMsgDbs.get(i).timestamp,
									groupChatMsgDbs.get(i).uid, groupChatMsgDbs.get(i).unread});
				}
				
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
	 * 
	 * @param groupChatMsgDbs
	 * @param muid
	 * @return
	 */
	public boolean addReverseAll(List<GroupChatMsgDb> groupChatMsgDbs, String muid) {
		// Inserts the list from its last element to its first. The first element therefore
		// receives the highest _id, and every row is stored with unread "0" whatever the element
		// holds.
		boolean result = false;
		try {
			String sql = "insert into secret_chat_msg (muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				// Example: for the list [A, B, C], rows go in as C, B, A. Since the readers order
				// by _id descending, findAll2 then returns A, B, C in the list's original order.
				for(int i = groupChatMsgDbs.size() - 1; i >= 0; i--) {
					db.execSQL(
							sql,
							new Object[] { muid, groupChatMsgDbs.get(i).myJson, groupChatMsgDbs.get(i).sendOr,
									groupChatMsgDbs.get(i).backup_context,
									groupChatMsgDbs.get(i).mtype, groupChatMsgDbs.get(i).face,
									groupChatMsgDbs.get(i).uname, groupChatMsgDbs.get(i).gid,
									groupChatMsgDbs.get(i).cid, groupChatMsgDbs.get(i).text,
									groupChatMsgDbs.get(i).id, groupChatMsgDbs.get(i).timestamp,
									groupChatMsgDbs.get(i).uid, "0"});
				}
				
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
	 * 查询消息总数
	 * 
	 * @param muid
	 * @param uid
	 * @return
	 */
	public long getCount(String muid, String uid) {
		// Counts the rows for one muid whose uid or gid equals the given uid, which is bound to
		// both placeholders. It returns 0 when nothing matches or the query fails.
		long num = 0l;
		try {
			if (db == null)
				openConnWritable();

			String sql = "select count(*) from secret_chat_msg where muid=? and ( uid=? or gid=?)  ";

			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid,uid, uid });
				// count(*) always yields exactly one row, so moveToFirst succeeds even when no
				// message matches, and getLong(0) reads 0.
				cursor.moveToFirst();
				num = cursor.getLong(0);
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
		return num;
	}

	/**
	 * 分页查询聊天消息
	 * 
	 * @param muid
	 * @param page
	 * @param cuid
	 * @return
	 */
	public List<GroupChatMsgDb> findAll(String muid, int page, String cuid) {
		// Returns one page of at most 18 rows for the conversation, with the highest _id first.
		// The page argument is zero-based.
		List<GroupChatMsgDb> groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
		try {
			if (db == null)
				openConnWritable();

			// The offset is built into the SQL text as page times 18. For example, page 2 gives
			// offset 36, which returns the 37th to 54th newest rows.
			String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? and ( uid=? or gid=?)  ORDER BY _id desc limit 18 offset " + page * 18;

			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid,cuid, cuid });
				while (cursor.moveToNext()) {
					// Every column is read with getString, whatever type it is stored as, so
					// callers receive all values as strings.
					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String context = cursor.getString(cursor.getColumnIndex("context"));
					String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
					String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
					String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
					String face = cursor.getString(cursor.getColumnIndex("face"));
					String uname = cursor.getString(cursor.getColumnIndex("uname"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String cid = cursor.getString(cursor.getColumnIndex("cid"));
					String text = cursor.getString(cursor.getColumnIndex("text"));
					String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
					String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
					String unread = cursor.getString(cursor.getColumnIndex("unread"));
					
					GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
					// These assignments reverse the insert mapping: _id becomes databaseId,
					// context becomes myJson and last_id becomes id.
					groupChatMsgDb.databaseId = _id;
					groupChatMsgDb.uid = uid;
					groupChatMsgDb.myJson = context;
					groupChatMsgDb.sendOr = send_or;
					groupChatMsgDb.backup_context = backup_context;
					groupChatMsgDb.mtype = mtype;
					groupChatMsgDb.face = face;
					groupChatMsgDb.uname = uname;
					groupChatMsgDb.gid = gid;
					groupChatMsgDb.cid = cid;
					groupChatMsgDb.text = text;
					groupChatMsgDb.id = last_id;
					groupChatMsgDb.timestamp = timestamp;
					groupChatMsgDb.unread = unread;
					
					groupChatMsgDbs.add(groupChatMsgDb);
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
		return groupChatMsgDbs;
	}
	
	
	
	/**
	 * 查询最后一个id
	 * 
	 * @param muid
	 * @param cuid
	 * @return
	 */
	public String findLastId(String muid, String cuid) {
		// Stays "" when the conversation has no rows or the query fails, so callers cannot tell
		// those two cases apart.
		String last_id = "";
		try {
			if (db == null)
				openConnWritable();

			// Orders by _id descending with limit 1, so only the most recently inserted row of the
			// conversation is read.
			String sql = "select last_id from secret_chat_msg where muid=? and ( uid=? or gid=?)  ORDER BY _id desc limit 1 offset 0";

			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(sql, new String[] { muid, cuid, cuid });
				// With limit 1, the loop body runs at most once.
				while (cursor.moveToNext()) {
					last_id = cursor.getString(cursor.getColumnIndex("last_id"));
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
		return last_id;
	}

	 /**
	  * Runs the same conversation query as findAll, but the caller gives the row limit and the
	  * offset is always 0. A size of 5, for example, returns the five newest rows.
	  */
	 public List<GroupChatMsgDb> findAll2(String muid, int size,String cuid) {  
			List<GroupChatMsgDb> groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
			try {
				if (db == null)
					openConnWritable();

				// size is built into the SQL text, unlike muid and cuid, which are bound as
				// parameters.
				String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? and ( uid=? or gid=?)  ORDER BY _id desc limit "+size+"  offset  0";

				if (db.isOpen()) {
					Cursor cursor = db.rawQuery(sql, new String[] { muid,cuid, cuid });
					while (cursor.moveToNext()) {
						String _id = cursor.getString(cursor.getColumnIndex("_id"));
						String uid = cursor.getString(cursor.getColumnIndex("uid"));
						String context = cursor.getString(cursor.getColumnIndex("context"));
						String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
						String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
						String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
						String face = cursor.getString(cursor.getColumnIndex("face"));
						String uname = cursor.getString(cursor.getColumnIndex("uname"));
						String gid = cursor.getString(cursor.getColumnIndex("gid"));
						String cid = cursor.getString(cursor.getColumnIndex("cid"));
						String text = cursor.getString(cursor.getColumnIndex("text"));
						String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
						String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
						String unread = cursor.getString(cursor.getColumnIndex("unread"));
						
						GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
						groupChatMsgDb.databaseId = _id;
						groupChatMsgDb.uid = uid;
						groupChatMsgDb.myJson = context;
						groupChatMsgDb.sendOr = send_or;
						groupChatMsgDb.backup_context = backup_context;
						groupChatMsgDb.mtype = mtype;
						groupChatMsgDb.face = face;
						groupChatMsgDb.uname = uname;
						groupChatMsgDb.gid = gid;
						groupChatMsgDb.cid = cid;
						groupChatMsgDb.text = text;
						groupChatMsgDb.id = last_id;
						groupChatMsgDb.timestamp = timestamp;
						groupChatMsgDb.unread = unread;
						
						groupChatMsgDbs.add(groupChatMsgDb);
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
			return groupChatMsgDbs;
	    }  
	 
	 
	 /**
		 * 查询所有的图片消息
		 * 
		 * @param muid
		 * @param cuid
		 * @return
		 */
		public List<GroupChatMsgDb> findPicAll(String muid, String cuid) {
			// Returns every row of the conversation whose mtype equals 101, with no limit and no
			// paging.
			List<GroupChatMsgDb> groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
			try {
				if (db == null)
					openConnWritable();

				// This query has no ORDER BY, so the row order is whatever SQLite produces.
				String sql = "select _id,uid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,unread from secret_chat_msg where muid=? and ( uid=? or gid=?)  and mtype=101";

				if (db.isOpen()) {
					Cursor cursor = db.rawQuery(sql, new String[] { muid,cuid, cuid });
					while (cursor.moveToNext()) {
						String _id = cursor.getString(cursor.getColumnIndex("_id"));
						String uid = cursor.getString(cursor.getColumnIndex("uid"));
						String context = cursor.getString(cursor.getColumnIndex("context"));
						String send_or = cursor.getString(cursor.getColumnIndex("send_or"));
						String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
						String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
						String face = cursor.getString(cursor.getColumnIndex("face"));
						String uname = cursor.getString(cursor.getColumnIndex("uname"));
						String gid = cursor.getString(cursor.getColumnIndex("gid"));
						String cid = cursor.getString(cursor.getColumnIndex("cid"));
						String text = cursor.getString(cursor.getColumnIndex("text"));
						String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
						String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
						String unread = cursor.getString(cursor.getColumnIndex("unread"));
						
						GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
						groupChatMsgDb.databaseId = _id;
						groupChatMsgDb.uid = uid;
						groupChatMsgDb.myJson = context;
						groupChatMsgDb.sendOr = send_or;
						groupChatMsgDb.backup_context = backup_context;
						groupChatMsgDb.mtype = mtype;
						groupChatMsgDb.face = face;
						groupChatMsgDb.uname = uname;
						groupChatMsgDb.gid = gid;
						groupChatMsgDb.cid = cid;
						groupChatMsgDb.text = text;
						groupChatMsgDb.id = last_id;
						groupChatMsgDb.timestamp = timestamp;
						groupChatMsgDb.unread = unread;
						
						groupChatMsgDbs.add(groupChatMsgDb);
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
			return groupChatMsgDbs;
		} 
	 

	/**
	 * 更新会话状态
	 * 
	 * @param uid
	 * @param cid
	 * @param timestamp
	 * @param last_id
	 * @param sendState
	 * @return
	 */
	public boolean updateState(String uid,String cid, String timestamp,
			String last_id, String sendState) {
		// Updates every row matching both uid and cid, not only one row. It returns true even when
		// no row matched, because execSQL reports no row count.
		boolean result = false;
		try {
			// The bound values follow the placeholder order: sendState into send_or, then last_id,
			// then timestamp, then uid and cid for the WHERE clause.
			String sql = "update secret_chat_msg set send_or=?,last_id=?,timestamp=? where uid=? and cid=?";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { sendState, last_id, timestamp,uid,cid });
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
	 * 更新会话状态
	 * 
	 * @param uid
	 * @param cid
	 * @param sendState
	 * @return
	 */
	public boolean updateSendState(String uid,String cid, String sendState) {
		// Uses the same uid-and-cid match as updateState but changes only send_or, leaving last_id
		// and timestamp as they are.
		boolean result = false;
		try {
			String sql = "update secret_chat_msg set send_or=?where uid=? and cid=?";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { sendState,uid,cid });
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
	 * 更新未读状态
	 * 
	 * @param id
	 * @return
	 */
	public boolean updateUnread(String id) {
		// Marks the single row whose _id equals id by setting unread to "1". Rows start at "0"
		// when inserted by addReverseAll.
		boolean result = false;
		try {
			String sql = "update secret_chat_msg set unread=? where _id=?";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { "1", id });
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
	 * 删除好友消息
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteMsg(String id) {
		// Deletes one row by _id, the value the readers expose as databaseId. It returns true even
		// when no row had that id.
		boolean result = false;
		try {
			String sql = "delete from secret_chat_msg where _id=?";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] { id });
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
	 * 删除好友消息
	 * 
	 * @param muid 
	 * @param uid
	 * @return
	 */
	public boolean clearMsg(String muid,String uid) {
		// Removes the whole conversation, using the same muid plus uid-or-gid filter as getCount
		// and findAll.
		boolean result = false;
		try {
			String sql = "delete from secret_chat_msg where muid=? and ( uid=? or gid=?) ";
			if (db == null)
				openConnWritable();
			if (db.isOpen()) {
				db.execSQL(sql, new Object[] {muid, uid, uid });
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
	 * 清空所有聊天消息
	 * 
	 * @return
	 */
	public boolean clearAllMsg() {
		// Empties the table for every muid and conversation, not only the current one.
		boolean result = false;
		try {
			String sql = "delete from secret_chat_msg";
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
 
	
}
