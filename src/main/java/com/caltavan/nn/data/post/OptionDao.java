package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.StringStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Key to JSON text store in tbl_option (one row per key).
 */
public class OptionDao extends BaseDao implements StringStore {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_option(option_key TEXT PRIMARY KEY, option_value TEXT)");
    }

    public OptionDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void remove(String key) {
        delete("tbl_option", "option_key = ?", new String[]{key});
    }

    @Override
    public void put(String key, String json) {
        ContentValues values = new ContentValues();
        values.put("option_key", key);
        values.put("option_value", json);
        insertOrReplace("tbl_option", values);
    }

    /** The stored text, or null when the key has none. */
    @Override
    public String get(String key) {
        Cursor cursor = rawQuery("select option_value from tbl_option where option_key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The stored text read as a JSON array of strings, or null when the key has none. */
    @Override
    public List<String> getList(String key) {
        String json = get(key);
        return json == null ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
