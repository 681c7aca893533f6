/*
 * Persists saved login accounts in the SQLite table account_num and caps how many rows are kept.
 * save first reads every row through getAll, then either wipes the table with clear or removes the
 * oldest row with deleteById, and only then writes the new account with replace, so trimming
 * always happens before the insert. toContentValues and fromCursor are the two halves of the
 * column mapping and must name the same columns as createTable. Reads go through BaseDao.query,
 * deletes through execWithArgs, and the insert through the writable database.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.AccountNum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountNumDao extends BaseDao implements com.caltavan.nn.data.AccountNumDao{
    private static final String TABLE_NAME = "account_num";

    public AccountNumDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * id is the primary key, so the replace in save overwrites a row with the same id; date is
     * stored as text, yet save compares dates as numbers.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                        + "id INTEGER PRIMARY KEY,"
                        + "date TEXT,"
                        + "type INTEGER,"
                        + "account TEXT,"
                        + "token TEXT,"
                        + "appkey TEXT,"
                        + "open_id TEXT,"
                        + "password TEXT,"
                        + "icon TEXT,"
                        + "nickname TEXT"
                        + ")"
        );
    }

    public static ContentValues toContentValues(AccountNum accountNum) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", accountNum.getId());
        contentValues.put("type", accountNum.getType());
        contentValues.put("account", accountNum.getAccount());
        contentValues.put("token", accountNum.getToken());
        contentValues.put("appkey", accountNum.getAppkey());
        contentValues.put("open_id", accountNum.getOpen_id());
        contentValues.put("password", accountNum.getPassword());
        contentValues.put("icon", accountNum.getIcon());
        contentValues.put("nickname", accountNum.getNickname());
        contentValues.put("date", accountNum.getDate());
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at; the caller positions and closes the cursor,
     * and a NULL id or type reads back as 0.
     */
    public static AccountNum fromCursor(Cursor c) {
        AccountNum accountNum = new AccountNum();
        accountNum.setId(c.getInt(c.getColumnIndex("id")));
        accountNum.setType(c.getInt(c.getColumnIndex("type")));
        accountNum.setAccount(c.getString(c.getColumnIndex("account")));
        accountNum.setToken(c.getString(c.getColumnIndex("token")));
        accountNum.setAppkey(c.getString(c.getColumnIndex("appkey")));
        accountNum.setOpen_id(c.getString(c.getColumnIndex("open_id")));
        accountNum.setNickname(c.getString(c.getColumnIndex("nickname")));
        accountNum.setPassword(c.getString(c.getColumnIndex("password")));
        accountNum.setIcon(c.getString(c.getColumnIndex("icon")));
        accountNum.setDate(c.getString(c.getColumnIndex("date")));
        return accountNum;
    }

    @Override
    public void save(AccountNum accountNum){
        if(accountNum!=null){
            final List<AccountNum> accountNums = getAll();
            // With more than four rows the whole table is cleared, and because the in-memory list
            // still holds more than four entries the oldest-date branch below is skipped, leaving
            // only the new account afterwards.
            if(accountNums.size()>4){
                clear();
            }
            try{
                // with four stored accounts, drop the one with the oldest date
                if(4==accountNums.size()){
                    Collections.sort(accountNums,new Comparator<AccountNum>() {
                        @Override
                        public int compare(AccountNum o1, AccountNum o2) {
                            // If a date cannot be turned into a Long, the exception is caught
                            // below, logged, and the save goes on without deleting anything.
                            // Example: dates 300, 100, 200, 400 sort with 100 first, and that row
                            // is deleted.
                            return Long.valueOf(o1.getDate()).compareTo(Long.valueOf(o2.getDate()));
                        }
                    });
                    AccountNum temp = accountNums.get(0);
                    deleteById(temp.getId());
                }
            }catch (Exception e){
                Log.e("saveAccountNum",e.getMessage());
            }
            final ContentValues contentValues = toContentValues(accountNum);
            final SQLiteDatabase database = dbHelper.getWritableDatabase();
            // replace removes any row with the same id before inserting, so saving a stored
            // account updates it; together with the deletion above, four stored rows can drop to
            // three when the new id matched a row other than the oldest.
            database.replace(TABLE_NAME,null,contentValues);
            Log.e("saveAccountNum",String.valueOf(accountNum.getId()));
        }
    }

    @Override
    public List<AccountNum> getAll() {
        final Cursor cursor = query("select * from account_num");
        List<AccountNum> accountNums = new ArrayList<AccountNum>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            accountNums.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return accountNums;
    }

    @Override
    public void clear() {
        execRaw("DELETE FROM account_num");
    }

    @Override
    public void deleteById(int Id) {
        final String[] args = new String[]{String.valueOf(Id)};
        execWithArgs("DELETE FROM account_num WHERE id = ?",args);
    }
}
