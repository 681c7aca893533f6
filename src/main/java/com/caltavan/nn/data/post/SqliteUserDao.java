/*
 * Persists user profiles and their writer metadata in local SQLite tables and rebuilds User and
 * UserMeta objects from query rows. The static helpers own the schema: they create, drop, empty
 * and extend tbl_user, tbl_user_meta and three id-only list tables. The instance methods share one
 * write path, saveUser, which inserts a new row or updates an existing one and then does the same
 * for the attached UserMeta. Each id list is filled by a method that records ids and saves users
 * in one transaction, read back by joining or looking up tbl_user, and emptied by a single delete.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.SPAddressDao;
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.UserMeta;
import com.caltavan.nn.utils.NiuLogger;

import java.util.ArrayList;
import java.util.List;

public class SqliteUserDao extends BaseDao implements UserDao {

    /**
     * Table names used both in the DDL below and in every query, so renaming one here renames the
     * table everywhere at once.
     */
    public static final String TABLE_USER = "tbl_user";
    public static final String TABLE_USER_META = "tbl_user_meta";
    public SPAddressDao provider;

    public SqliteUserDao(DatabaseHelper dbHelper) {
        super(dbHelper);
        provider = DatabaseHelper.getAttachmentDao();
    }


    public static UserMeta readUserMeta(Cursor cursor) {
        return readUserMeta(cursor, null);
    }


    /**
     * Copies one tbl_user_meta row from the cursor's current position into the given object, or
     * into a new one when null is passed, so a caller can refresh an existing instance in place.
     */
    public static UserMeta readUserMeta(Cursor cursor, UserMeta userMeta) {
        if (userMeta == null) {
            userMeta = new UserMeta();
        }
        userMeta.setId(cursor.getInt(cursor.getColumnIndex("id")));
        userMeta.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
        userMeta.setStep(cursor.getInt(cursor.getColumnIndex("step")));
        userMeta.setPay_account(cursor.getString(cursor.getColumnIndex("pay_account")));
        userMeta.setQq(cursor.getString(cursor.getColumnIndex("qq")));
        userMeta.setContact_address(cursor.getString(cursor.getColumnIndex("contact_address")));
        userMeta.setName(cursor.getString(cursor.getColumnIndex("name")));
        userMeta.setIdentity_card(cursor.getString(cursor.getColumnIndex("identity_card")));
        userMeta.setIdentity_card_img(cursor.getString(cursor.getColumnIndex("identity_card_img")));
        return userMeta;
    }

    /**
     * The id is included, so an inserted meta row keeps the id it came with and a later update by
     * "id=?" finds it again.
     */
    public static ContentValues toContentValues(UserMeta userMeta) {
        ContentValues cv = new ContentValues();
        cv.put("id", userMeta.getId());
        cv.put("user_id", userMeta.getUser_id());
        cv.put("step", userMeta.getStep());
        cv.put("pay_account", userMeta.getPay_account());
        cv.put("qq", userMeta.getQq());
        cv.put("contact_address", userMeta.getContact_address());
        cv.put("name", userMeta.getName());
        cv.put("identity_card", userMeta.getIdentity_card());
        cv.put("identity_card_img", userMeta.getIdentity_card_img());
        return cv;
    }

    /**
     * Maps every User field to its tbl_user column. Note, reward_gold and friend_num are always
     * put, so the matching add-column migrations must have run before this is used for an insert
     * or update, or SQLite rejects the unknown column.
     */
    public static ContentValues toContentValues(User user) {
        ContentValues cv = new ContentValues();
        cv.put("id", user.getId());
        cv.put("username", user.getUsername());
        cv.put("password", user.getPassword());
        cv.put("email", user.getEmail());
        cv.put("phone", user.getPhone());
        cv.put("platform", user.getPlatform());
        cv.put("sex", user.getSex());
        cv.put("is_active", user.getIsActive());
        cv.put("gold", user.getGold());
        cv.put("icon", user.getIcon());
        cv.put("nickname", user.getNickname());
        cv.put("profile", user.getProfile());
        cv.put("weburl", user.getWeburl());
        cv.put("created_at", user.getCreatedAt());
        cv.put("updated_at", user.getUpdatedAt());
        cv.put("deleted_at", user.getDeletedAt());
        cv.put("province", user.getProvince());
        cv.put("city", user.getCity());
        cv.put("county", user.getCounty());
        cv.put("writer_step", user.getWriterStep());
        cv.put("attention_self", user.getAttentionSelf());
        cv.put("attention", user.getAttention());
        cv.put("interest_num", user.getClubNum());
        cv.put("attention_num", user.getAttentionNum());
        cv.put("favorite_num", user.getFavoriteNum());
        cv.put("favorite_post_num", user.getFavoritePostNum());
        cv.put("post_num", user.getPostNum());
        cv.put("sign_time", user.getSignTime());
        cv.put("last_sign_at", user.getLastSignAt());
        cv.put("black", user.getBlack());
        cv.put("change_nickname_time", user.getChangeNicknameTime());
        cv.put("friend_num", user.getFriendNum());
        // The meta link is written only when writer info is present; when it is absent an update
        // leaves the stored user_meta_id unchanged instead of clearing it.
        UserMeta userMeta = user.getWriterInfo();
        if (userMeta != null) {
            cv.put("user_meta_id", userMeta.getId());
        }
        cv.put("is_set_password", user.getIsSetPassword());
        cv.put("exchange_gold", user.getExchangeGold());
        cv.put("free_change_nickname_num", user.getFreeChangeNicknameNum());
        cv.put("id_type", user.getIdType());
        cv.put("id_type_url", user.getIdTypeUrl());
        cv.put("bg_img", user.getBgImg());
        cv.put("note", user.getNote());
        cv.put("reward_gold", user.getRewardGold());
        return cv;
    }

    /**
     * Always fills a fresh User, so the result never shares state with an earlier read.
     */
    public User readUser(Cursor cursor) {
        return readUser(cursor, new User());
    }


    /**
     * Reads the row at the cursor's current position; the caller must have moved the cursor onto a
     * row first. When null is passed, a new User is created.
     */
    public User readUser(Cursor cursor, User user) {
        if (user == null) user = new User();
        user.setId(cursor.getInt(cursor.getColumnIndex("id")));
        user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        user.setPlatform(cursor.getString(cursor.getColumnIndex("platform")));
        user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        user.setIsActive(cursor.getInt(cursor.getColumnIndex("is_active")));
        user.setGold(cursor.getString(cursor.getColumnIndex("gold")));
        user.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        user.setProfile(cursor.getString(cursor.getColumnIndex("profile")));
        user.setWeburl(cursor.getString(cursor.getColumnIndex("weburl")));
        user.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        user.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
        user.setDeletedAt(cursor.getString(cursor.getColumnIndex("deleted_at")));
        user.setProvince(cursor.getInt(cursor.getColumnIndex("province")));
        user.setCity(cursor.getInt(cursor.getColumnIndex("city")));
        user.setCounty(cursor.getInt(cursor.getColumnIndex("county")));
        user.setWriterStep(cursor.getString(cursor.getColumnIndex("writer_step")));
        user.setAttentionSelf(cursor.getInt(cursor.getColumnIndex("attention_self")));
        user.setAttention(cursor.getInt(cursor.getColumnIndex("attention")));
        user.setClubNum(cursor.getInt(cursor.getColumnIndex("interest_num")));
        user.setAttentionNum(cursor.getInt(cursor.getColumnIndex("attention_num")));
        user.setFavoriteNum(cursor.getInt(cursor.getColumnIndex("favorite_num")));
        user.setFavoritePostNum(cursor.getInt(cursor.getColumnIndex("favorite_post_num")));
        user.setPostNum(cursor.getInt(cursor.getColumnIndex("post_num")));
        user.setSignTime(cursor.getInt(cursor.getColumnIndex("sign_time")));
        user.setLastSignAt(cursor.getString(cursor.getColumnIndex("last_sign_at")));
        user.setBlack(cursor.getInt(cursor.getColumnIndex("black")));
        user.setChangeNicknameTime(cursor.getInt(cursor.getColumnIndex("change_nickname_time")));
        user.setIsSetPassword(cursor.getInt(cursor.getColumnIndex("is_set_password")));
        user.setExchangeGold(cursor.getString(cursor.getColumnIndex("exchange_gold")));
        user.setFreeChangeNicknameNum(cursor.getInt(cursor.getColumnIndex("free_change_nickname_num")));
        user.setBgImg(cursor.getString(cursor.getColumnIndex("bg_img")));
        user.setIdType(cursor.getInt(cursor.getColumnIndex("id_type")));
        user.setIdTypeUrl(cursor.getString(cursor.getColumnIndex("id_type_url")));
        // These two columns exist only after their migrations, and getColumnIndex returns -1 for a
        // missing column, so the guards let older databases still be read; the fields then keep
        // whatever the passed-in user already held.
        if (cursor.getColumnIndex("note") >= 0) {
            user.setNote(cursor.getString(cursor.getColumnIndex("note")));
        }
        int rewardCol = cursor.getColumnIndex("reward_gold");
        if (rewardCol >= 0) {
            user.setRewardGold(cursor.getString(rewardCol));
        }
        user.setFriendNum(cursor.getInt(cursor.getColumnIndex("friend_num")));
        return user;
    }

    /**
     * Creates the user, user-meta, search-recommend and choice tables; IF NOT EXISTS makes a
     * repeated call harmless. The rank-support table is created separately by
     * createRankSupportTable.
     */
    public static void createTables(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USER);
        sb.append("(");
        // INTEGER PRIMARY KEY makes id the row id itself, so the id coming from the User object is
        // stored as given and a second insert with the same id fails.
        sb.append("id").append(" INTEGER PRIMARY KEY,");
        sb.append("username").append(" TEXT,");
        sb.append("password").append(" TEXT,");
        sb.append("email").append(" TEXT,");
        sb.append("phone").append(" TEXT,");
        sb.append("platform").append(" TEXT,");
        sb.append("gold").append(" TEXT,");
        sb.append("icon").append(" TEXT,");
        sb.append("nickname").append(" TEXT,");
        sb.append("profile").append(" TEXT,");
        sb.append("weburl").append(" TEXT,");
        sb.append("created_at").append(" TEXT,");
        sb.append("updated_at").append(" TEXT,");
        sb.append("deleted_at").append(" TEXT,");
        sb.append("last_sign_at").append(" TEXT,");

        sb.append("writer_step").append(" TEXT,");
        sb.append("province").append(" INTEGER,");
        sb.append("city").append(" INTEGER,");
        sb.append("county").append(" INTEGER,");
        sb.append("attention_self").append(" INTEGER,");
        sb.append("attention").append(" INTEGER,");
        sb.append("interest_num").append(" INTEGER,");
        sb.append("attention_num").append(" INTEGER,");
        sb.append("favorite_num").append(" INTEGER,");
        sb.append("favorite_post_num").append(" INTEGER,");
        sb.append("post_num").append(" INTEGER,");
        sb.append("sign_time").append(" INTEGER,");
        sb.append("black").append(" INTEGER,");
        sb.append("sex").append(" INTEGER,");
        sb.append("user_meta_id").append(" INTEGER,");
        sb.append("is_active").append(" INTEGER,");
        sb.append("change_nickname_time").append(" INTEGER,");
        sb.append("is_set_password").append(" INTEGER,");
        sb.append("exchange_gold").append(" TEXT,");
        sb.append("id_type").append(" INTEGER,");
        sb.append("id_type_url").append(" TEXT,");
        sb.append("bg_img").append(" TEXT,");
        // The note, reward_gold and friend_num columns are absent here; they are added later
        // through addNoteColumn, addRewardGoldColumn and addFriendNumColumn.
        sb.append("free_change_nickname_num").append(" INTEGER")
        ;

        sb.append(")");
        db.execSQL(sb.toString()); // 执行SQL语句，即创建用户表
        // Empties the builder so it can be reused for the next CREATE statement.
        sb.delete(0, sb.length());

        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USER_META);
        sb.append("(");
        sb.append("id").append(" INTEGER PRIMARY KEY,");
        sb.append("pay_account").append(" TEXT,");
        sb.append("qq").append(" TEXT,");
        sb.append("contact_address").append(" TEXT,");
        sb.append("name").append(" TEXT,");
        sb.append("identity_card").append(" TEXT,");
        sb.append("identity_card_img").append(" TEXT,");

        sb.append("user_id").append(" INTEGER,");
        sb.append("step").append(" INTEGER");

        sb.append(")");
        db.execSQL(sb.toString()); // 执行SQL语句，即创建用户元数据表
        sb.delete(0, sb.length());

        // tbl_user_search_recommend
        sb.append("CREATE TABLE IF NOT EXISTS ").append("tbl_user_search_recommend");
        sb.append("(");
        // A single user_id column with no key or unique constraint, so the same id can be stored
        // more than once and rows come back as they were inserted.
        sb.append("user_id").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        sb.delete(0, sb.length());
        // tbl_user_search_recommend_end

        // tbl_user_choice
        sb.append("CREATE TABLE IF NOT EXISTS ").append("tbl_user_choice");
        sb.append("(");
        sb.append("user_id").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        // tbl_user_choice_end

    }

    /**
     * Creates only tbl_user_rank_support, which removeUsers fills and getActiveUsers reads.
     */
    public static void createRankSupportTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.delete(0, sb.length());
        // tbl_user_rank_support
        sb.append("CREATE TABLE IF NOT EXISTS ").append("tbl_user_rank_support");
        sb.append("(");
        sb.append("user_id").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        // tbl_user_rank_support_end
    }

    /**
     * 删除用户相关的表
     *
     * @param db 数据库
     */
    public static void dropTables(SQLiteDatabase db) {
        // Drops all five tables, including rank support, which createTables does not recreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER); // 存在即删除
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_META); // 存在即删除

        db.execSQL("DROP TABLE IF EXISTS tbl_user_search_recommend"); // 存在即删除
        db.execSQL("DROP TABLE IF EXISTS tbl_user_choice"); // 存在即删除
        db.execSQL("DROP TABLE IF EXISTS tbl_user_rank_support"); // 存在即删除
    }

    /**
     * Each of these three migrations adds one tbl_user column through addColumnIfMissing, so
     * running one again on a table that already has the column is expected to be harmless.
     */
    public static void addNoteColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, TABLE_USER, "note", "TEXT");
    }

    public static void addRewardGoldColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, TABLE_USER, "reward_gold", "TEXT");
    }

    public static void addFriendNumColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, TABLE_USER, "friend_num", "INTEGER");
    }

    /**
     * Empties four tables inside one transaction: if any delete throws, the error is logged, the
     * transaction is not marked successful and endTransaction rolls all four back. Rank support
     * rows are kept.
     */
    public static void clearAllTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("delete from " + TABLE_USER);
            db.execSQL("delete from " + TABLE_USER_META);
            db.execSQL("delete from tbl_user_search_recommend");
            db.execSQL("delete from tbl_user_choice");
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            NiuLogger.errorWithMessage(ex, "deleteAll(): %s", ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * After this, the rank-support table and the three migrated columns are gone until
     * createRankSupportTable and the add-column methods are called again, and
     * toContentValues(User) needs those columns.
     */
    public static void recreateTables(SQLiteDatabase db) {
        dropTables(db);
        createTables(db);
    }

    /**
     * Upserts a user by id. When a row exists, it is overwritten only if the user is not the
     * session's current user or carries the fromAccount flag; otherwise the stored row and its
     * meta are left as they are. When no row exists, both are inserted.
     */
    @Override
    public void saveUser(User user) {
        ContentValues cv = toContentValues(user);
        // The id is numeric and is concatenated straight into the SQL, so this lookup only checks
        // whether a row exists.
        Cursor cursor = query("select * from " + TABLE_USER + " where id = " + user.getId());
        try {
            if (cursor.moveToFirst()) {
                // For example, a user equal to the session user whose fromAccount is false finds
                // its row and skips both updates, so the stored copy of the current user is
                // changed only through an account-sourced object.
                if (!UserSession.isCurrentUser(user) || user.fromAccount) {// 更新
                    update(TABLE_USER, cv, "id=?", new String[]{String.valueOf(user.getId())});
                    UserMeta userMeta = user.getWriterInfo();
                    if (userMeta != null)
                        updateUserMeta(userMeta);
                }
            } else {// 插入
                // Inserts the meta row under its own id, not the user id; findUserByField later
                // finds it again through the meta's user_id column.
                insert(TABLE_USER, cv);
                UserMeta userMeta = user.getWriterInfo();
                if (userMeta != null)
                    insertUserMeta(userMeta);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the user row with this id, or null when there is no such row or the query fails; the
     * failure is logged, not thrown. Writer info is not loaded here.
     */
    @Override
    public User getUser(int userId) {
        User user = null;
        Cursor cursor = null;
        String sql = "select * from " + TABLE_USER + " where id = ?";
        try {
            cursor = rawQuery(sql, new String[]{String.valueOf(userId)});
            // Only the first row is read; id is the primary key, so at most one row can match.
            if (cursor.moveToFirst()) {
                user = readUser(cursor);
            }
        } catch (Exception ex) {
            NiuLogger.errorWithMessage(ex, "sql %s. id %d", sql, userId);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return user;
    }

    /**
     * Reloads the given object in place from its stored row and returns that same instance. It
     * returns null when the argument is null, no row has its id, or the query throws; in the last
     * two cases the argument may still have been partly changed.
     */
    @Override
    public User updateUser(User user) {
        User newUser = null;
        if (user != null) {
            Cursor cursor = null;
            String sql = "select * from " + TABLE_USER + " where id = ?";
            try {
                cursor = rawQuery(sql, new String[]{String.valueOf(user.getId())});
                if (cursor.moveToFirst()) {
                    newUser = readUser(cursor, user);
                }
            } catch (Exception ex) {
                NiuLogger.errorWithMessage(ex, "sql %s. id %d", sql, user.getId());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return newUser;
    }

    /**
     * One-argument form: when no row matches, the result is null.
     */
    private User findUserByField(String field, Object value) {
        return findUserByField(null, field, value);
    }

    /**
     * Looks up the first tbl_user row whose column equals value, then merges the matching
     * tbl_user_meta row into the user's writer info. When nothing matches, the passed user is
     * returned untouched.
     */
    private User findUserByField(User user, String field, Object value) {
        // Both field and value are appended verbatim, so a text value must already carry its SQL
        // quotes.
        String sql = "select * from " + TABLE_USER + " where " + field + " =" + value;
        Cursor cursor = query(sql);
        if (cursor.moveToFirst()) {
            user = readUser(cursor, user);
            Cursor cursorMeta = query("select * from " + TABLE_USER_META + " where user_id = " + user.getId());
            if (cursorMeta.moveToFirst()) {
                // Passes the existing writer info in, so an attached UserMeta is refreshed in
                // place rather than replaced.
                user.setWriterInfo(readUserMeta(cursorMeta, user.getWriterInfo()));
            }
            cursorMeta.close();
        }
        cursor.close();
        return user;
    }

    /**
     * Does the same four-table delete as clearAllTables but opens the writable database itself;
     * rank support rows are kept, and a failure is logged and rolled back, not thrown.
     */
    @Override
    public void clearUsers() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from " + TABLE_USER);
            db.execSQL("delete from " + TABLE_USER_META);
            db.execSQL("delete from tbl_user_search_recommend");
            db.execSQL("delete from tbl_user_choice");
            // Only reached when all four deletes succeed; without it endTransaction would roll
            // them back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            NiuLogger.errorWithMessage(ex, "deleteAll(): %s", ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts a new meta row; used only when its user row was also new.
     */
    private void insertUserMeta(UserMeta userMeta) {
        insert(TABLE_USER_META, toContentValues(userMeta));
    }

    /**
     * Updates the meta row matched by its own id; if no such row exists, nothing is written.
     */
    private void updateUserMeta(UserMeta userMeta) {
        update(TABLE_USER_META, toContentValues(userMeta), "id=?", new String[]{String.valueOf(userMeta.getId())});
    }

    /**
     * Appends each user's id to the search-recommend list and upserts the user inside one
     * transaction. Nothing is deduplicated, so calling this twice without clearAll lists each id
     * twice in getUsers. An exception is not caught, so it propagates after endTransaction rolls
     * back.
     */
    @Override
    public void saveAll(List<User> users) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User item : users) {
                // The id is recorded before saveUser runs, so it is listed even when saveUser
                // skips the update for the current session user.
                db.execSQL("insert into tbl_user_search_recommend(user_id) values(?)", new Object[]{item.getId()});
                saveUser(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Resolves each id in the search-recommend list through getUser, keeping the order in which
     * the cursor returns rows. Ids with no tbl_user row are dropped, and duplicate ids yield
     * duplicate entries.
     */
    @Override
    public List<User> getUsers() {
        ArrayList<User> users = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = queryLogged(db, "select user_id from tbl_user_search_recommend");
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // One getUser query per listed id; writer info is not loaded.
                User user = getUser(cursor.getInt(0));
                if (user != null) {
                    users.add(user);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return users;
    }

    /**
     * Empties only the search-recommend list; the users remain in tbl_user.
     */
    @Override
    public void clearAll() {
        execRaw("delete from tbl_user_search_recommend");
    }

    /**
     * Same pattern as saveAll but records ids in tbl_user_choice, which getCachedUsers reads and
     * close empties.
     */
    @Override
    public void replaceUsers(List<User> users) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User item : users) {
                db.execSQL("insert into tbl_user_choice(user_id) values(?)", new Object[]{item.getId()});
                saveUser(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns one User per tbl_user_choice row, in cursor order. With the left join, an id whose
     * user row is missing still adds an entry, built from null columns. Errors are logged and the
     * users read so far are returned.
     */
    @Override
    public List<User> getCachedUsers() {
        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The choice table contributes only user_id, so the id read by readUser comes from
            // tbl_user.
            cursor = query("select * from tbl_user_choice choice left join tbl_user user on choice.user_id = user.id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                users.add(readUser(cursor));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            NiuLogger.errorWithMessage(ex, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Empties only tbl_user_choice and leaves tbl_user untouched.
     */
    @Override
    public void close() {
        execRaw("delete from tbl_user_choice");
    }


    /**
     * Same join-and-read pattern as getCachedUsers, over tbl_user_rank_support, so
     * createRankSupportTable must have run; otherwise the query throws, the error is logged and an
     * empty list comes back.
     */
    @Override
    public List<User> getActiveUsers() {
        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("select * from tbl_user_rank_support rank left join tbl_user user on rank.user_id = user.id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                users.add(readUser(cursor));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            NiuLogger.errorWithMessage(ex, ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Despite its name, this records each user's id in tbl_user_rank_support and upserts the user
     * in one transaction, in the same way as saveAll.
     */
    @Override
    public void removeUsers(List<User> users) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User item : users) {
                db.execSQL("insert into tbl_user_rank_support(user_id) values(?)", new Object[]{item.getId()});
                saveUser(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Empties tbl_user_rank_support, undoing the ids recorded by removeUsers without deleting any
     * user rows.
     */
    @Override
    public void release() {
        execRaw("delete from tbl_user_rank_support");
    }
}
