/*
 * Maps club schedule entities to rows of a SQLite schedule table and back, and supports lookup by
 * id, replace-style saving, deleting one row and clearing all rows. Writes reduce the linked
 * location, club and user to their ids. Reads rebuild those objects through the location, interest
 * and user DAOs held in fields, so each loaded schedule costs three extra lookups. Saving also
 * upserts the location inside the same transaction as the schedule row. createScheduleTable must
 * have run before any other method touches the table.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.ClubSchedule;

public class ClubScheduleDao extends BaseDao implements com.caltavan.nn.data.ClubScheduleDao {
    /**
     * Table name used by the DDL, deleteSchedule and saveSchedule; getSchedule and clearSchedules
     * spell "schedule" directly in their SQL.
     */
    private static final String scheduleTable="schedule";

    /**
     * These helper DAOs are built over the same DatabaseHelper in the constructor and resolve the
     * ids stored in a row back into objects; saveSchedule also uses locationDao.
     */
    private LocationDao locationDao;
    private SqliteUserDao userStore;
    private InterestDao clubDao;

    public ClubScheduleDao(DatabaseHelper dbHelper){
        super(dbHelper);
        this.locationDao = new LocationDao(dbHelper);
        this.userStore = new SqliteUserDao(dbHelper);
        this.clubDao = new InterestDao(dbHelper);
    }

    /**
     * A null location, club or user leaves its id column out of the values, so a replace stores
     * NULL there. The keys must match the columns in createScheduleTable exactly, including the
     * camel-case notJoinUserNum.
     */
    public static ContentValues scheduleToValues(ClubSchedule schedule){
        ContentValues contentValues=new ContentValues();
        contentValues.put("id",schedule.getId());
        contentValues.put("if_post",schedule.getIfPost());
        if(schedule.getLocation() != null){
            contentValues.put("location_id",schedule.getLocation().getId());
        }
        contentValues.put("name",schedule.getName());
        contentValues.put("begin_at",schedule.getBeginAt());
        if(schedule.getClub() != null){
            contentValues.put("club_id",schedule.getClub().getId());
        }
        contentValues.put("content",schedule.getContent());
        contentValues.put("end_at",schedule.getEndAt());
        contentValues.put("limit_user_num",schedule.getLimitUserNum());
        if(schedule.getUser() != null){
            contentValues.put("user_id",schedule.getUser().getId());
        }
        contentValues.put("created_at",schedule.getCreatedAt());
        contentValues.put("updated_at",schedule.getUpdatedAt());
        contentValues.put("deleted_at",schedule.getDeletedAt());
        contentValues.put("check_partin_end_at",schedule.getCheckPartinEndAt());
        contentValues.put("join_user_num",schedule.getJoinUserNum());
        contentValues.put("join_type",schedule.getJoinType());
        contentValues.put("notJoinUserNum",schedule.getNotJoinUserNum());
        contentValues.put("is_read",schedule.getIsRead());
        return contentValues;
    }
    public static void createScheduleTable(SQLiteDatabase db) {
        StringBuilder sql=new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(scheduleTable);
        sql.append("(");
        // id is the INTEGER PRIMARY KEY, so a replace with an existing id overwrites that schedule
        // instead of adding a second row.
        sql.append("id").append(" INTEGER PRIMARY KEY,");
        sql.append("if_post").append(" INTEGER,");
        sql.append("location_id").append(" INTEGER,");
        sql.append("name").append(" TEXT,");
        sql.append("begin_at").append(" TEXT,");
        sql.append("club_id").append(" INTEGER,");
        sql.append("end_at").append(" TEXT,");
        sql.append("limit_user_num").append(" INTEGER,");
        sql.append("content").append(" TEXT,");
        sql.append("user_id").append(" INTEGER,");
        sql.append("created_at").append(" TEXT,");
        sql.append("updated_at").append(" TEXT,");
        sql.append("deleted_at").append(" TEXT,");
        sql.append("check_partin_end_at").append(" TEXT,");
        sql.append("join_type").append(" INTEGER,");
        sql.append("join_user_num").append(" INTEGER,");
        sql.append("notJoinUserNum").append(" INTEGER,");
        sql.append("is_read").append(" INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
    }


    /**
     * The cursor must already be positioned on a row that has every schedule column. Cursor.getInt
     * returns 0 for a NULL column, so a schedule saved without a location, club or user is looked
     * up with id 0.
     */
    public ClubSchedule cursorToSchedule(Cursor cursor){
        ClubSchedule schedule = new ClubSchedule();
        schedule.setId(cursor.getInt(cursor.getColumnIndex("id")));
        schedule.setIfPost(cursor.getInt(cursor.getColumnIndex("if_post")));
        int locationId = cursor.getInt(cursor.getColumnIndex("location_id"));
        schedule.setLocation(locationDao.findById(locationId));
        schedule.setBeginAt(cursor.getString(cursor.getColumnIndex("begin_at")));
        int clubId = cursor.getInt(cursor.getColumnIndex("club_id"));
        // The club is fetched through getByName using the numeric id converted to text, so club_id
        // 12 is looked up as "12".
        schedule.setClub(clubDao.getByName(String.valueOf(clubId)));
        schedule.setName(cursor.getString(cursor.getColumnIndex("name")));
        schedule.setEndAt(cursor.getString(cursor.getColumnIndex("end_at")));
        schedule.setLimitUserNum(cursor.getInt(cursor.getColumnIndex("limit_user_num")));
        schedule.setContent(cursor.getString(cursor.getColumnIndex("content")));
        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        schedule.setUser(userStore.getUser(userId));
        schedule.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        schedule.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
        schedule.setDeletedAt(cursor.getString(cursor.getColumnIndex("deleted_at")));
        schedule.setCheckPartinEndAt(cursor.getString(cursor.getColumnIndex("check_partin_end_at")));
        schedule.setJoinType(cursor.getInt(cursor.getColumnIndex("join_type")));
        schedule.setJoinUserNum(cursor.getInt(cursor.getColumnIndex("join_user_num")));
        schedule.setNotJoinUserNum(cursor.getInt(cursor.getColumnIndex("notJoinUserNum")));
        schedule.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
        return schedule;
    }

    @Override
    public ClubSchedule getSchedule(int id) {
        Cursor cursor=null;
        ClubSchedule schedule=null;
        try{
            // id is an int, so the concatenated SQL can only contain a number.
            String sql = "select * from schedule where id = " + id;
            cursor=query(sql);
            // moveToFirst is false when no row has this id, and the method then returns null.
            boolean isFound=cursor.moveToFirst();
            if( isFound ){
                schedule=cursorToSchedule(cursor);
            }
        }finally {
            // The finally block closes the cursor even when cursorToSchedule throws.
            if(cursor!=null){
                cursor.close();
            }
        }

        return schedule;
    }

    @Override
    public void deleteSchedule(int id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete(scheduleTable, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void saveSchedule(ClubSchedule schedule) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        // replace removes any row with the same id and then inserts the new values.
        database.replace(scheduleTable, null, scheduleToValues(schedule));
        if (schedule.getLocation() != null) {
            locationDao.upsertOne(schedule.getLocation());
        }
        // The transaction is marked successful only after both the schedule and the location have
        // been written.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @Override
    public void clearSchedules() {
        // Removes every row but leaves the table and its schema in place.
        String sql = "delete from schedule";
        execRaw(sql);
    }
}
