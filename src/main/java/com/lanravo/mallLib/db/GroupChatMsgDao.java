/*
 * Reads and writes chat message rows in the group_chat_msg table, with each row scoped by its muid
 * and gid columns. Every public method follows one pattern. It opens a writable connection into
 * the db field when that field is null, and runs one statement with bound arguments only if the
 * connection reports open. It then closes the connection and sets db back to null, and the catch
 * and finally blocks close it again. Failures are caught rather than thrown, so callers see false,
 * 0, the initial empty string, or whatever list was built so far. GroupChatMsgDb fields map to
 * columns with two renames, myJson to context and id to last_id, and the read methods also fill
 * databaseId from _id.
 */
package com.lanravo.mallLib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsgDb;

import java.util.ArrayList;
import java.util.List;

public class GroupChatMsgDao {

    /**
     * Kept so that a new OpenHelper can be built each time a connection is opened.
     */
    private Context context;
    /**
     * The single connection shared by every method; it is null between calls because each method
     * closes it before returning.
     */
    private SQLiteDatabase db;

    /**
     * Only stores the context; no database is opened until the first method call.
     */
    public GroupChatMsgDao(Context context) {
        this.context = context;
    }

    // 加synchronized保证线程安全。如果this.db不为null则直接复用，否则通过OpenHelper创建可写数据库连接。
    private synchronized void openConnWritable() throws Exception {
        // The null check reuses a connection that is already open instead of opening a second one;
        // each open builds a new OpenHelper rather than using the static instance.
        if (this.db == null) {
            this.db = new OpenHelper(this.context).getWritableDatabase();
        }
    }

    private synchronized void openConnReadable() throws Exception {
        if (this.db == null) {
            this.db = new OpenHelper(this.context).getReadableDatabase();
        }
    }

