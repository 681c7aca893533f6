/*
 * Persists request tasks in the SQLite table tbl_api_task and rebuilds them from it.
 * toContentValues flattens a Task into a row, turning params and extras into JSON and the listener
 * into its class name, and fromCursor reverses this, creating a fresh handler by reflection. The
 * static helpers create, drop, recreate and empty the table, while the overridden ItemDao methods
 * insert, update, delete and query rows through BaseDao helpers, each query mapping its rows
 * through fromCursor.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.ItemDao;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.RequestTaskManager.Task;
import com.caltavan.nn.http.RequestTaskManager.TaskCallback;
import com.caltavan.nn.utils.NiuLogger;
import org.ixrovio.reflect.ReflectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stores Task objects in tbl_api_task, one row per task. params and tags are kept as JSON text
 * and the handler as its class name.
 */
public class ApiTaskDao extends BaseDao implements ItemDao {

    public ApiTaskDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Rebuilds a Task from the row at the cursor's current position; the cursor must carry every
     * column from createTable, as the select * queries here do. The task is first made by
     * RequestTaskManager.newTask from api, params and handler, then the remaining columns are
     * copied onto its fields.
     */
    public static Task fromCursor(Cursor cursor) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        // Don't add the trailing ".0" onto ints which are held in Doubles
                        if (src == src.longValue()) {
                            return new JsonPrimitive(src.longValue());
                        }
                        return new JsonPrimitive(src);
                    }
                }).create();


        String api = cursor.getString(cursor.getColumnIndex("api"));
        String params = cursor.getString(cursor.getColumnIndex("params"));
        String tags = cursor.getString(cursor.getColumnIndex("tags"));
        String handlerClassName = cursor.getString(cursor.getColumnIndex("handler"));

        RequestParams object = gson.fromJson(params, TypeToken.get(RequestParams.class).getType());

        TaskCallback handler;
        // Only the class name was stored, so any state the saved listener held is not restored; an
        // empty name gives no handler, and any exception while constructing it by reflection is
        // logged and also leaves it null.
        try {
            handler = TextUtils.isEmpty(handlerClassName) ? null :
                    (TaskCallback) ReflectionUtils.newInstance(handlerClassName , null, null);
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "handlerClassName %s", handlerClassName);
            handler = null;
        }

        Task task = RequestTaskManager.newTask(api, object, handler);
        task.id = cursor.getInt(cursor.getColumnIndex("id"));
        task.tag = cursor.getString(cursor.getColumnIndex("name"));
        task.requestId = cursor.getString(cursor.getColumnIndex("craete_at"));
        task.startTime = cursor.getString(cursor.getColumnIndex("end_at"));
        task.errorCode = cursor.getString(cursor.getColumnIndex("errorCode"));
        task.message = cursor.getString(cursor.getColumnIndex("errorMessage"));
        // Gson reads untyped JSON numbers in a HashMap as Double, so a stored tag value 3 comes
        // back as 3.0; the Double serializer in toContentValues writes it as 3 again on the next
        // save.
        task.extras = gson.fromJson(tags, TypeToken.get(HashMap.class).getType());

        String state = cursor.getString(cursor.getColumnIndex("state"));
        state = TextUtils.isEmpty(state) ? "UNKNOWN" : state;
        // Empty or null state falls back to the constant named "UNKNOWN"; any other stored text
        // must match a TaskStatus constant name exactly, or valueOf throws
        // IllegalArgumentException.
        task.status = Task.TaskStatus.valueOf(state);
        task.requestCount = cursor.getInt(cursor.getColumnIndex("requestNumber"));
        task.maxRetries = cursor.getInt(cursor.getColumnIndex("maxRequestNumber"));
        // Unlike state, runNetWork has no fallback: its text must be a NetworkType constant name.
        task.networkType = Task.NetworkType.valueOf(cursor.getString(cursor.getColumnIndex("runNetWork")));

        return task;
    }

    /**
     * Flattens a Task into column values for insert or update; id is not included, so the database
     * assigns it on insert and an update leaves it unchanged.
     */
    public static ContentValues toContentValues(Task task) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        // Don't add the trailing ".0" onto ints which are held in Doubles
                        if (src == src.longValue()) {
                            // Example: 3.0 has longValue 3, which compares equal, so the JSON gets
                            // 3; 2.5 has longValue 2, so it falls through and stays 2.5.
                            return new JsonPrimitive(src.longValue());
                        }
                        return new JsonPrimitive(src);
                    }
                }).create();

        ContentValues values = new ContentValues();
        values.put("name", task.tag);
        values.put("craete_at", task.requestId);
        // status and networkType must be non-null here, since name() is called on both.
        values.put("state", task.status.name());
        values.put("end_at", task.startTime);
        values.put("errorCode", task.errorCode);
        values.put("errorMessage", task.message);
        values.put("api", task.url);
        values.put("params", gson.toJson(task.params));
        // A null listener is stored as an empty string, which fromCursor reads back as no handler.
        values.put("handler", task.listener == null ? "" : task.listener.getClass().getName());
        values.put("tags", gson.toJson(task.extras));
        values.put("requestNumber", task.requestCount);
        values.put("maxRequestNumber", task.maxRetries);
        values.put("runNetWork", task.networkType.name());
        return values;
    }

    /**
     * Column names here must match the keys used by toContentValues and fromCursor; id as INTEGER
     * PRIMARY KEY AUTOINCREMENT aliases SQLite's rowid, which findByRowId relies on, and new ids
     * start at 1.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tbl_api_task");
        sb.append("(");
        sb.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("name").append(" TEXT,");
        sb.append("craete_at").append(" TEXT,");
        sb.append("state").append(" TEXT,");
        sb.append("end_at").append(" TEXT,");
        sb.append("errorCode").append(" TEXT,");
        sb.append("errorMessage").append(" TEXT,");
        sb.append("api").append(" TEXT,");
        sb.append("params").append(" TEXT,");
        sb.append("handler").append(" TEXT,");
        sb.append("tags").append(" TEXT,");
        sb.append("requestNumber").append(" INTEGER,");
        sb.append("maxRequestNumber").append(" INTEGER,");
        sb.append("runNetWork").append(" TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Drops and recreates the table, so every stored task is lost.
     */
    public static void recreateTable(SQLiteDatabase db) {
        dropTable(db);
        createTable(db);
    }

    /**
     * Deletes all rows in one transaction; if the delete throws, the error is logged and
     * endTransaction rolls back because setTransactionSuccessful was never reached.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("delete from " + "tbl_api_task");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "deleteAll(): %s", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        execSql(db, "DROP TABLE IF EXISTS " + "tbl_api_task");
    }

    /**
     * Inserts the task as a new row inside a transaction and returns the value insertRow gives
     * back, cast to int; the result stays -1 when request is null or the insert throws.
     */
    @Override
    public int indexOf(Task request) {
        long rowId = -1;
        if (request != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                rowId = insertRow(db, "tbl_api_task", toContentValues(request));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                NiuLogger.errorWithMessage(e, "insert tbl_api_task");
            } finally {
                db.endTransaction();
            }
        }
        return (int) rowId;
    }

    /**
     * Writes the task's values over the row whose id matches task.id and returns the int from
     * update; a task with id 0 or below is not written and 0 is returned.
     */
    @Override
    public int lastIndexOf(Task task) {
        int rowId = 0;
        if (task.id > 0) {
            rowId = update("tbl_api_task", toContentValues(task), "id=?",
                    new String[]{String.valueOf(task.id)});
        }
        return rowId;
    }

    /**
     * One that already has a positive id is updated in place, otherwise it is inserted and the new
     * row is read back by rowid so its id is copied onto the caller's task. A failed insert yields
     * -1, which the rowId > 0 check skips, leaving task.id unchanged.
     */
    @Override
    public void add(Task task) {
        if (task != null) {
            if (task.id > 0) {
                lastIndexOf(task);
            } else {
                int rowId = indexOf(task);
                if (rowId > 0) {
                    final Task t = findByRowId(rowId);
                    if (t != null) {
                        task.id = t.id;
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        delete("tbl_api_task", null, null);
    }

    /**
     * Deletes by id only; an unsaved task with id 0 matches no row, since ids start at 1.
     */
    @Override
    public void remove(Task task) {
        delete("tbl_api_task", "id=?", new String[]{String.valueOf(task.id)});
    }

    /**
     * index is matched against the id column, not a list position; returns null when no row has
     * that id.
     */
    @Override
    public Task getAt(int index) {
        Cursor cursor = rawQuery("select * from tbl_api_task where id = ?",
                new String[]{String.valueOf(index)});

        Task task = null;
        if (cursor.moveToFirst()) {
            task = fromCursor(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        return task;
    }

    /**
     * Matches name against the api column, which holds the task's url, returning every task for
     * that endpoint or an empty list.
     */
    @Override
    public List<Task> findByName(String name) {
        Cursor cursor = rawQuery("select * from tbl_api_task where api = ?",
                new String[]{name});

        List<Task> list = new ArrayList<>();
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the body never runs and
        // an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Looks a row up by SQLite's rowid, which for this table equals id; add calls this right after
     * an insert to learn the new task's id.
     */
    public Task findByRowId(int rowId) {
        Cursor cursor = rawQuery("select * from tbl_api_task where rowid = ?",
                new String[]{String.valueOf(rowId)});

        Task task = null;
        if (cursor.moveToFirst()) {
            task = fromCursor(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        return task;
    }

    /**
     * Returns every task whose stored state text equals type.name(), or an empty list.
     */
    @Override
    public List<Task> getByType(Task.TaskStatus type) {

        Cursor cursor = rawQuery("select * from tbl_api_task where state = ?",
                new String[]{type.name()});

        List<Task> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Maps every row through fromCursor; a single row whose state or runNetWork text is not a
     * constant name makes valueOf throw and aborts the whole call.
     */
    @Override
    public List<Task> getAll() {
        Cursor cursor = query("select * from tbl_api_task");

        List<Task> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }

        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
}
