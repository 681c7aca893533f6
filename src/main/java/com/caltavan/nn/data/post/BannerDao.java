/*
 * Caches banner posts in tbl_banner, mapping each Post to its id, icon, share URL, type and active
 * flag. saveAll inserts a batch inside one transaction, getAll reads every row back, and clear or
 * recreateTable empty the cache. The static table helpers take a database handle directly instead
 * of going through the DAO's helper.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.PostDao;
import com.caltavan.nn.entity.Post;

import java.util.ArrayList;
import java.util.List;

public class BannerDao extends BaseDao implements PostDao {
    public static final String TABLE_NAME = "tbl_banner";

    public BannerDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }


    // id, icon, share_url, type,is_active
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
        sql.append("(");
        sql.append("id").append(" INTEGER PRIMARY KEY,");
        sql.append("icon").append(" TEXT,");
        sql.append("share_url").append(" TEXT,");
        sql.append("type").append(" INTEGER,");
        sql.append("is_active").append(" INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
        // The same CREATE statement runs a second time here; IF NOT EXISTS turns that second run
        // into a no-op.
        execSql(db, sql.toString());
    }

    public static void dropTable(SQLiteDatabase db) {
        execSql(db, "DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Dropping first discards all cached banners, so the new table starts empty.
     */
    public static void recreateTable(SQLiteDatabase db) {
        dropTable(db);
        createTable(db);
    }


    public static ContentValues toContentValues(Post post) {
        ContentValues ct = new ContentValues();
        ct.put("id", post.getId());
        ct.put("icon", post.getIcon());
        ct.put("share_url", post.getShareUrl());
        ct.put("type", post.getType());
        ct.put("is_active", post.getIs_active());
        return ct;
    }

    public static Post fromCursor(Cursor cursor) {
        Post post = new Post();
        post.setId(cursor.getInt(cursor.getColumnIndex("id")));
        post.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        post.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
        post.setType(cursor.getInt(cursor.getColumnIndex("type")));
        post.setIs_active(cursor.getInt(cursor.getColumnIndex("is_active")));
        return post;
    }

    @Override
    public void saveAll(List<Post> postList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // A null list throws inside the try, so endTransaction runs without the success flag and
        // nothing is committed.
        try {
            for (Post members : postList) {
                // Uses plain insert rather than replace, and SQLiteDatabase.insert returns -1
                // instead of throwing on a constraint failure, so a post whose id is already
                // stored is skipped while the rest of the batch still commits.
                insertRow(db, TABLE_NAME, toContentValues(members));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Post> getAll() {
        Cursor cr = query("SELECT * FROM " + TABLE_NAME);
        List<Post> posts = new ArrayList<>();
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            posts.add(fromCursor(cr));
            cr.moveToNext();
        }
        cr.close();
        return posts;
    }

    @Override
    public void clear() {
        // Removes the rows but keeps the table, unlike dropTable.
        execRaw("DELETE FROM " + TABLE_NAME);
    }
}