    // 当我们数据库操作完了要执行close的，不然会出错。
    public synchronized void close() {
        // Because db is set to null here, the later close calls in each method's catch and finally
        // blocks find nothing to close and do nothing.
        if (this.db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Inserts one message for the given muid; returns true only when the statement ran on an open
     * connection, and false on any exception or OutOfMemoryError.
     */
    public boolean add(GroupChatMsgDb eGroupChatMsgDb, String muid) {
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            // The fourteen placeholders are bound by position, so the column list and objarray
            // below must stay in the same order; myJson goes into context and id goes into
            // last_id.
            String sql = "insert into group_chat_msg " +
                    "(muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread) " +
                    " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // If the connection is not open, nothing is inserted and flag stays false, but finally
            // still closes.
            if (this.db.isOpen()) {
                Object[] objarray = {muid,
                        eGroupChatMsgDb.myJson,
                        eGroupChatMsgDb.sendOr,
                        eGroupChatMsgDb.backup_context,
                        eGroupChatMsgDb.mtype,
                        eGroupChatMsgDb.face,
                        eGroupChatMsgDb.uname,
                        eGroupChatMsgDb.gid,
                        eGroupChatMsgDb.cid,
                        eGroupChatMsgDb.text,
                        eGroupChatMsgDb.id,
                        eGroupChatMsgDb.timestamp,
                        eGroupChatMsgDb.uid,
                        eGroupChatMsgDb.unread};
                // execSQL throws on a failed insert, and the catch below turns that into a false
                // result.
                db.execSQL(sql, objarray);
                this.close();
                flag = true;
            }
        } catch (OutOfMemoryError e) {
            // Memory exhaustion is absorbed here: the connection is released, a collection is
            // requested, and the method returns false instead of propagating the error.
            this.close();
            System.gc();
        } catch (Exception e) {
            this.close();
            e.printStackTrace();
        } finally {
            this.close();
        }
        return flag;
    }

    // 初始化 先把list而中的数据按顺序加入到库表中
    public boolean addAll(List<GroupChatMsgDb> listeGroupChatMsgDb, String muid) {
        // Inserts the whole list for one muid in list order, with one execSQL per element and no
        // enclosing transaction. If an element fails midway, the earlier rows stay stored while
        // the method returns false. An empty list inserts nothing and returns true, and a null
        // list throws inside try and yields false.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "insert into group_chat_msg " +
                    "(muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread) " +
                    " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            if (this.db.isOpen()) {
                // Forward order gives later elements higher _id values; for example, a list [a, b,
                // c] on a table that has never held rows gets _id 1, 2, 3, so findAll, which sorts
                // by _id descending, returns c first.
                for (int i = 0; i < listeGroupChatMsgDb.size(); i++) {
                    Object[] objarray = {
                            muid,
                            listeGroupChatMsgDb.get(i).myJson,
                            listeGroupChatMsgDb.get(i).sendOr,
                            listeGroupChatMsgDb.get(i).backup_context,
                            listeGroupChatMsgDb.get(i).mtype,
                            listeGroupChatMsgDb.get(i).face,
                            listeGroupChatMsgDb.get(i).uname,
                            listeGroupChatMsgDb.get(i).gid,
                            listeGroupChatMsgDb.get(i).cid,
                            listeGroupChatMsgDb.get(i).text,
                            listeGroupChatMsgDb.get(i).id,
                            listeGroupChatMsgDb.get(i).timestamp,
                            listeGroupChatMsgDb.get(i).uid,
                            listeGroupChatMsgDb.get(i).unread};
                    db.execSQL(sql, objarray);
                }
                this.close();
                flag = true;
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
        return flag;
    }

    // 聊天，先把list而中的数据倒序插入到库表中
    public boolean addReverseAll(List<GroupChatMsgDb> listeGroupChatMsgDb, String muid) {
        // Runs the same insert as addAll but walks the list backwards and ignores each element's
        // unread value; the same partial-insert and empty-list behaviour applies.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "insert into group_chat_msg " +
                    "(muid,context,send_or,backup_context,mtype,face,uname,gid,cid,text,last_id,timestamp,uid,unread) " +
                    " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            if (this.db.isOpen()) {
                // Reverse order gives element 0 the highest _id: a list [a, b, c] is stored as c,
                // b, a, so a descending read returns a first, matching the list's own order.
                for (int i = listeGroupChatMsgDb.size() - 1; i >= 0; i--) {
                    // The unread column is always written as "0" here, whereas updateUnread later
                    // sets it to "1".
                    Object[] objarray = {
                            muid,
                            listeGroupChatMsgDb.get(i).myJson,
                            listeGroupChatMsgDb.get(i).sendOr,
                            listeGroupChatMsgDb.get(i).backup_context,
                            listeGroupChatMsgDb.get(i).mtype,
                            listeGroupChatMsgDb.get(i).face,
                            listeGroupChatMsgDb.get(i).uname,
                            listeGroupChatMsgDb.get(i).gid,
                            listeGroupChatMsgDb.get(i).cid,
                            listeGroupChatMsgDb.get(i).text,
                            listeGroupChatMsgDb.get(i).id,
                            listeGroupChatMsgDb.get(i).timestamp,
                            listeGroupChatMsgDb.get(i).uid,
                            "0"};
                    db.execSQL(sql, objarray);
                }
                this.close();
                flag = true;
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
        return flag;
    }

    // 获得该群的消息条数
    public long getCount(String muid, String gid) {
        // Counts the rows for one muid and gid pair; the result stays 0 if the connection is not
        // open or anything fails.
        long count = 0;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "select count(*) from group_chat_msg where muid=? and gid=?";
            if (this.db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, new String[]{muid, gid});
                // An aggregate count(*) query always yields exactly one row, so moveToFirst lands
                // on it and column 0 holds the total.
                cursor.moveToFirst();
                count = cursor.getLong(0);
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
        return count;
    }

    // 分页查询，每页18条
    public List<GroupChatMsgDb> findAll(String muid, int offset, String gid) {
        // Returns one page of the group's messages, newest first by _id; an empty list means
        // either no rows on that page or a failure, and rows read before a failure are still
        // returned.
        List<GroupChatMsgDb> allgroupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            // offset is a page number, not a row count: it is multiplied by 18 and concatenated
            // into the SQL. So offset 0 gives the 18 newest rows, and offset 2 skips 36 rows and
            // returns rows 37 to 54 counting from the newest.
            String sql = "select _id,uid,context,send_or,backup_context," +
                    "mtype,face,uname,gid,cid,text,last_id,timestamp,unread from group_chat_msg where muid=? and gid=?" +
                    " ORDER BY _id desc limit 18 offset " + (offset * 18);
            if (this.db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, new String[]{muid, gid});
                // Every column, including the integer _id, is read with getString, so all values
                // reach GroupChatMsgDb as text.
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String myJson = cursor.getString(cursor.getColumnIndex("context"));
                    String sendOr = cursor.getString(cursor.getColumnIndex("send_or"));
                    String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
                    String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                    String face = cursor.getString(cursor.getColumnIndex("face"));
                    String uname = cursor.getString(cursor.getColumnIndex("uname"));
                    String gid1 = cursor.getString(cursor.getColumnIndex("gid"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String unread = cursor.getString(cursor.getColumnIndex("unread"));
                    GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
                    // databaseId carries the row key that updateUnread and deleteMsg expect, while
                    // the last_id column goes back into the id field, mirroring how add stored it.
                    groupChatMsgDb.databaseId = id;
                    groupChatMsgDb.uid = uid;
                    groupChatMsgDb.myJson = myJson;
                    groupChatMsgDb.sendOr = sendOr;
                    groupChatMsgDb.backup_context = backup_context;
                    groupChatMsgDb.mtype = mtype;
                    groupChatMsgDb.face = face;
                    groupChatMsgDb.uname = uname;
                    groupChatMsgDb.gid = gid1;
                    groupChatMsgDb.cid = cid;
                    groupChatMsgDb.text = text;
                    groupChatMsgDb.id = last_id;
                    groupChatMsgDb.timestamp = timestamp;
                    groupChatMsgDb.unread = unread;
                    allgroupChatMsgDbs.add(groupChatMsgDb);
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
        return allgroupChatMsgDbs;
    }

    // 加载图片的时候 加载历史消息
    public List<GroupChatMsgDb> findPicAll(String muid, String gid) {
        // Returns every row of the group whose mtype equals 101, with no page limit and no ORDER
        // BY, so the row order is whatever SQLite produces.
        List<GroupChatMsgDb> allgroupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "select _id,uid,context,send_or,backup_context," +
                    "mtype,face,uname,gid,cid,text,last_id,timestamp,unread from group_chat_msg where muid=? and gid=? and mtype=101";
            if (this.db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, new String[]{muid, gid});
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String myJson = cursor.getString(cursor.getColumnIndex("context"));
                    String sendOr = cursor.getString(cursor.getColumnIndex("send_or"));
                    String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
                    String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                    String face = cursor.getString(cursor.getColumnIndex("face"));
                    String uname = cursor.getString(cursor.getColumnIndex("uname"));
                    String gid1 = cursor.getString(cursor.getColumnIndex("gid"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String unread = cursor.getString(cursor.getColumnIndex("unread"));
                    GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
                    groupChatMsgDb.databaseId = id;
                    groupChatMsgDb.uid = uid;
                    groupChatMsgDb.myJson = myJson;
                    groupChatMsgDb.sendOr = sendOr;
                    groupChatMsgDb.backup_context = backup_context;
                    groupChatMsgDb.mtype = mtype;
                    groupChatMsgDb.face = face;
                    groupChatMsgDb.uname = uname;
                    groupChatMsgDb.gid = gid1;
                    groupChatMsgDb.cid = cid;
                    groupChatMsgDb.text = text;
                    groupChatMsgDb.id = last_id;
                    groupChatMsgDb.timestamp = timestamp;
                    groupChatMsgDb.unread = unread;
                    allgroupChatMsgDbs.add(groupChatMsgDb);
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
        return allgroupChatMsgDbs;
    }

    // 查询最新的count条消息
    public List<GroupChatMsgDb> findAll2(String muid, int count, String gid) {
        // Returns the count newest messages of the group by _id, the same rows findAll would give
        // with a page size of count at page 0; for example, count 5 gives the five rows with the
        // highest _id.
        List<GroupChatMsgDb> allgroupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            // count is concatenated as an int into the LIMIT clause, while muid and gid are bound
            // as arguments.
            String sql = "select _id,uid,context,send_or,backup_context," +
                    "mtype,face,uname,gid,cid,text,last_id,timestamp,unread from " +
                    "group_chat_msg " +
                    "where muid=?and gid=? " +
                    "ORDER BY _id desc " +
                    "limit " + count + "  offset  0";
            if (this.db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, new String[]{muid, gid});
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String myJson = cursor.getString(cursor.getColumnIndex("context"));
                    String sendOr = cursor.getString(cursor.getColumnIndex("send_or"));
                    String backup_context = cursor.getString(cursor.getColumnIndex("backup_context"));
                    String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                    String face = cursor.getString(cursor.getColumnIndex("face"));
                    String uname = cursor.getString(cursor.getColumnIndex("uname"));
                    String gid1 = cursor.getString(cursor.getColumnIndex("gid"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String last_id = cursor.getString(cursor.getColumnIndex("last_id"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String unread = cursor.getString(cursor.getColumnIndex("unread"));
                    GroupChatMsgDb groupChatMsgDb = new GroupChatMsgDb();
                    groupChatMsgDb.databaseId = id;
                    groupChatMsgDb.uid = uid;
                    groupChatMsgDb.myJson = myJson;
                    groupChatMsgDb.sendOr = sendOr;
                    groupChatMsgDb.backup_context = backup_context;
                    groupChatMsgDb.mtype = mtype;
                    groupChatMsgDb.face = face;
                    groupChatMsgDb.uname = uname;
                    groupChatMsgDb.gid = gid1;
                    groupChatMsgDb.cid = cid;
                    groupChatMsgDb.text = text;
                    groupChatMsgDb.id = last_id;
                    groupChatMsgDb.timestamp = timestamp;
                    groupChatMsgDb.unread = unread;
                    allgroupChatMsgDbs.add(groupChatMsgDb);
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
        return allgroupChatMsgDbs;
    }

    // 查询最新一条消息的last_id
    public String findLastId(String muid, String gid) {
        // Returns the last_id of the group's row with the highest _id, which is the most recently
        // inserted row; it keeps its initial value when no row matches or any step fails.
        String last_id = "";
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "select last_id from " +
                    "group_chat_msg " +
                    "where muid=? and gid=? " +
                    "ORDER BY _id desc " +
                    "limit 1 offset 0";
            if (this.db.isOpen()) {
                Cursor cursor = db.rawQuery(sql, new String[]{muid, gid});
                // Because of LIMIT 1 this loop runs at most once; it only guards the case where
                // there is no row.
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

    // 修改列表中的发送状态
    public boolean updateState(String uid, String cid, String timestamp, String last_id, String sendState) {
        // Updates send status, last_id and timestamp on rows matching uid and cid, without
        // filtering by muid, gid or _id, so every row sharing that pair is changed. True means the
        // statement ran, not that any row matched, since execSQL reports no row count.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "update group_chat_msg set send_or=?,last_id=?,timestamp=? " +
                    "where uid=? and cid=?";
            if (db.isOpen()) {
                // Bind order follows the placeholders: the three new values first, then the two
                // WHERE keys.
                Object[] objectarray = {sendState, last_id, timestamp, uid, cid};
                this.db.execSQL(sql, objectarray);
                this.close();
                flag = true;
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
        return flag;
    }

    // 修改列表中的发送状态
    public boolean updateSendState(String uid, String cid, String sendState) {
        // Uses the same row matching as updateState, so it also changes every row with this uid
        // and cid pair, but only send_or is set; likewise, a true result does not prove a match.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "update group_chat_msg set send_or=?where uid=? and cid=?";
            if (db.isOpen()) {
                Object[] objectarray = {sendState, uid, cid};
                this.db.execSQL(sql, objectarray);
                this.close();
                flag = true;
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
        return flag;
    }

    // 未读
    public boolean updateUnread(String id) {
        // Sets unread to "1" on the row whose _id equals id, which is the databaseId produced by
        // the read methods; addReverseAll inserts "0" in the same column.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "update group_chat_msg set unread=? where _id=?";
            if (db.isOpen()) {
                Object[] objectarray = {"1", id};
                this.db.execSQL(sql, objectarray);
                this.close();
                flag = true;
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
        return flag;
    }

    // 删除单条消息
    public boolean deleteMsg(String id) {
        // Deletes by _id, so the argument must be the databaseId from a read, not the id field
        // that holds last_id.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "delete from group_chat_msg where _id=?";
            if (db.isOpen()) {
                Object[] objectarray = {id};
                this.db.execSQL(sql, objectarray);
                this.close();
                flag = true;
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
        return flag;
    }

    // 清空聊天记录
    public boolean clearMsg(String muid, String gid) {
        // Removes only the rows of this muid and gid pair; rows of other groups or accounts stay.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "delete from group_chat_msg where muid=? and gid=?";
            if (db.isOpen()) {
                Object[] objectarray = {muid, gid};
                this.db.execSQL(sql, objectarray);
                this.close();
                flag = true;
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
        return flag;
    }

    // 清空所有聊天记录
    public boolean clearAllMsg() {
        // Deletes every row in the table, regardless of muid or gid.
        boolean flag = false;
        try {
            if (this.db == null) {
                this.openConnWritable();
            }
            String sql = "delete from group_chat_msg";
            if (db.isOpen()) {
                // An empty argument array binds nothing, matching the statement's lack of
                // placeholders.
                Object[] objectarray = {};
                this.db.execSQL(sql, objectarray);
                this.close();
                flag = true;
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
        return flag;
    }
}
