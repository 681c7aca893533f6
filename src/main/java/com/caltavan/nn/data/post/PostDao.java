/*
 * Maps posts between Post, Option and Voice objects and SQLite rows, and creates, extends, empties
 * and drops the post tables and the list tables that point at them. Posts live once in tbl_post,
 * keyed by (id, type); each list table holds only (id, type) pairs, sometimes with a timestamp or
 * tag. Most list writers insert the pair and then call updatePost, which upserts the tbl_post row
 * and its option or voice rows, passes attached club, user, schedule and album to the DAO fields,
 * and recurses into the referenced post. List readers select pairs and resolve each through
 * getPost, which calls buildPost to reattach related objects from the same DAOs and one level of
 * referenced post. The static schema methods take a SQLiteDatabase directly, while instance
 * methods open the database from the inherited dbHelper on each call.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.data.ClubAlbumDao;
import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.ClubScheduleDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.EventDao;
import com.caltavan.nn.data.PostDao2;
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Option;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.Voice;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.utils.NiuLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PostDao2 on top of BaseDao, whose inherited dbHelper and helper methods (insert,
 * update, execRaw, query, queryLogged, rawQuery) the instance methods use alongside direct
 * SQLiteDatabase calls.
 */
public class PostDao extends BaseDao implements PostDao2 {
    /**
     * The five collaborating DAOs are fetched from DatabaseHelper's static getters when the
     * instance is built: eventCache comes from getBannerDao and scheduleCache from getRecordDao.
     * updatePost, deletePost, buildPost and findPostBasic hand related objects to them or read
     * related objects back from them.
     */
    private ClubDao clubCache = DatabaseHelper.getClubDao();
    private UserDao userCache = DatabaseHelper.getUserDao();
    private ClubAlbumDao albumCache = DatabaseHelper.getClubAlbumDao();
    private EventDao eventCache = DatabaseHelper.getBannerDao();
    private ClubScheduleDao scheduleCache = DatabaseHelper.getRecordDao();

