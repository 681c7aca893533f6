/*
 * Keeps Message objects in one SQLite table: toValues writes the lookup fields into their own
 * columns and the whole object as Gson JSON into data, and list reads back only rowid and data,
 * rebuilding each Message from the JSON. Single lookups go through first, which takes the newest
 * matching row; saves update by rowid when it is known, otherwise by a row with the same type and
 * id, otherwise insert. The schema is built in steps, base table then note, count and state
 * columns, and recreateTables replays every step in that order.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Message;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices and letters in tbl_message. Each row holds the message as JSON ("data") plus the
 * columns it is looked up by; the row id is the message's rowid.
 */
public class MessageDao extends BaseDao implements com.caltavan.nn.data.MessageDao {
    private static final String TABLE = "tbl_message";
    /**
     * Leading space lets it follow "and" directly, as in "is_read = 0 and archived = 0".
     */
    private static final String ACTIVE = " archived = 0";

    private final Gson gson = new Gson();

    public MessageDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    public static void createTables(SQLiteDatabase db) {
        // Only the base columns; note, counts, state, is_read and archived come from the add
        // methods, so a fresh table needs them too, as recreateTables does.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(id INTEGER, type INTEGER, send_by_user_id INTEGER,"
                + " receive_by_user_id INTEGER, club_id INTEGER, created_at TEXT, content TEXT, data TEXT)");
    }

    public static void addNoteColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, TABLE, "note", "TEXT");
    }

    public static void addCountColumns(SQLiteDatabase db) {
        addColumnIfMissing(db, TABLE, "unread_num", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, TABLE, "num", "INTEGER DEFAULT 0");
    }

    public static void addMessageColumns(SQLiteDatabase db) {
        addColumnIfMissing(db, TABLE, "state", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, TABLE, "is_read", "INTEGER DEFAULT 0");
        // archived defaults to 0, the value ACTIVE selects.
        addColumnIfMissing(db, TABLE, "archived", "INTEGER DEFAULT 0");
    }

    public static void clearTables(SQLiteDatabase db) {
        execSql(db, "delete from " + TABLE);
    }

    public static void dropTables(SQLiteDatabase db) {
        execSql(db, "DROP TABLE IF EXISTS " + TABLE);
    }

    public static void recreateTables(SQLiteDatabase db) {
        // Dropping deletes every stored message before the table is rebuilt.
        dropTables(db);
        createTables(db);
        addNoteColumn(db);
        addCountColumns(db);
        addMessageColumns(db);
    }

    private ContentValues toValues(Message message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("type", message.getType());
        values.put("send_by_user_id", message.getSend_by_user_id());
        values.put("receive_by_user_id", message.getReceive_by_user_id());
        values.put("club_id", message.club_id);
        values.put("created_at", message.getCreated_at());
        values.put("content", message.getContent());
        values.put("note", message.getNote());
        values.put("unread_num", message.unread_num);
        values.put("num", message.getNum());
        values.put("state", message.getState());
        values.put("is_read", message.is_read);
        // Reads use only rowid and this column, so the other columns serve filtering, ordering and
        // counting.
        values.put("data", gson.toJson(message));
        return values;
    }

    private List<Message> list(String where, String[] args, String order) {
        // where and order are pasted into the SQL; values go in as ? bindings through args.
        Cursor cursor = rawQuery("select rowid, data from " + TABLE + " where " + where + " order by " + order, args);
        List<Message> messages = new ArrayList<>();
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Message message = gson.fromJson(cursor.getString(1), Message.class);
                // rowid comes from the table, replacing whatever the JSON held.
                message.rowid = cursor.getLong(0);
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    private Message first(String where, String... args) {
        // When several rows match, such as one id stored twice, the newest insert wins.
        List<Message> messages = list(where, args, "rowid desc limit 1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each value becomes its text form for binding, e.g. 42 becomes "42".
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    @Override
    public Message getMessage(int id) {
        return first("id = ?", args(id));
    }

    /** The latest message between the two users, in either direction. */
    @Override
    public Message getMessageInGroup(int groupId, int messageId) {
        return first("(send_by_user_id = ? and receive_by_user_id = ?) or (send_by_user_id = ? and receive_by_user_id = ?)",
                args(groupId, messageId, messageId, groupId));
    }

    /** Message messageId between the users chatId and groupId. */
    @Override
    public Message getMessageInChat(int chatId, int groupId, int messageId) {
        return first("id = ? and ((send_by_user_id = ? and receive_by_user_id = ?) or (send_by_user_id = ? and receive_by_user_id = ?))",
                args(messageId, chatId, groupId, groupId, chatId));
    }

    @Override
    public List<Message> getMessages() {
        // Newest created_at first; rowid breaks ties so the later insert comes first.
        return list(ACTIVE, null, "created_at desc, rowid desc");
    }

    @Override
    public List<Message> getMessagesByIds(int... ids) {
        List<Message> messages = new ArrayList<>();
        // One query per id; ids without a row are skipped, so the result may be shorter than ids.
        for (int id : ids) {
            Message message = getMessage(id);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** Updates the message's row (by rowid, else by id and type) or adds one. */
    @Override
    public void saveMessage(Message message) {
        if (message == null) {
            return;
        }
        // Without a known row but with an id, it reuses the newest row of the same type and id, so
        // saving the same message twice keeps one row.
        if (message.rowid <= 0 && message.getId() > 0) {
            Message stored = findMessage(message.getType(), message.getId());
            if (stored != null) {
                message.rowid = stored.rowid;
            }
        }
        if (message.rowid > 0) {
            // toValues has no archived key, so an update keeps the row's archived flag.
            update(TABLE, toValues(message), "rowid = ?", args(message.rowid));
        } else {
            addMessage(message);
        }
    }

    @Override
    public void saveMessages(List<Message> messages) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message message : messages) {
                saveMessage(message);
            }
            // Reached only if every save returned; otherwise endTransaction rolls the transaction
            // back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Message findMessage(int type, int id) {
        return first("type = ? and id = ?", args(type, id));
    }

    /**
     * The stored letters sent to the user userId, oldest first: the chat's server page holds that
     * user's letters to the caller (news/top/detail), so only the caller's own are added to it.
     */
    @Override
    public List<Message> getMessagesOf(int userId) {
        // Not filtered by ACTIVE, so archived letters are included; oldest first, ties by rowid.
        return list("receive_by_user_id = ?", args(userId), "created_at asc, rowid asc");
    }

    @Override
    public void clearMessages() {
        delete(TABLE, null, null);
    }

    @Override
    public void deleteMessage(Message message) {
        if (message == null) {
            return;
        }
        if (message.rowid > 0) {
            delete(TABLE, "rowid = ?", args(message.rowid));
        } else {
            // With no known row, every row of that type and id is deleted.
            delete(TABLE, "type = ? and id = ?", args(message.getType(), message.getId()));
        }
    }

    @Override
    public void deleteMessages(List<Message> messages) {
        for (Message message : messages) {
            deleteMessage(message);
        }
    }

    /** The message at position in getMessages(), or null. */
    @Override
    public Message getMessageAt(int position) {
        // Same filter and order as getMessages; a negative position counts as 0, so -3 gives the
        // newest message.
        List<Message> messages = list(ACTIVE, null, "created_at desc, rowid desc limit 1 offset " + Math.max(position, 0));
        return messages.isEmpty() ? null : messages.get(0);
    }

    @Override
    public Message updateMessage(Message message) {
        saveMessage(message);
        return message;
    }

    @Override
    public List<Message> getUnreadMessages() {
        // Archived unread messages are excluded.
        return list("is_read = 0 and" + ACTIVE, null, "created_at desc, rowid desc");
    }

    /** Adds a row for the message and sets its rowid. */
    @Override
    public Message addMessage(Message message) {
        // Keeping the returned id in rowid makes a later saveMessage update this row rather than
        // add another.
        message.rowid = insert(TABLE, toValues(message));
        return message;
    }

    @Override
    public void clearAllMessages() {
        delete(TABLE, null, null);
    }

    /** Ends the session's notices: called at logout, it deletes every stored message. */
    @Override
    public void close() {
        delete(TABLE, null, null);
    }

    @Override
    public void markRead(Message message) {
        // The object changes even when not stored; only a stored message (rowid > 0) is written
        // back.
        message.is_read = 1;
        message.unread_num = 0;
        if (message.rowid > 0) {
            saveMessage(message);
        }
    }

    @Override
    public void markAllRead() {
        // Rows from getUnreadMessages carry their rowid, so each is written back, one update per
        // message.
        for (Message message : getUnreadMessages()) {
            markRead(message);
        }
    }

    @Override
    public void markUnread(Message message) {
        message.is_read = 0;
        // unread_num is left unchanged.
        if (message.rowid > 0) {
            saveMessage(message);
        }
    }

    @Override
    public int countUnread() {
        Cursor cursor = rawQuery("select count(*) from " + TABLE + " where is_read = 0 and" + ACTIVE, null);
        try {
            // count(*) returns one row, read here as an int.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void markSent(Message message) {
        // Like markRead, an unstored message changes only in memory.
        message.setState(Message.SEND_SUCCESS);
        if (message.rowid > 0) {
            saveMessage(message);
        }
    }

    /** Keeps the message stored but out of getMessages, getUnreadMessages and countUnread. */
    @Override
    public void archiveMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("archived", 1);
        // Matches by rowid only, so an unstored message (rowid 0) matches no row; the object
        // itself is not changed.
        update(TABLE, values, "rowid = ?", args(message.rowid));
    }
}
