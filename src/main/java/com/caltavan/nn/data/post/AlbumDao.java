/*
 * Caches club albums in table_album, storing the related club and user only as numeric ids in
 * interest_id and user_id. fromCursor resolves those ids back into objects through the user and
 * club DAOs taken from DatabaseHelper when the DAO is built, and save writes the album row plus
 * its user and club inside one transaction. toContentValues and fromCursor must stay aligned with
 * the columns in createTable.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltavan.nn.data.ClubAlbumDao;
import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.User;

public class AlbumDao extends BaseDao implements ClubAlbumDao {

    private static final String TABLE_NAME = "table_album";
    /**
     * Set once in the constructor from DatabaseHelper's static getters and used both for the
     * lookups in fromCursor and for the cascaded writes in save.
     */
    private UserDao userStore;
    private ClubDao clubStore;

    public AlbumDao(DatabaseHelper dbHelper) {
        super(dbHelper);
        userStore = DatabaseHelper.getUserDao();
        clubStore = DatabaseHelper.getClubDao();
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
        sql.append("(");
        sql.append("id").append(" INTEGER PRIMARY KEY,");
        sql.append("name").append(" TEXT,");
        sql.append("created_at").append(" TEXT,");
        sql.append("interest_id").append(" INTEGER,");
        sql.append("user_id").append(" INTEGER,");
        sql.append("number").append(" INTEGER,");
        sql.append("sort").append(" TEXT");
        sql.append(")");
        db.execSQL(sql.toString());
    }


    private ClubAlbum fromCursor(Cursor cursor) {
        ClubAlbum a = new ClubAlbum();
        a.setId(cursor.getInt(cursor.getColumnIndex("id")));
        a.setName(cursor.getString(cursor.getColumnIndex("name")));
        a.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
        a.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        a.setSort(cursor.getString(cursor.getColumnIndex("sort")));

        int clubId = cursor.getInt(cursor.getColumnIndex("interest_id"));
        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        // A NULL id column reads as 0, so an album with no stored club or user skips the lookup
        // and keeps that field unset; a lookup that returns null leaves it unset too.
        if (clubId > 0) {
            Club club = clubStore.getByName(String.valueOf(clubId));
            if (club != null) {
                a.setClub(club);
            }
        }
        if (userId > 0) {
            User user = userStore.getUser(userId);
            if (user != null) {
                a.setUser(user);
            }
        }
        return a;
    }

    private ContentValues toContentValues(ClubAlbum a) {
        ContentValues values = new ContentValues();
        values.put("id", a.getId());
        values.put("name", a.getName());
        values.put("created_at", a.getCreated_at());
        // The id columns are omitted when the album has no club or user; since save uses replace,
        // which removes the old row first, an album re-saved without a club ends up with a NULL
        // interest_id.
        if (a.getClub() != null) {
            values.put("interest_id", a.getClub().getId());
        }
        if (a.getUser() != null) {
            values.put("user_id", a.getUser().getId());
        }
        values.put("number", a.getNumber());
        values.put("sort", a.getSort());
        return values;
    }

    @Override
    public ClubAlbum getById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is bound as a parameter; null is returned when no row matches, and the cursor is
        // closed on both paths.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id = ?", new String[]{String.valueOf(id)});
        ClubAlbum album;
        if (cursor.moveToFirst()) {
            album = fromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
            album = null;
        }
        return album;
    }


    @Override
    public void save(ClubAlbum album) {
        // album.toString() runs before anything else, so a null album throws here, outside the
        // transaction.
        Log.e("TAG", "saveAlbum: " + album.toString());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // If any write throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // album row back. The exception is logged, not rethrown.
        db.beginTransaction();
        try {
            db.replace(TABLE_NAME, null, toContentValues(album));
            if (album.getUser() != null) {
                userStore.saveUser(album.getUser());
            }
            if (album.getClub() != null) {
                clubStore.save(album.getClub());
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("TAG", "saveAlbum failed", ex);
        } finally {
            db.endTransaction();
        }
    }
}
