/*
 * Stores one set of club colours per id in the colour table, as five text colour fields. getById
 * reads a row into a ClubColour, save replaces the row with the same id, and clear empties the
 * table; reads and the delete go through BaseDao's query helper, the write through the writable
 * database.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.ClubColourDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.ClubColour;

public class ColourDao extends BaseDao implements ClubColourDao {

    public static final String TABLE_NAME = "colour";

    public ColourDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                        + "id INTEGER PRIMARY KEY,"
                        + "title_bg_color TEXT,"
                        + "title_text_color TEXT,"
                        + "option_text_color TEXT,"
                        + "option_selected_color TEXT,"
                        + "content_color TEXT"
                        + ")"
        );
    }

    @Override
    public ClubColour getById(int id) {
        ClubColour fullColour = new ClubColour();

        // id is an int, so concatenating it puts only digits into the SQL.
        Cursor cursor = query("select * from " + TABLE_NAME + " where id = " + id);

        if(cursor != null && cursor.moveToFirst()){
            fullColour.setId(cursor.getInt(cursor.getColumnIndex("id")));
            fullColour.setTitle_bg_color(cursor.getString(cursor.getColumnIndex("title_bg_color")));
            fullColour.setTitle_text_color(cursor.getString(cursor.getColumnIndex("title_text_color")));
            fullColour.setOption_text_color(cursor.getString(cursor.getColumnIndex("option_text_color")));
            fullColour.setOption_selected_color(cursor.getString(cursor.getColumnIndex("option_selected_color")));
            fullColour.setContent_color(cursor.getString(cursor.getColumnIndex("content_color")));
            cursor.close();
        }

        // Never returns null: when no row matches, a fresh ClubColour with default field values
        // comes back.
        return fullColour;
    }

    @Override
    public void save(ClubColour fullColour) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", fullColour.getId());
            values.put("title_bg_color", fullColour.getTitle_bg_color());
            values.put("title_text_color", fullColour.getTitle_text_color());
            values.put("option_text_color", fullColour.getOption_text_color());
            values.put("option_selected_color", fullColour.getOption_selected_color());
            values.put("content_color", fullColour.getContent_color());
            // replace overwrites any row with this id; any exception while building or writing the
            // row is swallowed, so a failed save leaves no trace.
            db.replace(ColourDao.TABLE_NAME, null, values);
        } catch (Exception e) {

        }

    }

    @Override
    public void clear() {
        // The DELETE is sent through query, whose row-count logging steps the cursor and so
        // executes the statement.
        query("delete from colour");
    }
}
