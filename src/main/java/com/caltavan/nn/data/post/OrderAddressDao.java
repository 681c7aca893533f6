/*
 * Stores key-to-text rows in the tbl_order_address SQLite table, each with a ts text column, and
 * keeps one SPAddress as Gson JSON under a fixed key. saveAddress and putAddress both end in
 * putFullAddress, so every write goes through one insertOrReplace call with a ts. getSavedAddress
 * reads back through getAddress and getAddressOf. createTable must have run on the database before
 * the other methods are used.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.SPAddressDao;
import com.caltavan.nn.entity.SPAddress;
import com.google.gson.Gson;

/**
 * Shop order addresses in tbl_order_address: text values by key with the time they were stored;
 * the address used for orders is kept as JSON under one key.
 */
public class OrderAddressDao extends BaseDao implements SPAddressDao {
    private static final String SAVED_ADDRESS_KEY = "saved_address";

    public static void createTable(SQLiteDatabase db) {
        // address_key is the primary key, so the table holds at most one row per key.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_order_address(address_key TEXT PRIMARY KEY, address_value TEXT, ts TEXT)");
    }

    public OrderAddressDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public String getAddress(String key) {
        // The null default makes a missing key come back as null, which getSavedAddress tests for.
        return getAddressOf(key, null);
    }

    @Override
    public void clearAddress() {
        // Passes no where clause or arguments, so unlike removeAddress the delete is not limited
        // to one key.
        delete("tbl_order_address", null, null);
    }

    @Override
    public void saveAddress(SPAddress spAddress) {
        putAddress(SAVED_ADDRESS_KEY, new Gson().toJson(spAddress));
    }

    @Override
    public void putAddress(String key, String value) {
        // ts is the current epoch time in milliseconds, written as decimal text.
        putFullAddress(key, value, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void putFullAddress(String key, String value, String ts) {
        ContentValues values = new ContentValues();
        values.put("address_key", key);
        values.put("address_value", value);
        values.put("ts", ts);
        insertOrReplace("tbl_order_address", values);
    }

    /** The saved address, or null when none was saved. */
    @Override
    public SPAddress getSavedAddress() {
        String json = getAddress(SAVED_ADDRESS_KEY);
        return json == null ? null : new Gson().fromJson(json, SPAddress.class);
    }

    @Override
    public String getAddressOf(String key, String defValue) {
        Cursor cursor = rawQuery("select address_value from tbl_order_address where address_key = ?", new String[]{key});
        try {
            // With no matching row moveToFirst is false and defValue is returned; a row whose
            // value is SQL NULL gives null, not defValue. The finally block closes the cursor on
            // both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : defValue;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void removeAddress(String key) {
        delete("tbl_order_address", "address_key = ?", new String[]{key});
    }
}