    public PostDao(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    /**
     * The cursor must already be positioned on a tbl_post row; fillPost does all column reads, so
     * this only adds the allocation.
     */
    public static Post postFromCursor(Cursor cursor) {
        Post post = new Post();
        fillPost(cursor, post);
        return post;
    }

    /**
     * Reads every column by name, so column order does not matter, but the cursor must carry all
     * of them. createPostTables alone does not declare comment_type, re_post_id, re_post_type,
     * is_vote, status, vote_num or end_at, so addRepostColumns and createVoteTables must have run
     * before any row is read here. Foreign keys such as interest_id and user_id are left to
     * buildPost. Returns the same Post it was given, so callers can fill an existing object.
     */
    public static Post fillPost(Cursor cursor, Post post) {
        post.setId(cursor.getInt(cursor.getColumnIndex("id")));
        post.setPlatform(cursor.getInt(cursor.getColumnIndex("platform")));
        post.setIs_active(cursor.getInt(cursor.getColumnIndex("is_active")));
        post.setIsFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")));
        post.setType(cursor.getInt(cursor.getColumnIndex("type")));
        post.setRepostNum(cursor.getInt(cursor.getColumnIndex("repost_num")));
        post.setCommentNum(cursor.getInt(cursor.getColumnIndex("comment_num")));
        // The sponsor list is stored as one JSON text column; decodeUsers turns a null or empty
        // value into an empty list instead of null.
        post.setSponsor(decodeUsers(cursor.getString(cursor.getColumnIndex("sponsor"))));
        post.setName(cursor.getString(cursor.getColumnIndex("name")));
        post.setContent(cursor.getString(cursor.getColumnIndex("content")));
        post.setPlatformName(cursor.getString(cursor.getColumnIndex("platform_name")));
        post.setGold(cursor.getString(cursor.getColumnIndex("gold")));
        post.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        post.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
        post.setDeletedAt(cursor.getString(cursor.getColumnIndex("deleted_at")));
        post.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        post.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
        post.setCanBeShared(cursor.getInt(cursor.getColumnIndex("can_be_shared")));
        post.setSupportUserNum(cursor.getInt(cursor.getColumnIndex("support_user_num")));
        post.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        post.setIsVote(cursor.getInt(cursor.getColumnIndex("is_vote")));
        post.setVoteNum(cursor.getString(cursor.getColumnIndex("vote_num")));
        post.setEndAt(cursor.getString(cursor.getColumnIndex("end_at")));
        post.setCommentType(cursor.getInt(cursor.getColumnIndex("comment_type")));
        post.setPostId(cursor.getInt(cursor.getColumnIndex("post_id")));
        post.setRePostId(cursor.getInt(cursor.getColumnIndex("re_post_id")));
        post.setRePostType(cursor.getInt(cursor.getColumnIndex("re_post_type")));
        return post;
    }

    /**
     * Reads the percent column into setPrecent. post_id is not read, because callers already
     * select options by post_id.
     */
    public static Option optionFromCursor(Cursor cursor) {
        Option option = new Option();
        option.setOption_id(cursor.getString(cursor.getColumnIndex("option_id")));
        option.setOption_name(cursor.getString(cursor.getColumnIndex("option_name")));
        option.setUser_num(cursor.getInt(cursor.getColumnIndex("user_num")));
        option.setPrecent(cursor.getString(cursor.getColumnIndex("percent")));
        return option;
    }

    /**
     * post_id is left out on purpose: updatePost adds it only before an insert, while updates
     * address the row through their where clause.
     */
    public static ContentValues optionValues(Option option) {
        ContentValues values = new ContentValues();
        values.put("option_id", option.getOption_id());
        values.put("option_name", option.getOption_name());
        values.put("user_num", option.getUser_num());
        values.put("percent", option.getPrecent());
        return values;
    }

    /**
     * One Voice per row; buildPost reads only the first row it finds for a post.
     */
    public static Voice voiceFromCursor(Cursor cursor) {
        Voice voice = new Voice();
        voice.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        voice.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        voice.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        voice.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        voice.setCover_index(cursor.getInt(cursor.getColumnIndex("cover_index")));
        return voice;
    }

    /**
     * As with options, post_id is added by updatePost only on insert.
     */
    public static ContentValues voiceValues(Voice voice) {
        ContentValues values = new ContentValues();
        values.put("url", voice.getUrl());
        values.put("icon", voice.getIcon());
        values.put("size", voice.getSize());
        values.put("time", voice.getTime());
        values.put("cover_index", voice.getCover_index());
        return values;
    }

    /**
     * Builds the full tbl_post row. interest_id, user_id, event_id, album_id and schedule_id are
     * added only when the related object is present, so an update from a post lacking them leaves
     * those columns at their stored values.
     */
    public static ContentValues postValues(Post post) {
        ContentValues values = new ContentValues();
        values.put("id", post.getId());
        Club club = post.getClub();
        if(club != null){
            values.put("interest_id", club.getId());
        }
        User user = post.getUser();
        if(user != null){
            values.put("user_id", user.getId());
        }
        values.put("post_id", post.getPostId());
        // re_post_id and re_post_type are always written, as 0 when there is no referenced post;
        // buildPost treats any id that is not above 0 as none.
        Post postPost = post.getPost();
        if(postPost != null){
            values.put("re_post_id", postPost.getId());
            values.put("re_post_type", postPost.getType());
        }else {
            values.put("re_post_id", 0);
            values.put("re_post_type", 0);
        }
        values.put("platform", post.getPlatform());
        values.put("is_active", post.getIs_active());
        values.put("is_favorite", post.getIsFavorite());
        values.put("type", post.getType());
        values.put("repost_num", post.getRepostNum());
        values.put("comment_num", post.getCommentNum());
        // The sponsor list is turned into JSON text so it fits one TEXT column.
        values.put("sponsor", encodeUsers(post.getSponsor()));
        values.put("name", post.getName());
        values.put("content", post.getContent());
        values.put("platform_name", post.getPlatformName());
        values.put("gold", post.getGold());
        values.put("created_at", post.getCreatedAt());
        values.put("updated_at", post.getUpdatedAt());
        values.put("deleted_at", post.getDeletedAt());
        values.put("icon", post.getIcon());
        values.put("share_url", post.getShareUrl());
        values.put("can_be_shared", post.getCanBeShared());
        values.put("support_user_num", post.getSupportUserNum());
        values.put("status", post.getStatus());
        values.put("is_vote", post.getIsVote());
        values.put("vote_num", post.getVoteNum());
        values.put("end_at", post.getEndAt());
        values.put("comment_type", post.getCommentType());
        if (post.getEvent() != null) {
            values.put("event_id",post.getEvent().getId());
        }
        if(post.getAlbum() != null){
            values.put("album_id", post.getAlbum().getId());
        }
        if(post.getSchedule() != null){
            values.put("schedule_id", post.getSchedule().getId());
        }
        return values;
    }

    /**
     * When isNullOrEmpty reports the list, an empty ArrayList is serialised instead, so Gson
     * writes [] rather than null. A new Gson is built on every call.
     */
    private static String encodeUsers(List<?> users) {
        if (isNullOrEmpty(users)) {
            users = new ArrayList<User>();
        }
        return new GsonBuilder().create().toJson(users);
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string; both are replaced by [] so
     * Gson returns an empty list instead of null. The anonymous TypeToken subclass keeps the
     * generic List<User> type for Gson.
     */
    private static List<User> decodeUsers(String json) {
        if (TextUtils.isEmpty(json)) {
            json = "[]";
        }
        return new GsonBuilder().create().fromJson(json, new TypeToken<List<User>>() {
        }.getType());
    }

    /**
     * The composite primary key (id, type) lets the same id exist once per type, and every lookup
     * in this class filters on both. The four list tables created after it have no keys, so the
     * same pair can be stored repeatedly; the readers use distinct or group by to collapse
     * repeats. Every statement uses IF NOT EXISTS, so calling this on an existing schema changes
     * nothing.
     */
    public static void createPostTables(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_post");
        builder.append("(");
        builder.append("id").append(" INTEGER,");
        builder.append("interest_id").append(" INTEGER,");
        builder.append("platform").append(" INTEGER,");
        builder.append("is_active").append(" INTEGER,");
        builder.append("user_id").append(" INTEGER,");
        builder.append("post_id").append(" INTEGER,");
        builder.append("post_type").append(" INTEGER,");
        builder.append("is_favorite").append(" INTEGER,");
        builder.append("type").append(" INTEGER,");
        builder.append("repost_num").append(" INTEGER,");
        builder.append("comment_num").append(" INTEGER,");
        builder.append("sponsor").append(" TEXT,");
        builder.append("name").append(" TEXT,");
        builder.append("content").append(" TEXT,");
        builder.append("platform_name").append(" TEXT,");
        builder.append("gold").append(" TEXT,");
        builder.append("created_at").append(" TEXT,");
        builder.append("updated_at").append(" TEXT,");
        builder.append("deleted_at").append(" TEXT,");
        builder.append("icon").append(" TEXT,");
        builder.append("share_url").append(" TEXT,");
        builder.append("can_be_shared").append(" INTEGER,");
        builder.append("support_user_num").append(" INTEGER,");
        builder.append("from_str").append(" TEXT,");
        builder.append("primary key (id, type)");
        builder.append(")");
        db.execSQL(builder.toString());

        // The builder is emptied and reused for each following statement.
        builder.delete(0, builder.length());
        // Only id, type and created_at are declared here; dt_tab_type and post_type, which
        // savePostsRange writes and getPostsPage filters on, are added later by createVoteTables.
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_post_dt_interest");
        builder.append("(");
        builder.append("id").append(" INTEGER,");
        builder.append("type").append(" INTEGER,");
        builder.append("created_at").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());

        builder.delete(0, builder.length());
        // Same layout as tbl_post_dt_interest; deletePostsRange writes it and getHotPosts reads it
        // once createVoteTables has added the tag columns.
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_post_dt_user");
        builder.append("(");
        builder.append("id").append(" INTEGER,");
        builder.append("type").append(" INTEGER,");
        builder.append("created_at").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());

        builder.delete(0, builder.length());
        // Bare pair table with no timestamp; savePosts fills it, getAllPosts reads it, and both
        // clearDrafts and clearFavorites empty it.
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_post_search_recommend");
        builder.append("(");
        builder.append("post_id").append(" INTEGER,");
        builder.append("post_type").append(" INTEGER");
        builder.append(")");
        db.execSQL(builder.toString());

        builder.delete(0, builder.length());
        // created_at is copied from each post by deletePosts and used by getFavorites to order the
        // newest first.
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_post_my");
        builder.append("(");
        builder.append("post_id").append(" INTEGER,");
        builder.append("post_type").append(" INTEGER,");
        builder.append("created_at").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    /**
     * 创建未读评论表
     */
    public static void createNoticeTables(SQLiteDatabase db) {
        // Both tables declare id as INTEGER PRIMARY KEY, which SQLite makes the rowid, so the
        // inserts in updatePosts and replacePosts, which omit id, get a new id per row and never
        // collide; the post itself is referenced by post_id and type.
        StringBuilder builder = new StringBuilder();
        builder.delete(0, builder.length());
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_notice_comment");
        builder.append("(");
        builder.append("id").append(" INTEGER PRIMARY KEY,");
        builder.append("post_id").append(" INTEGER,");
        builder.append("type").append(" INTEGER,");
        builder.append("created_at").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());

        builder.delete(0, builder.length());
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_notice_at");
        builder.append("(");
        builder.append("id").append(" INTEGER PRIMARY KEY,");
        builder.append("post_id").append(" INTEGER,");
        builder.append("type").append(" INTEGER,");
        builder.append("created_at").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    /**
     * 热门投票表
     */
    public static void createHotVoteTable(SQLiteDatabase db) {
        // Same layout as the notice tables; addFavorites fills it and getPending reads it back
        // without ordering or a limit.
        StringBuilder builder = new StringBuilder();
        builder.delete(0, builder.length());
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_hot_vote");
        builder.append("(");
        builder.append("id").append(" INTEGER PRIMARY KEY,");
        builder.append("post_id").append(" INTEGER,");
        builder.append("type").append(" INTEGER,");
        builder.append("created_at").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    /**
     * Written by addPosts and read by getDrafts, both ordered by datetime(created_at) on read.
     */
    public static void createSupportCommentTable(SQLiteDatabase db){
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_support_comment");
        builder.append("(");
        builder.append("id").append(" INTEGER PRIMARY KEY,");
        builder.append("post_id").append(" INTEGER,");
        builder.append("type").append(" INTEGER,");
        builder.append("created_at").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    /**
     * createPostTables does not declare these three columns, yet fillPost reads them and
     * postValues writes them, so this must run on tbl_post before any post is read or saved.
     */
    public static void addRepostColumns(SQLiteDatabase db){
        addColumnIfMissing(db, "tbl_post", "comment_type", "INTEGER");
        addColumnIfMissing(db, "tbl_post", "re_post_id", "INTEGER");
        addColumnIfMissing(db, "tbl_post", "re_post_type", "INTEGER");
    }

    /**
     * Option and voice rows are linked to a post only by post_id, not by type, so posts sharing an
     * id under different types share these child rows.
     */
    public static void createVoteTables(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_post_vote_option");
        builder.append("(");
        builder.append("post_id").append(" INTEGER,");
        builder.append("option_id").append(" TEXT,");
        builder.append("option_name").append(" TEXT,");
        builder.append("user_num").append(" INTEGER,");
        builder.append("percent").append(" TEXT");
        builder.append(")");
        db.execSQL(builder.toString());

        builder.delete(0, builder.length());
        builder.append("CREATE TABLE IF NOT EXISTS ").append("tbl_post_voice");
        builder.append("(");
        builder.append("post_id").append(" INTEGER,");
        builder.append("url").append(" TEXT,");
        builder.append("icon").append(" TEXT,");
        builder.append("size").append(" INTEGER,");
        builder.append("time").append(" INTEGER,");
        builder.append("cover_index").append(" INTEGER");
        builder.append(")");
        db.execSQL(builder.toString());

        // The same column map is applied to both dt list tables, which is what lets
        // savePostsRange, deletePostsRange, getPostsPage and getHotPosts use dt_tab_type and
        // post_type.
        HashMap<String, String> cols = new HashMap<String, String>();
        cols.put("dt_tab_type", "INTEGER");
        cols.put("post_type", "INTEGER");
        addMissingColumns(db, 37, "tbl_post_dt_interest", cols);
        addMissingColumns(db, 37, "tbl_post_dt_user", cols);

        // These four columns back the vote fields that fillPost reads and postValues writes.
        addColumnIfMissing(db, "tbl_post", "is_vote", "INTEGER");
        addColumnIfMissing(db, "tbl_post", "status", "INTEGER");
        addColumnIfMissing(db, "tbl_post", "vote_num", "TEXT");
        addColumnIfMissing(db, "tbl_post", "end_at", "TEXT");
    }

    /**
     * find_post carries a data_type column that savePostAt fills; find_interest_post carries the
     * club id that savePostsOf writes and getPostsByClub filters on.
     */
    public static void createFindTables(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("hot_post");
        builder.append("(");
        builder.append("post_id").append(" INTEGER,");
        builder.append("post_type").append(" INTEGER");
        builder.append(")");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("find_interest_post");
        builder.append("(");
        builder.append("post_id").append(" INTEGER,");
        builder.append("post_type").append(" INTEGER,");
        builder.append("interest_id").append(" INTEGER");
        builder.append(")");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("find_post");
        builder.append("(");
        builder.append("post_id").append(" INTEGER,");
        builder.append("post_type").append(" INTEGER,");
        builder.append("data_type").append(" INTEGER");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    /**
     * buildPost reads both columns unconditionally, so they must exist before any post is loaded.
     */
    public static void addEventAlbumColumns(SQLiteDatabase db){
        addColumnIfMissing(db, "tbl_post", "event_id", "INTEGER");
        addColumnIfMissing(db, "tbl_post", "album_id", "INTEGER");
    }

    /**
     * All ten deletes run in one transaction: if any throws, the exception is logged,
     * setTransactionSuccessful is skipped, and endTransaction rolls every delete back. The find
     * tables, hot_post and tbl_hot_vote are not in this list and keep their rows.
     */
    public static void deleteAllTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("delete from " + "tbl_post_dt_interest");
            db.execSQL("delete from " + "tbl_post_dt_user");
            db.execSQL("delete from " + "tbl_post");
            db.execSQL("delete from " + "tbl_post_search_recommend");
            db.execSQL("delete from " + "tbl_post_my");
            db.execSQL("delete from " + "tbl_notice_comment");
            db.execSQL("delete from tbl_support_comment");
            db.execSQL("delete from " + "tbl_notice_at");
            db.execSQL("delete from " + "tbl_post_vote_option");
            db.execSQL("delete from " + "tbl_post_voice");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "deleteAll(): %s", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * schedule_id is read unconditionally by buildPost and written by postValues when a schedule
     * is attached.
     */
    public static void addScheduleColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, "tbl_post", "schedule_id", "INTEGER");
    }

    /**
     * Records each post's (id, type) in find_post with no data_type and upserts the post through
     * updatePost, all inside one transaction. Any exception is printed and logged, and since the
     * transaction is then ended without being marked successful, the batch is rolled back.
     */
    @Override
    public void removeFavorites(List<Post> posts) {
        // A null or empty list returns before the database is opened.
        if (isNullOrEmpty(posts)) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post p : posts) {
                ContentValues values = new ContentValues();
                values.put("post_id", p.getId());
                values.put("post_type", p.getType());
                insert("find_post", values);
                values.clear();
                updatePost(p);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            NiuLogger.warn("savePostDtInterest(): %s", e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Selects the distinct pairs in find_post and resolves each through getPost; pairs whose
     * tbl_post row is missing are skipped. No order by is given, so the result order is whatever
     * SQLite returns.
     */
    @Override
    public List<Post> getRead() {
        List<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        String sql = "select distinct post_id,post_type from find_post";
        Cursor c = queryLogged(db, sql);
        try {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
                c.moveToNext();
            }
            // Only reads happen in this transaction, so whether it is marked successful changes no
            // data.
            db.setTransactionSuccessful();
        } finally {
            if (c != null)
                c.close();
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Empties hot_post in one statement.
     */
    @Override
    public void clearHotPostList() {
        String sql = "delete from hot_post";
        execRaw(sql);
    }

    /**
     * Replaces the whole find_interest_post table, for every club, with the given posts tagged
     * with this club's id. club must be non-null whenever the list is not empty.
     */
    @Override
    public void savePostsOf(List<Post> posts, Club club) {
        // An empty or null list returns before the delete, so the previous rows stay.
        if (isNullOrEmpty(posts)) {
            return;
        }
        // The delete runs before the transaction begins, so a failure later in the loop rolls back
        // only the inserts and leaves the table without its old rows.
        String sql = "delete from find_interest_post";
        execRaw(sql);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post p : posts) {
                ContentValues values = new ContentValues();
                values.put("post_id", p.getId());
                values.put("post_type", p.getType());
                values.put("interest_id", club.getId());
                insert("find_interest_post", values);
                values.clear();
                updatePost(p);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            NiuLogger.warn("savePostDtInterest(): %s", e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns at most ten stored posts for the club; the club id is concatenated into the SQL.
     */
    @Override
    public List<Post> getPostsByClub(Club club) {
        List<Post> posts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        String sql = "select distinct post_id,post_type from find_interest_post where interest_id="
                + club.getId();
        Cursor c = queryLogged(db, sql);
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
                // The count is checked after adding, so pairs with no tbl_post row do not use up
                // the limit: if the third pair has no row, eleven pairs are read to return ten
                // posts.
                if (posts.size() == 10) {
                    break;
                }
                c.moveToNext();
            }
            db.setTransactionSuccessful();
        } finally {
            if (c != null)
                c.close();
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Empties find_post; reset issues the same statement.
     */
    @Override
    public void sync() {
        String sql = "delete from find_post";
        execRaw(sql);
    }

    /**
     * Stores a single pair in find_post tagged with dataType and upserts the post, in one
     * transaction; a null post returns at once.
     */
    @Override
    public void savePostAt(Post post, int dataType) {
        if (post == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("post_id", post.getId());
            values.put("post_type", post.getType());
            values.put("data_type", dataType);
            insert("find_post", values);
            values.clear();
            updatePost(post);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            NiuLogger.warn("savePostDtInterest(): %s", e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up find_post by post id only, so a pair of any type matches, and returns the first one
     * that getPost can resolve, or null when none resolves.
     */
    @Override
    public Post replacePost(Post post) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        String sql = "select distinct post_id,post_type,data_type from find_post where post_id=" + post.getId();
        Cursor c = queryLogged(db, sql);
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Post result = getPost(c.getInt(0), c.getInt(1));
                if (result != null)
                    return result;
                c.moveToNext();
            }
            db.setTransactionSuccessful();
        } finally {
            if (c != null)
                c.close();
            db.endTransaction();
        }
        return null;
    }

    /** Nothing to release: each call opens the shared helper's database. */
    @Override
    public void release() {
    }

    /**
     * Same statement as sync: every row of find_post is removed.
     */
    @Override
    public void reset() {
        String sql = "delete from find_post";
        execRaw(sql);
    }

    /**
     * Only the five tables from createPostTables are recreated. tbl_notice_comment, tbl_notice_at
     * and tbl_hot_vote are dropped but not rebuilt, and the new tbl_post and dt tables lack the
     * columns added by addRepostColumns, createVoteTables, addEventAlbumColumns and
     * addScheduleColumn, so those must run again before the tables are used.
     */
    public static void recreatePostTables(SQLiteDatabase db) {
        dropPostTables(db);
        createPostTables(db);
    }

    /**
     * tbl_post_vote_option, tbl_post_voice, tbl_support_comment and the find tables are not in
     * this list, so their rows survive.
     */
    public static void dropPostTables(SQLiteDatabase db) {
        execSql(db, "DROP TABLE IF EXISTS tbl_post");
        execSql(db, "DROP TABLE IF EXISTS tbl_post_options");
        execSql(db, "DROP TABLE IF EXISTS tbl_post_dt_interest");
        execSql(db, "DROP TABLE IF EXISTS tbl_post_dt_user");
        db.execSQL("DROP TABLE IF EXISTS tbl_post_search_recommend");
        db.execSQL("DROP TABLE IF EXISTS tbl_post_my");
        db.execSQL("DROP TABLE IF EXISTS tbl_notice_comment");
        db.execSQL("DROP TABLE IF EXISTS tbl_notice_at");
        db.execSQL("DROP TABLE IF EXISTS tbl_hot_vote");
    }

    /**
     * 检查投票选项是否存在
     */
    private boolean hasVoteOption(int postId, String optionId) {
        // Bound arguments carry both values. If the query throws, the exception is printed and
        // false is returned, which leads updatePost to insert a new option row.
        boolean flag = false;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select post_id from tbl_post_vote_option where post_id = ? and option_id = ?",
                    new String[]{String.valueOf(postId), optionId});
            flag = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Checks by post_id alone, matching the one-voice-row-per-post layout updatePost keeps.
     */
    private boolean hasVoice(int postId) {
        boolean flag = false;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select post_id from tbl_post_voice where post_id = ?",
                    new String[]{String.valueOf(postId)});
            flag = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Upserts a post and everything hanging off it. Nothing at all is written, not even related
     * objects, for a null post, a post of type 16, or one whose getIsRecommend() is 1. Related
     * objects are saved through the DAO fields after the post row.
     */
    @Override
    public void updatePost(Post post) {
        if (post == null)
            return;
        if (post.getType() == 16) return;
        if (post.getIsRecommend() == 1) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues postString = postValues(post);
        // Existence is checked by (id, type) first, because tbl_post's composite primary key would
        // reject a second insert of the same pair.
        if (this.isPostSaved(post)) {
            update("tbl_post", postString, "id=? and type = ?", new String[]{String.valueOf(post.getId()),String.valueOf(post.getType())});
        } else {
            insertRow(db, "tbl_post", postString);
        }
        // Each option is updated if a row with this post_id and option_id exists, otherwise
        // inserted with post_id added. Options missing from the list are not removed here;
        // savePost deletes all option rows for the id.
        if (post.getType() == 7) {
            List<Option> options = post.getOptions();
            if (null != options && options.size() > 0) {
                for (Option option : options) {
                    ContentValues optionValues = optionValues(option);
                    if (hasVoteOption(post.getId(), option.getOption_id())) {
                        db.update("tbl_post_vote_option", optionValues, "post_id = ? and option_id = ?",
                                new String[]{String.valueOf(post.getId()), option.getOption_id()});
                    } else {
                        optionValues.put("post_id", post.getId());
                        db.insert("tbl_post_vote_option", null, optionValues);
                    }
                }
            }
        }
        // Keeps at most one voice row per post_id by updating in place when one already exists.
        if (post.getType() == 9) {
            Voice voice = post.getVoice();
            if (voice != null) {
                ContentValues voiceValues = voiceValues(voice);
                if (hasVoice(post.getId())) {
                    db.update("tbl_post_voice", voiceValues, "post_id = ?", new String[]{String.valueOf(post.getId())});
                } else {
                    voiceValues.put("post_id", post.getId());
                    db.insert("tbl_post_voice", null, voiceValues);
                }
            }
        }
        ClubSchedule schedule = post.getSchedule();
        if (schedule != null) {
            scheduleCache.saveSchedule(schedule);
        }
        Club club = post.getClub();
        if (club != null) {
            clubCache.save(club);
        }
        User user = post.getUser();
        if (user != null) {
            userCache.saveUser(user);
        }
        // A null referenced post ends the recursive call at its first check. The recursion is
        // skipped when PostUtils.isSamePost reports the two posts as the same.
        Post rePost = post.getPost();
        if (!PostUtils.isSamePost(post, rePost)) {
            updatePost(rePost);
        }
        ClubAlbum album = post.getAlbum();
        if(album != null){
            albumCache.save(album);
        }
        Event event = post.getEvent();
        if(event != null){
            eventCache.deleteEvent(event);
        }
    }

    /**
     * Acts only when the (id, type) row already exists: it rewrites that row and updates the
     * related objects, the option rows and the voice row. Nothing is inserted, so option or voice
     * rows that were never stored stay absent. The where clause is built by concatenating the two
     * ints.
     */
    @Override
    public void deletePost(Post post) {
        if (this.isPostSaved(post)) {
            String whereClause = "id=" + post.getId()+" and "+"type="+post.getType();
            update("tbl_post", postValues(post), whereClause, null);
            Club club = post.getClub();
            if (club != null) {
                clubCache.save(club);
            }
            User user = post.getUser();
            if (user != null) {
                userCache.saveUser(user);
            }
            ClubSchedule schedule = post.getSchedule();
            if (schedule != null) {
                scheduleCache.saveSchedule(schedule);
            }
            // The referenced post goes through the same call, so it too changes only if its own
            // row is stored.
            Post rePost = post.getPost();
            if (rePost != null) {
                deletePost(rePost);
            }
            if (post.getType() == 7) {
                List<Option> options = post.getOptions();
                if (null != options && options.size() > 0) {
                    for (Option option : options) {
                        ContentValues optionValues = optionValues(option);
                        update("tbl_post_vote_option",optionValues, "post_id = ? and option_id = ?",
                                new String[]{String.valueOf(post.getId()), option.getOption_id()});
                    }
                }
            }
            if (post.getType() == 9) {
                Voice voice = post.getVoice();
                if (voice != null) {
                    ContentValues voiceValues = voiceValues(voice);
                    update("tbl_post_voice",voiceValues, "post_id = ?", new String[]{String.valueOf(post.getId())});
                }
            }
        }
    }

    /**
     * Rebuilds the post from the current tbl_post row and then reattaches related objects by
     * stored ids; any id not above 0 is treated as absent. Schedule, club and user are set to
     * whatever their DAO returns, while event and album are set only when found.
     */
    private Post buildPost(SQLiteDatabase db, Cursor cursor, int id, int type) {
        Post post = PostDao.postFromCursor(cursor);
        // These reads need interest_id, user_id, event_id, album_id and schedule_id to exist, so
        // addEventAlbumColumns and addScheduleColumn must have run.
        int interestId = cursor.getInt(cursor.getColumnIndex("interest_id"));
        int uid = cursor.getInt(cursor.getColumnIndex("user_id"));
        int rePostId = cursor.getInt(cursor.getColumnIndex("re_post_id"));
        int rePostType = cursor.getInt(cursor.getColumnIndex("re_post_type"));
        int eventId = cursor.getInt(cursor.getColumnIndex("event_id"));
        int albumId = cursor.getInt(cursor.getColumnIndex("album_id"));
        int scheduleId = cursor.getInt(cursor.getColumnIndex("schedule_id"));
        if (scheduleId > 0) {
            post.setSchedule(scheduleCache.getSchedule(scheduleId));
        }
        if (interestId > 0) {
            // The club is looked up with getByName, passing the numeric interest_id as a string.
            post.setClub(clubCache.getByName(String.valueOf(interestId)));
        }
        if (eventId > 0) {
            Event event = eventCache.getEvent(eventId);
            if (event != null) {
                post.setEvent(event);
            }
        }
        if (albumId > 0) {
            ClubAlbum album = albumCache.getById(albumId);
            if (album != null) {
                post.setAlbum(album);
            }
        }
        if (uid > 0) {
            post.setUser(userCache.getUser(uid));
        }

        // 加上这个帖子的所属Post
        if (rePostId > 0) {
            // findPostBasic loads only the referenced post's own row, club and user, so a chain of
            // references is followed one level and cannot recurse.
            post.setPost(findPostBasic(rePostId, rePostType));
        }

        // Vote options are reloaded by the id argument; if the query throws, the trace is printed
        // and the post comes back without options.
        if (post.getType() == 7) {
            Cursor c = null;
            try {
                c = db.rawQuery("select * from tbl_post_vote_option where post_id = ?",
                        new String[]{String.valueOf(id)});
                ArrayList<Option> options = new ArrayList<Option>();
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    options.add(PostDao.optionFromCursor(c));
                    c.moveToNext();
                }
                post.setOptions(options);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        // Only the first voice row is used, matching how updatePost writes at most one per
        // post_id.
        if (post.getType() == 9) {
            Cursor c = null;
            try {
                c = db.rawQuery("select * from tbl_post_voice where post_id = ?",
                        new String[]{String.valueOf(id)});
                if (c.moveToFirst()) {
                    post.setVoice(PostDao.voiceFromCursor(c));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return post;
    }

    /**
     * Returns the fully built post for the (id, type) pair, or null when no row exists. The key
     * makes at most one row possible, and buildPost runs while this cursor is still open and
     * positioned on it.
     */
    @Override
    public Post getPost(int id, int type) {
        Post post = null;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from tbl_post where id = " + id + " and type = " + type, null);
        try {
            if (cursor.moveToFirst()) {
                post = buildPost(db, cursor, id, type);
            }
        } finally {
            cursor.close();
        }
        return post;
    }

    /**
     * A null post reports false; otherwise true when the (id, type) query yields at least one row.
     */
    public boolean isPostSaved(Post post) {
        boolean isSave = false;
        if (post == null) return false;
        Cursor cursor = query("select * from tbl_post where id = " + post.getId() + " and type = " + post.getType());
        try {
            isSave = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        return isSave;
    }

    /**
     * 只查询帖子本身 不会把该帖子所属的帖子也查询出来
     */
    private Post findPostBasic(int id, int type) {
        // Loads the row and attaches only club and user, with no options, voice, event, album,
        // schedule or referenced post.
        Cursor cursor = query("select * from tbl_post where id = " + id + " and type = " + type);
        Post post = null;
        try {
            if (cursor.moveToFirst()) {
                post = PostDao.postFromCursor(cursor);
                int interestId = cursor.getInt(cursor.getColumnIndex("interest_id"));
                int uid = cursor.getInt(cursor.getColumnIndex("user_id"));
                if (interestId > 0) {
                    post.setClub(clubCache.getByName(String.valueOf(interestId)));
                }
                if (uid > 0) {
                    post.setUser(userCache.getUser(uid));
                }
            }
        } finally {
            cursor.close();
        }
        return post;
    }

    /**
     * Does not write anything: it re-reads the stored copy for the post's (id, type), ignoring the
     * argument's other fields, and returns null when none is stored.
     */
    @Override
    public Post addPost(Post post) {
        return getPost(post.getId(), post.getType());
    }

    /**
     * Same ten deletes as deleteAllTables, run on the helper's writable database: all succeed
     * together, or on any exception the error is logged and everything is rolled back.
     */
    @Override
    public void clearPosts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from " + "tbl_post_dt_interest");
            db.execSQL("delete from " + "tbl_post_dt_user");
            db.execSQL("delete from " + "tbl_post");
            db.execSQL("delete from " + "tbl_post_search_recommend");
            db.execSQL("delete from " + "tbl_post_my");
            db.execSQL("delete from " + "tbl_notice_comment");
            db.execSQL("delete from " + "tbl_support_comment");
            db.execSQL("delete from " + "tbl_notice_at");
            db.execSQL("delete from " + "tbl_post_vote_option");
            db.execSQL("delete from " + "tbl_post_voice");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "deleteAll(): %s", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the post's pair from tbl_post_my and both dt tables and deletes all its option and
     * voice rows by id; the tbl_post row itself is left in place. Each delete runs on its own,
     * with no surrounding transaction.
     */
    @Override
    public void savePost(Post post) {
        String str_id = String.valueOf(post.getId());
        String str_type = String.valueOf(post.getType());
        execWithArgs("delete from tbl_post_my where post_id=? and post_type=?", new String[]{str_id, str_type});
        execWithArgs("delete from tbl_post_dt_interest where id=? and type=?", new String[]{str_id, str_type});
        execWithArgs("delete from tbl_post_dt_user where id=? and type=?", new String[]{str_id, str_type});
        execWithArgs("delete from tbl_post_vote_option where post_id=?", new String[]{str_id});
        execWithArgs("delete from tbl_post_voice where post_id=?", new String[]{str_id});
    }

    /**
     * Inserts each post's pair with created_at and the two tags into tbl_post_dt_interest, then
     * upserts it, all in one transaction that is rolled back on any exception. dt_tab_type and
     * post_type exist only after createVoteTables.
     */
    @Override
    public void savePostsRange(List<Post> posts, int dtType, int postType) {
        if (isNullOrEmpty(posts)) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post p : posts) {
                ContentValues values = new ContentValues();
                values.put("id", p.getId());
                values.put("type", p.getType());
                values.put("created_at", p.getCreatedAt());
                values.put("dt_tab_type", dtType);
                values.put("post_type", postType);
                insert("tbl_post_dt_interest", values);
                values.clear();
                updatePost(p);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            NiuLogger.warn("savePostDtInterest(): %s", e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns up to ten posts for one dt_tab_type and post_type, newest first. group by collapses
     * repeated pairs, and datetime() turns unparseable created_at values into NULL, which sorts
     * last in descending order. The limit applies to pairs before lookup, so fewer than ten posts
     * come back when some pairs have no tbl_post row. On an exception the error is logged and the
     * posts gathered so far are returned.
     */
    @Override
    public ArrayList<Post> getPostsPage(int dtType, int postType) {
        ArrayList<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select id, type from "
                    + "tbl_post_dt_interest"
                    + " where dt_tab_type = ? and post_type = ? group by id,type order by datetime(created_at) desc limit 10";
            cursor = rawQuery(db, sql, new String[]{
                    String.valueOf(dtType), String.valueOf(postType)
            });
            // A fresh cursor starts before the first row, so moveToNext visits the first row on
            // its first call.
            while (cursor.moveToNext()) {
                Post post = getPost(cursor.getInt(0), cursor.getInt(1));
                if (post != null)
                    posts.add(post);
            }
        } catch (Exception e) {
            NiuLogger.warn("findPostDtInterest(): %s", e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return posts;

    }

    /**
     * Clears tbl_post_dt_interest for every tab and post type at once.
     */
    @Override
    public void refreshPosts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from " + "tbl_post_dt_interest");
    }

    /**
     * Inserts each post's tagged pair into tbl_post_dt_user and upserts the post in one
     * transaction; an exception logs and rolls back the batch.
     */
    @Override
    public void deletePostsRange(List<Post> posts, int dtType, int postType) {
        if (isNullOrEmpty(posts)) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post p : posts) {
                ContentValues values = new ContentValues();
                values.put("id", p.getId());
                values.put("type", p.getType());
                values.put("created_at", p.getCreatedAt());
                values.put("dt_tab_type", dtType);
                values.put("post_type", postType);
                insert("tbl_post_dt_user", values);
                values.clear();
                updatePost(p);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            NiuLogger.warn("savePostDtPost(): %s", e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses select *, so getInt(0) and getInt(1) rely on id and type being the first two columns;
     * they are declared first, and added columns go after them. There is no catch, so an exception
     * propagates once the cursor is closed.
     */
    @Override
    public ArrayList<Post> getHotPosts(int dtType, int postType) {
        ArrayList<Post> posts = new ArrayList<Post>();
        String sql = "select * from "
                + "tbl_post_dt_user"
                + " where dt_tab_type = ? and post_type = ? group by id,type order by datetime(created_at) desc limit 10";
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(dtType), String.valueOf(postType)
        });
        try {
            while (cursor.moveToNext()) {
                Post post = getPost(cursor.getInt(0), cursor.getInt(1));
                if (post != null)
                    posts.add(post);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return posts;
    }

    /**
     * Empties tbl_post_dt_user for every tab and post type.
     */
    @Override
    public void clearHotPosts() {
        String sql = "delete from " + "tbl_post_dt_user";
        execRaw(sql);
    }

    public static void migrateVersion(SQLiteDatabase db, int currentVersion) {
    }

    /**
     * Appends each pair to tbl_post_search_recommend with bound arguments and upserts the post;
     * duplicates are allowed and collapsed on read by getAllPosts. There is no catch, so any
     * exception, including from a null list, propagates after the transaction is rolled back.
     */
    @Override
    public void savePosts(List<Post> posts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post post : posts) {
                db.execSQL("insert into tbl_post_search_recommend(post_id, post_type) values(?, ?)", new Object[]{post.getId(), post.getType()});
                updatePost(post);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Resolves every distinct pair in tbl_post_search_recommend, with no ordering or limit.
     */
    @Override
    public List<Post> getAllPosts() {
        List<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor c = queryLogged(db, "select distinct post_id,post_type from tbl_post_search_recommend");
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
                c.moveToNext();
            }
            db.setTransactionSuccessful();
        } finally {
            if (c != null)
                c.close();
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Empties tbl_post_search_recommend, the same table clearFavorites empties.
     */
    @Override
    public void clearDrafts() {
        String sql = "delete from tbl_post_search_recommend";
        execRaw(sql);
    }

    /**
     * Same statement as clearDrafts.
     */
    @Override
    public void clearFavorites() {
        String sql = "delete from " + "tbl_post_search_recommend";
        execRaw(sql);
    }

    /**
     * Records each pair with its created_at in tbl_post_my for getFavorites; an exception
     * propagates after the whole batch is rolled back.
     */
    @Override
    public void deletePosts(List<Post> posts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post post : posts) {
                db.execSQL("insert into tbl_post_my(post_id, post_type, created_at) values(?, ?, ?)", new Object[]{post.getId(), post.getType(), post.getCreatedAt()});
                updatePost(post);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns up to ten posts from tbl_post_my. Unlike the other timestamp readers, it orders by
     * the raw created_at text rather than datetime(created_at). Within a group, SQLite takes the
     * bare created_at from an arbitrary row of that pair.
     */
    @Override
    public List<Post> getFavorites() {
        List<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor c = queryLogged(db, "select post_id,post_type,created_at from tbl_post_my group by post_id,post_type order by created_at desc limit 10");
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
                c.moveToNext();
            }
            db.setTransactionSuccessful();
        } finally {
            if (c != null)
                c.close();
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Empties tbl_post_my; savePost removes single entries from it instead.
     */
    @Override
    public void clearHistory() {
        String sql = "delete from " + "tbl_post_my";
        execRaw(sql);
    }

    /**
     * Reads up to ten distinct pairs from tbl_notice_comment, newest first. Any exception is
     * logged, the transaction ends unsuccessful, and the posts gathered so far are returned.
     */
    @Override
    public List<Post> getHistory() {
        List<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql = "select post_id,type from "
                + "tbl_notice_comment"
                + " group by post_id,type order by datetime(created_at) desc limit 10";
        Cursor c = queryLogged(db, sql);
        try {
            while (c.moveToNext()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "findNoticeComments(): %s", e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Same pattern as getHistory but over tbl_support_comment.
     */
    @Override
    public List<Post> getDrafts() {
        List<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql = "select post_id,type from "
                + "tbl_support_comment"
                + " group by post_id,type order by datetime(created_at) desc limit 10";
        Cursor c = queryLogged(db, sql);
        try {
            while (c.moveToNext()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "findSupportComments(): %s", e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Adds one tbl_notice_comment row per post, each with a new auto-assigned id, so repeats are
     * kept and collapsed only on read.
     */
    @Override
    public void updatePosts(List<Post> posts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post post : posts) {
                db.execSQL("insert into tbl_notice_comment(post_id, type, created_at) values(?, ?, ?)", new Object[]{post.getId(), post.getType(), post.getCreatedAt()});
                updatePost(post);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds one tbl_support_comment row per post and upserts it; exceptions propagate after
     * rollback.
     */
    @Override
    public void addPosts(List<Post> posts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post post : posts) {
                db.execSQL("insert into tbl_support_comment(post_id, type, created_at) values(?, ?, ?)", new Object[]{post.getId(), post.getType(), post.getCreatedAt()});
                updatePost(post);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties tbl_notice_comment, which updatePosts fills and getHistory reads.
     */
    @Override
    public void clearLikes() {
        String sql = "delete from " + "tbl_notice_comment";
        execRaw(sql);
    }

    /**
     * Up to ten newest distinct pairs from tbl_notice_at; errors are logged and a partial list is
     * returned.
     */
    @Override
    public List<Post> getLikes() {
        List<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql = "select post_id,type from "
                + "tbl_notice_at"
                + " group by post_id,type order by datetime(created_at) desc limit 10";
        Cursor c = queryLogged(db, sql);
        try {
            while (c.moveToNext()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "findNoticeAt(): %s", e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Adds one tbl_notice_at row per post, each with a new auto-assigned id, and upserts the post.
     */
    @Override
    public void replacePosts(List<Post> posts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post post : posts) {
                db.execSQL("insert into tbl_notice_at(post_id, type, created_at) " +
                                "values(?, ?, ?)",
                        new Object[]{post.getId(), post.getType(), post.getCreatedAt()});
                updatePost(post);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties tbl_notice_at.
     */
    @Override
    public void clearPending() {
        String sql = "delete from tbl_notice_at";
        execRaw(sql);
    }

    /**
     * Reads every tbl_hot_vote row in the order SQLite returns it, without group by, so a pair
     * stored twice yields the post twice.
     */
    @Override
    public List<Post> getPending() {
        List<Post> posts = new ArrayList<Post>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        String sql = "select post_id,type from tbl_hot_vote";
        Cursor c = queryLogged(db, sql);
        try {
            while (c.moveToNext()) {
                Post post = getPost(c.getInt(0), c.getInt(1));
                if (post != null)
                    posts.add(post);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, e.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }
        return posts;
    }

    /**
     * Adds one tbl_hot_vote row per post and upserts it; exceptions propagate after rollback.
     */
    @Override
    public void addFavorites(List<Post> posts) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Post post : posts) {
                db.execSQL("insert into tbl_hot_vote(post_id, type, created_at) values(?, ?, ?)", new Object[]{post.getId(), post.getType(), post.getCreatedAt()});
                updatePost(post);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties tbl_hot_vote, the table addFavorites fills.
     */
    @Override
    public void clearRead() {
        String sql = "delete from tbl_hot_vote";
        execRaw(sql);
    }
}
