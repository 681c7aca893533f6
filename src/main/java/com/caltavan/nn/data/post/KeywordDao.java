/*
 * Keeps two keyword lists in SQLite. keyword_history gains one keyword at a time through add and
 * is read by getStrings. keyword_hot is filled in bulk by saveAll and read by getTopStrings. Each
 * read takes a count that becomes the SQL LIMIT. clear empties keyword_history and clearHistory
 * empties keyword_hot.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.StringListDao;

import java.util.ArrayList;
import java.util.List;

public class KeywordDao extends BaseDao implements StringListDao {
    /**
     * keyword_hot has a single column and keyword_history adds create_at. Neither table has a
     * unique constraint, so duplicates are stored.
     */
    public static void createKeywordTables(SQLiteDatabase db){
        StringBuilder sb=new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append("keyword_hot");
        sb.append("(");
        sb.append("keyword").append(" TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
        StringBuilder sb2=new StringBuilder();
        sb2.append("CREATE TABLE IF NOT EXISTS ").append("keyword_history");
        sb2.append("(");
        sb2.append("keyword").append(" TEXT,");
        sb2.append("create_at").append(" TEXT");
        sb2.append(")");
        db.execSQL(sb2.toString());
    }

    public KeywordDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public void add(String key) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values=new ContentValues();
            // Only keyword is set, so create_at stays NULL for rows added here.
            values.put("keyword", key);
            insertRow(database, "keyword_history", values);
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
    }

    @Override
    public List<String> getStrings(int page) {
        ArrayList<String> keys=new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // group by keyword collapses repeated keywords, results are ordered by rowid
            // descending, and page is the row limit. For example, page 10 returns at most ten
            // distinct keywords.
            cursor=database.rawQuery("select * from "+"keyword_history"+" group by keyword order by rowid desc limit ?",new String[]{String.valueOf(page)});
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                keys.add(cursor.getString(cursor.getColumnIndex("keyword")));
                cursor.moveToNext();
            }
        } finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return keys;
    }

    @Override
    public void saveAll(List<String> keywords) {
        // Null or empty input returns before a transaction is opened.
        if (keywords==null||keywords.isEmpty()){
            return;
        }
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
           for (String keyword:keywords){
               // Each keyword is bound as a parameter. New rows are appended without removing
               // earlier ones, so replacing the hot list needs clearHistory first.
               sqLiteDatabase.execSQL("insert into "+"keyword_hot"+" (keyword) values (?)",new String[]{keyword});
           }
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public List<String> getTopStrings(int page) {
        ArrayList<String> keys=new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor=null;
        try {
            // There is no ORDER BY, so the first page rows come back in SQLite's storage order,
            // and duplicates are not collapsed.
            cursor=database.rawQuery("select * from "+"keyword_hot"+" limit ?",new String[]{String.valueOf(page)});
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                keys.add(cursor.getString(cursor.getColumnIndex("keyword")));
                cursor.moveToNext();
            }
        } finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return keys;
    }

    @Override
    public void clear() {
        // Empties keyword_history, the table that add and getStrings use.
        dbHelper.getWritableDatabase().execSQL("delete from " + "keyword_history");
    }
    @Override
    public void clearHistory(){
        // Empties keyword_hot, the table that saveAll and getTopStrings use.
        dbHelper.getWritableDatabase().execSQL("delete from " + "keyword_hot");
    }
}
