/*
 * Stores events in SQLite across three tables: table_event holds the main list, hot_event holds a
 * separate set that saveEvent writes and getLatestEvent reads, and find_event links event ids to a
 * FindData id. The static methods build and widen these tables. createEventTable and
 * createHotEventTable make only six base columns, so addEventColumns and addInterestIdColumn must
 * run before toContentValues or fromCursor touch the later columns. Every write goes through
 * toContentValues, which also saves the event's club through clubDao. Every read goes through
 * fromCursor, which rebuilds the user from a nickname and the club from interest_id. replaceEvents
 * and findEvents connect a FindData to its events through find_event ids and per-id getEvent
 * lookups.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventDao extends BaseDao implements com.caltavan.nn.data.EventDao {
    private static final String tableName = "table_event";

    /**
     * Taken from DatabaseHelper once per instance; toContentValues saves clubs through it and
     * fromCursor reads them back.
     */
    private ClubDao clubDao = DatabaseHelper.getClubDao();
    public EventDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Only the six base columns are created here, so on a fresh database addEventColumns and
     * addInterestIdColumn must also run before saveEvents or getEvents can use the full row.
     */
    public static void createEventTable(SQLiteDatabase db) {
        StringBuilder sb=new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sb.append("(");
        sb.append("id").append(" INTEGER PRIMARY KEY,");
        sb.append("user").append(" TEXT,");
        sb.append("icon").append(" TEXT,");
        sb.append("name").append(" TEXT,");
        sb.append("support_gold").append(" TEXT,");
        sb.append("status").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        execSql(db,sb.toString());
    }
    /**
     * hot_event is created with the same six base columns as table_event. addEventColumns and
     * addInterestIdColumn add the remaining columns to both tables.
     */
    public static void createHotEventTable(SQLiteDatabase db) {
        StringBuilder sb=new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("hot_event");
        sb.append("(");
        sb.append("id").append(" INTEGER PRIMARY KEY,");
        sb.append("user").append(" TEXT,");
        sb.append("icon").append(" TEXT,");
        sb.append("name").append(" TEXT,");
        sb.append("support_gold").append(" TEXT,");
        sb.append("status").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        execSql(db,sb.toString());
    }

    /**
     * The same ten columns are applied to table_event and hot_event, so both tables can take every
     * key that toContentValues writes.
     */
    public static void addEventColumns(SQLiteDatabase db) {
        HashMap<String,String> columnMap=new HashMap<>();
        columnMap.put("begin_at", "TEXT");
        columnMap.put("created_at", "TEXT");
        columnMap.put("end_at", "TEXT");
        columnMap.put("is_focus", "INTEGER");
        columnMap.put("content", "TEXT");
        columnMap.put("prize_rule", "TEXT");
        columnMap.put("prize", "TEXT");
        columnMap.put("support_num", "INTEGER");
        columnMap.put("is_favorite", "INTEGER");
        columnMap.put("is_result", "INTEGER");
        addMissingColumns(db, 39, tableName, columnMap);
        addMissingColumns(db, 39, "hot_event", columnMap);
    }

    /**
     * toContentValues writes interest_id only when the event has a club, but fromCursor reads it
     * on every row, so both tables need this column before any event is read back.
     */
    public static void addInterestIdColumn(SQLiteDatabase db) {
        addColumnIfMissing(db,tableName,"interest_id","INTEGER");
        addColumnIfMissing(db,"hot_event","interest_id","INTEGER");
    }

    /**
     * There is no primary key; each row pairs an event id with the id of a FindData. replaceEvents
     * writes these rows and findEvents reads them.
     */
    public static void createFindEventTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS find_event(id INTEGER,find_id INTEGER)");
    }

    @Override
    public void saveEvents(List<Event> events) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All inserts share one transaction: if an exception leaves the loop,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
        db.beginTransaction();
        try {
            for (Event event:events) {
                insertRow(db, tableName, toContentValues(event));
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }
    private ContentValues toContentValues(Event event){
        ContentValues values=new ContentValues();
        values.put("id",event.getId());
        values.put("icon",event.getIcon());
        values.put("name",event.getName());
        values.put("status",event.getStatus());
        values.put("support_gold",event.getSupport_gold());
        values.put("begin_at",event.getBegin_at());
        values.put("created_at",event.getCreatedAt());
        values.put("end_at",event.getEndAt());
        values.put("is_focus",event.getIs_focus());
        values.put("content",event.getContent());
        values.put("prize_rule",event.getPrize_rule());
        values.put("prize",event.getPrize());
        values.put("support_num",event.getSupport_num());
        values.put("is_favorite",event.getIsFavorite());
        values.put("is_result",event.getIs_result());

        // Only the user's nickname is kept, so a read gives back a User that holds just that
        // field.
        if (event.getUser()!=null) {
            values.put("user",event.getUser().getNickname());
        }
        // Building the values also saves the club through clubDao, so saveEvent, deleteEvent and
        // replaceEvents all do so. For a club with id 7, interest_id is stored as 7.
        if (event.getClub()!=null){
            values.put("interest_id",event.getClub().getId());
            clubDao.save(event.getClub());
        }
        return values;
    }

    /**
     * The cursor must already sit on a row of a widened table that includes interest_id and the
     * columns from addEventColumns.
     */
    public Event fromCursor(Cursor cursor) {
        Event event = new Event();
        event.setId(cursor.getInt(cursor.getColumnIndex("id")));
        event.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        // After a read the user is never null, even when the stored nickname is NULL.
        User user = new User();
        user.setNickname(cursor.getString(cursor.getColumnIndex("user")));
        event.setUser(user);
        event.setName(cursor.getString(cursor.getColumnIndex("name")));
        event.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        event.setSupport_gold(cursor.getString(cursor.getColumnIndex("support_gold")));
        event.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        event.setBegin_at(cursor.getString(cursor.getColumnIndex("begin_at")));
        event.setEndAt(cursor.getString(cursor.getColumnIndex("end_at")));
        event.setIs_focus(cursor.getInt(cursor.getColumnIndex("is_focus")));
        event.setContent(cursor.getString(cursor.getColumnIndex("content")));
        event.setPrize_rule(cursor.getString(cursor.getColumnIndex("prize_rule")));
        event.setPrize(cursor.getString(cursor.getColumnIndex("prize")));
        event.setSupport_num(cursor.getString(cursor.getColumnIndex("support_num")));
        event.setIsFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")));
        event.setIs_result(cursor.getInt(cursor.getColumnIndex("is_result")));

        // An interest_id of 0 or less skips the club lookup. For 7 the club is fetched with
        // getByName("7"), and it is set only when that call returns one.
        int interestId= cursor.getInt(cursor.getColumnIndex("interest_id"));
        if(interestId> 0) {
            Club club = clubDao.getByName(String.valueOf(interestId));
            if (club != null) {
                event.setClub(club);
            }
        }
        return event;
    }

    @Override
    public List<Event> getEvents() {
        // Reads every table_event row in storage order. An empty table gives an empty list.
        Cursor cursor = query("SELECT * FROM " + tableName);
        List<Event> events=new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            events.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        return events;
    }

    @Override
    public void clearEvents() {
        execRaw("DELETE FROM " + tableName);
    }

    @Override
    public void saveEvent(Event event){
        // Writes to hot_event, not table_event, through the BaseDao insert helper.
        insert("hot_event",toContentValues(event));
    }

    @Override
    public Event getLatestEvent() {
        // Returns whichever hot_event row SQLite gives first, or null when the table is empty.
        Cursor cursor = query("SELECT * FROM hot_event");
        cursor.moveToFirst();
        return !cursor.isAfterLast() ? fromCursor(cursor) : null;
    }

    @Override
    public Event getEvent(int eventId){
        Cursor cursor = null;
        Event event = null;
        try {
            // The id is bound as a parameter. When no row matches, event stays null, and the
            // finally block closes the cursor on both paths.
            cursor = rawQuery("select * from " + tableName + " where id = ?", new String[]{String.valueOf(eventId)});
            if (cursor.moveToFirst()) {
                event = fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return event;
    }

    @Override
    public void deleteEvent(Event event){
        // Writes the event into table_event with insertOrReplace, so a row with the same id is
        // overwritten, and its club is saved again through toContentValues.
        insertOrReplace(tableName,toContentValues(event));
    }

    @Override
    public void clearAll(){
        // Empties hot_event only; clearEvents empties table_event and release empties find_event.
        execRaw("DELETE FROM " + "hot_event");
    }


    @Override
    public List<com.caltavan.nn.entity.Event> findEvents(FindData findData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Each matching link row triggers its own getEvent query. If table_event has no row for a
        // linked id, getEvent returns null and that null is added to the list.
        Cursor cursor = db.rawQuery("SELECT * FROM find_event WHERE find_id=?",new String[]{String.valueOf(findData.getId())});
        List<Event> events=new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int eventId = cursor.getInt(cursor.getColumnIndex("id"));
            com.caltavan.nn.entity.Event event = getEvent(eventId);
            events.add(event);
            cursor.moveToNext();
        }
        return events;
    }

    @Override
    public void replaceEvents(List<Event> events, FindData findData){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (Event event : events) {
                ContentValues values=new ContentValues();
                values.put("id",event.getId());
                // For a FindData with id 3 and events 10 and 11, this writes the link rows (10, 3)
                // and (11, 3) and stores both events in table_event through deleteEvent.
                values.put("find_id",findData.getId());
                database.replace("find_event",null,values);
                deleteEvent(event);
            }

            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
    }

    @Override
    public void release(){
        execRaw("DELETE FROM find_event");
    }

    public static void dropEventTable(SQLiteDatabase db) {
        execSql(db, "DROP TABLE IF EXISTS " + tableName);
    }
    /**
     * The rebuilt table has only the six base columns, so addEventColumns and addInterestIdColumn
     * must run again before events are saved or read.
     */
    public static void recreateEventTable(SQLiteDatabase db) {
        dropEventTable(db);
        createEventTable(db);
    }
}
