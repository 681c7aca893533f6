/*
 * Caches FindData entries in the find_data table. createFindDataTable makes four columns and
 * addFindDataColumns adds day, text and is_first. toContentValues writes those three columns and
 * fromCursor reads them, so both setup calls must run before any save or load. saveFindDataList
 * inserts a list in one transaction, and getFindDataList maps every row back. clearFindData and
 * the static deleteAll both empty the table: the first goes through dbHelper, the second works on
 * a database passed in.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.utils.NiuLogger;

import java.util.ArrayList;
import java.util.List;

public class FindDataDao extends BaseDao implements com.caltavan.nn.data.FindDataDao {
    private static final String tableName = "find_data";

    public FindDataDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }
    public static void createFindDataTable(SQLiteDatabase db){
        StringBuilder sb=new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sb.append("(");
        sb.append("t_id").append(" INTEGER,");
        sb.append("type").append(" INTEGER,");
        sb.append("text_img").append(" TEXT,");
        sb.append("bg_img").append(" TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
    }
    /**
     * Writes seven keys, three of which exist only after addFindDataColumns. The table declares no
     * key, so saving the same t_id twice stores two rows.
     */
    public ContentValues toContentValues(FindData findData){
        ContentValues values=new ContentValues();
        values.put("t_id",findData.getT_id());
        values.put("type",findData.getType());
        values.put("bg_img",findData.getBg_img());
        values.put("text_img", findData.getText_img());
        values.put("day", findData.getDay());
        values.put("text", findData.getText());
        values.put("is_first", findData.getIs_first());
        return values;
    }
    /**
     * Static, so it can map rows without a DAO instance; the cursor must already be positioned on
     * a row.
     */
    public static FindData fromCursor(Cursor cursor) {
        FindData findData=new FindData();
            findData.setT_id(cursor.getInt(cursor.getColumnIndex("t_id")));
            findData.setType(cursor.getInt(cursor.getColumnIndex("type")));
            findData.setBg_img(cursor.getString(cursor.getColumnIndex("bg_img")));
            findData.setText_img(cursor.getString(cursor.getColumnIndex("text_img")));
            findData.setDay(cursor.getString(cursor.getColumnIndex("day")));
            findData.setText(cursor.getString(cursor.getColumnIndex("text")));
            findData.setIs_first(cursor.getInt(cursor.getColumnIndex("is_first")));
        return findData;
    }

    public static void addFindDataColumns(SQLiteDatabase db) {
        addColumnIfMissing(db,tableName,"day","TEXT");
        addColumnIfMissing(db,tableName,"text","TEXT");
        addColumnIfMissing(db,tableName,"is_first","INTEGER");
    }

    @Override
    public void saveFindDataList(List<FindData> findDataList){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // All rows share one transaction, so an exception inside the loop rolls back every insert
        // from this call.
        database.beginTransaction();
        try {
            for (FindData findData : findDataList) {
                insertRow(database, tableName, toContentValues(findData));
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FindData> getFindDataList() {
        Cursor cursor = query("SELECT * FROM " + tableName);
        List<FindData> findDataList=new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            findDataList.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        // The cursor is closed once all rows have been copied into the list.
        if (cursor != null) {
            cursor.close();
        }
        return findDataList;
    }

    @Override
    public void clearFindData() {
        execRaw("DELETE FROM " + tableName);
    }

    /**
     * Takes the database directly rather than through dbHelper. On an error the message is logged,
     * setTransactionSuccessful is skipped and endTransaction rolls the delete back; the exception
     * is not rethrown.
     */
    public static void deleteAll(SQLiteDatabase database){
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM " + tableName);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "deleteAll(): %s", e.getMessage());
        }finally {
            database.endTransaction();
        }
    }
}
