/*
 * Stores Location records in tbl_location, whose id column is not declared unique. saveAll gives
 * upsert behaviour in code: for each location it looks up the id through find and findById, then
 * updates the existing row or inserts a new one, all within one transaction. upsertOne wraps a
 * single location in a list and takes the same path. Reads map rows back through fromCursor.
 * deleteOne removes rows by id and clear removes every row.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.EntityDao;
import com.caltavan.nn.entity.Location;

import java.util.Arrays;
import java.util.List;

public class LocationDao extends BaseDao implements EntityDao<Location> {
    public static void createLocationTable(SQLiteDatabase db){
        StringBuilder sb=new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("tbl_location");
        sb.append("(");
        sb.append("id").append(" INTEGER,");
        sb.append("longitude").append(" REAL,");
        sb.append("latitude").append(" REAL,");
        sb.append("address").append(" TEXT,");
        sb.append("province").append(" TEXT,");
        sb.append("city").append(" TEXT,");
        sb.append("county").append(" TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    public LocationDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    private ContentValues toContentValues(Location location) {
        ContentValues values=new ContentValues();
        values.put("id", location.getId());
        values.put("longitude", location.getLongitude());
        values.put("latitude", location.getLatitude());
        values.put("address", location.getAddress());
        values.put("province", location.getProvince());
        values.put("city", location.getCity());
        values.put("county", location.getCounty());
        return values;
    }

    public Location fromCursor(Cursor cursor) {
        Location location = new Location();
        location.setId(cursor.getInt(cursor.getColumnIndex("id")));
        location.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        location.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        location.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        location.setProvince(cursor.getString(cursor.getColumnIndex("province")));
        location.setCity(cursor.getString(cursor.getColumnIndex("city")));
        location.setCounty(cursor.getString(cursor.getColumnIndex("county")));
        return location;
    }

    @Override
    public void updateOne(Location location){
        // The id is concatenated into the where clause and no arguments are passed, so every row
        // with that id is updated.
        String whereClause = "id" + "=" + location.getId();
        update("tbl_location", toContentValues(location), whereClause, null);
    }


    @Override
    public void saveAll(List list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            for (Object o : list) {
                Location location = (Location) o;
                // For example, if id 5 is already stored, that row is updated; otherwise a new row
                // is inserted. The lookup runs inside the same loop, so it happens once per
                // element.
                if(find(location) != null){
                    updateOne(location);
                }else{
                    insertRow(db, "tbl_location", toContentValues(location));
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }
    @Override
    public void upsertOne(Location location){
        saveAll(Arrays.asList(location));
    }

    @Override
    public Location find(Location location){
        // A null location returns null without running a query.
        if(location == null){
            return null;
        }
        return findById(location.getId());
    }

    @Override
    public Location findById(int id){
        Cursor cursor = null;
        Location location= null;
        try{
            // Only the first matching row is mapped, and no match gives null. The finally block
            // closes the cursor on both paths.
            cursor = query("select * from tbl_location where id = "+id);
            if(cursor.moveToFirst()){
                location = fromCursor(cursor);
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return location;
    }

    @Override
    public void deleteOne(Location entity) {
        // A null entity does nothing. Otherwise every row with that id is deleted.
        if(entity != null)
            execRaw("delete from tbl_location where id=" + entity.getId());
    }

    @Override
    public void clear() {
        execRaw("delete from tbl_location");
    }
}
