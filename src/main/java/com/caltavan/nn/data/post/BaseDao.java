/*
 * Gives each table DAO a shared DatabaseHelper plus thin wrappers over SQLiteDatabase: writes open
 * the writable database, queries the readable one, and several wrappers log the SQL through
 * NiuLogger, with logging failures in the write wrappers caught so they never surface after a
 * completed statement. The static helpers take a database handle directly, for schema work such as
 * adding columns to an existing table. Cursors returned by the query methods belong to the caller,
 * who must close them.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.utils.NiuLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDao<T> {

    protected DatabaseHelper dbHelper;

    public BaseDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update(tableName, values, whereClause, whereArgs);
    }

    public long insert(String tableName, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return insertRow(db, tableName, values);
    }

    /**
     * Builds INSERT OR REPLACE from the ContentValues, taking column names from keySet and values
     * with their placeholders from valueSet, so both must iterate in the same order. Example:
     * id=1, name=a gives INSERT OR REPLACE INTO t(id,name) VALUES (?,?) bound to [1, a].
     */
    public void insertOrReplace(String tableName, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT OR REPLACE INTO ").append(tableName);
        sql.append("(");
        for (String key : values.keySet()) {
            sql.append(key).append(",");
        }
        // Strips the trailing comma; this needs at least one value, because with none the
        // character removed would be the opening parenthesis.
        sql.replace(sql.length() - 1, sql.length(), "");
        sql.append(")");
        sql.append(" VALUES ");
        sql.append("(");
        List<Object> bindArgs = new ArrayList<>();
        for (Map.Entry<String, Object> stringObjectEntry : values.valueSet()) {
            bindArgs.add(stringObjectEntry.getValue());
            sql.append("?").append(",");
        }
        sql.replace(sql.length() - 1, sql.length(), "");
        sql.append(")");
        // The statement runs before logging, so an SQL error propagates from here and nothing is
        // logged.
        db.execSQL(sql.toString(), bindArgs.toArray());
        try {
            NiuLogger.verbose("insertOrUpdate sql: %s", sql.toString());
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, e.getMessage());
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, since that call does not
     * throw on conflicts.
     */
    public long insertRow(SQLiteDatabase db, String tableName, ContentValues values) {
        return db.insert(tableName, null, values);
    }

    public static void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * Runs with an empty bind array, so the SQL must contain no ? placeholders.
     */
    public void execRaw(String sql) {
        execWithArgs(sql, new String[0]);
    }

    public void execWithArgs(String sql, Object[] args) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql, args);
        try {
            NiuLogger.debug(sql);
        } catch (Exception e) {
            //ignore
        }
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows = db.delete(table, selection, selectionArgs);
        try {
            NiuLogger.debug("delete table %s. rows %d", table, rows);
        } catch (Exception e) {
            //ignore
        }
        return rows;
    }

    /**
     * Uses the readable database and logs the row count; computing that count steps the cursor, so
     * even a non-SELECT statement passed here is executed.
     */
    public Cursor query(String sql) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return queryLogged(db, sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor queryLogged(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        NiuLogger.debug("%s count:%d", sql, c.getCount());
        return c;
    }


    /**
     * add missing columns in a table
     *
     * @param db           database
     * @param version      added in version
     * @param tableName    table name
     * @param missingField field and type map, e.g. "cacheKey", "text"
     */
    public static void addMissingColumns(SQLiteDatabase db, int version, String tableName, HashMap<String, String> missingField) {
        // A select over an empty table still reports its column names, so the check works before
        // any rows exist. Matching is case-insensitive. Example: with cacheKey mapped to text and
        // an existing CACHEKEY column nothing changes; otherwise alter table t add cacheKey text
        // runs.
        Cursor cursor = db.rawQuery("select * from " + tableName, null);
        String[] columnNames = cursor.getColumnNames();
        cursor.close();
        for (String k : missingField.keySet()) {
            String name = null;
            for (String columnName : columnNames) {
                if (k.equalsIgnoreCase(columnName)) {
                    name = columnName;
                    break;
                }
            }

            if (name == null) {
                String sql = "alter table " + tableName + " add " + k + " " + missingField.get(k);
                db.execSQL(sql, new String[0]);
            }
        }
    }

    /**
     * add column if not there
     *
     * @param db        database
     * @param tableName table name
     * @param column    column
     * @param type      type
     */
    public static void addColumnIfMissing(SQLiteDatabase db, String tableName, String column, String type) {
        // Same check as addMissingColumns for a single column; an existing column whose name
        // differs only in case counts as present, and its type is left as it is.
        Cursor cursor = db.rawQuery("select * from " + tableName, null);
        String[] columnNames = cursor.getColumnNames();
        cursor.close();
        boolean found = false;
        for (String name : columnNames) {
            if (name.equalsIgnoreCase(column)) {
                found = true;
                break;
            }
        }

        if (!found) {
            String sql = "alter table " + tableName + " add " + column + " " + type;
            db.execSQL(sql, new String[0]);
        }
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }


}
