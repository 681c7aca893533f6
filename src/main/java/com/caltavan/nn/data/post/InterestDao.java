/*
 * Stores clubs, their categories and several lists of club ids in SQLite, and reads them back as
 * Club, CategoryClub and ClubFavorite objects. Each club row lives in tbl_interest, while
 * favourite, recommend, choice, notice and find tables hold only ids that are joined or looked up
 * against it. Writers to the id lists first call save, which upserts the club row and then its
 * colour, users, category and location through other DAOs. Readers rebuild clubs with
 * cursorToClub, which in turn loads colour and location rows. Static methods build, extend, clear
 * and drop the schema and are meant to be run on upgrade, with the add* column methods applied
 * after the create methods.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.caltavan.nn.data.ClubColourDao;
import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubFavorite;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.utils.NiuLogger;

import java.util.ArrayList;
import java.util.List;

public class InterestDao extends BaseDao implements ClubDao {

    /**
     * Used by cursorToClub to load a club's location and by save to upsert it, so club rows store
     * only location_id.
     */
    private LocationDao locationDao;
    /**
     * Used by cursorToClub to load a club's colour and by save to persist it, so club rows store
     * only colour_id.
     */
    private ClubColourDao colourDao;

    public InterestDao(DatabaseHelper dbHelper) {
        super(dbHelper);
        this.locationDao = new LocationDao(dbHelper);
        this.colourDao = new ColourDao(dbHelper);
    }

    /**
     * Maps the current cursor row to a Club and does not move the cursor. The sort_* columns,
     * colour_id and location_id come from the add* migrations, so the cursor must come from a
     * table that has them. Each call may run two more queries, one for the colour and one for the
     * location.
     */
    public Club cursorToClub(Cursor cursor) {
        Club interest = new Club();
        interest.setId(cursor.getInt(cursor.getColumnIndex("id")));
        interest.setName(cursor.getString(cursor.getColumnIndex("name")));
        interest.setContent(cursor.getString(cursor.getColumnIndex("content")));
        interest.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        interest.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
        interest.setGold(cursor.getString(cursor.getColumnIndex("gold")));
        interest.setBeFavoritedNum(cursor.getInt(cursor.getColumnIndex("be_favorited_num")));
        interest.setIsActive(cursor.getInt(cursor.getColumnIndex("is_active")));
        interest.setAttention(cursor.getInt(cursor.getColumnIndex("attention")));
        interest.setCommentNum(cursor.getInt(cursor.getColumnIndex("comment_num")));
        interest.setPostNum(cursor.getInt(cursor.getColumnIndex("post_num")));
        interest.setTodayGold(cursor.getString(cursor.getColumnIndex("today_gold")));
        interest.setTodayPostNum(cursor.getInt(cursor.getColumnIndex("today_post_num")));
        interest.setColor(cursor.getString(cursor.getColumnIndex("color")));
        interest.setType(cursor.getInt(cursor.getColumnIndex("type")));
        interest.setBgImg(cursor.getString(cursor.getColumnIndex("bg_img")));

        interest.setSortAttention(cursor.getInt(cursor.getColumnIndex("sort_attention")));
        interest.setSortUpdate(cursor.getInt(cursor.getColumnIndex("sort_update")));
        interest.setSortFixed(cursor.getInt(cursor.getColumnIndex("sort_fixed")));

        // A colour id of 0 or less leaves the club without a colour, so no lookup is made for it.
        int colourId = cursor.getInt(cursor.getColumnIndex("colour_id"));
        if (colourId > 0) {
            ClubColour colour = this.colourDao.getById(colourId);
            interest.setColour(colour);
        }

        // The same rule holds for the location: only a positive id triggers a findById lookup.
        int locationId = cursor.getInt(cursor.getColumnIndex("location_id"));
        if (locationId > 0) {
            Location location = this.locationDao.findById(locationId);
            interest.setLocation(location);
        }

        return interest;
    }

    /**
     * Builds the column values for one tbl_interest row. Linked objects are written only as ids,
     * and a key is put only when its object is not null. Because an update changes only the keys
     * present, saving a club whose colour is null keeps the colour_id already stored for that row.
     */
    public static ContentValues clubToValues(Club interest) {
        ContentValues values = new ContentValues();
        values.put("id", interest.getId());
        values.put("name", interest.getName());
        values.put("content", interest.getContent());
        values.put("icon", interest.getIcon());
        values.put("created_at", interest.getCreatedAt());
        values.put("gold", interest.getGold());
        values.put("be_favorited_num", interest.getBeFavoritedNum());
        values.put("is_active", interest.getIsActive());
        values.put("attention", interest.getAttention());
        values.put("comment_num", interest.getCommentNum());
        values.put("post_num", interest.getPostNum());
        values.put("today_gold", interest.getTodayGold());
        values.put("today_post_num", interest.getTodayPostNum());
        values.put("color", interest.getColor());
        values.put("type", interest.getType());
        values.put("bg_img", interest.getBgImg());

        values.put("sort_attention", interest.getSortAttention());
        values.put("sort_update", interest.getSortUpdate());
        values.put("sort_fixed", interest.getSortFixed());

        ClubColour colour = interest.getColour();
        if (colour != null) {
            values.put("colour_id", colour.getId());
        }

        User applyUser = interest.getApplyUser();
        if (applyUser != null) {
            values.put("apply_user_id", applyUser.getId());
        }

        User addedUser = interest.getAddedUser();
        if (addedUser != null) {
            values.put("add_user_id", addedUser.getId());
        }

        Location location = interest.getLocation();
        if (location != null) {
            values.put("location_id", location.getId());
        }

        return values;
    }

    /**
     * Maps the current row to a CategoryClub. The sort column is needed, and tbl_category gets it
     * only from addCategorySortColumns.
     */
    public static CategoryClub cursorToCategoryClub(Cursor cursor) {
        CategoryClub category = new CategoryClub();
        category.setId(cursor.getInt(cursor.getColumnIndex("id")));
        category.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        category.setName(cursor.getString(cursor.getColumnIndex("name")));
        category.setContent(cursor.getString(cursor.getColumnIndex("content")));
        category.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
        return category;
    }

    /**
     * Holds the columns of one tbl_category row, sort included, so tbl_category must already have
     * the sort column before this is used.
     */
    public static ContentValues categoryToValues(CategoryClub category) {
        ContentValues values = new ContentValues();
        values.put("id", category.getId());
        values.put("sort", category.getSort());
        values.put("name", category.getName());
        values.put("content", category.getContent());
        values.put("created_at", category.getCreated_at());
        return values;
    }

    /**
     * Creates tbl_interest and three id tables. tbl_interest_favorite has a composite key of
     * (interest_id, user_id), so a pair can occur only once. The search recommend and choice
     * tables have no key and accept the same id more than once. Columns added later by the add*
     * methods are not part of this DDL.
     */
    public static void createTables(SQLiteDatabase db) {
        StringBuilder ddl = new StringBuilder();
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_interest");
        ddl.append("(");
        ddl.append("id").append(" INTEGER PRIMARY KEY,");
        ddl.append("name").append(" TEXT,");
        ddl.append("content").append(" TEXT,");
        ddl.append("icon").append(" TEXT,");
        ddl.append("created_at").append(" TEXT,");
        ddl.append("gold").append(" TEXT,");
        ddl.append("color").append(" TEXT,");
        ddl.append("apply_user_id").append(" INTEGER,");
        ddl.append("add_user_id").append(" INTEGER,");
        ddl.append("be_favorited_num").append(" INTEGER,");
        ddl.append("is_active").append(" INTEGER,");
        ddl.append("attention").append(" INTEGER,");
        ddl.append("comment_num").append(" INTEGER,");
        ddl.append("type").append(" INTEGER,");
        ddl.append("today_gold").append(" TEXT,");
        ddl.append("bg_img").append(" TEXT,");
        ddl.append("today_post_num").append(" INTEGER,");
        ddl.append("post_num").append(" INTEGER");
        ddl.append(")");
        db.execSQL(ddl.toString());

        // Empties the builder so that the next statement starts from nothing.
        ddl.delete(0, ddl.length());
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_interest_favorite");
        ddl.append("(");
        ddl.append("interest_id").append(" INTEGER,");
        ddl.append("user_id").append(" INTEGER,");
        ddl.append("last_post_num").append(" INTEGER,");
        ddl.append("PRIMARY KEY(interest_id, user_id)");
        ddl.append(")");
        db.execSQL(ddl.toString());

        ddl.delete(0, ddl.length());
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_interest_search_recommend");
        ddl.append("(");
        ddl.append("interest_id").append(" INTEGER");
        ddl.append(")");
        db.execSQL(ddl.toString());

        ddl.delete(0, ddl.length());
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_interest_choice");
        ddl.append("(");
        ddl.append("interest_id").append(" INTEGER");
        ddl.append(")");
        db.execSQL(ddl.toString());
    }

    /**
     * Creates the id list read by getHotClubs and filled by replaceAll. The INTEGER PRIMARY KEY id
     * is assigned by SQLite when a row is inserted without one.
     */
    public static void createNoticeInterestTable(SQLiteDatabase db) {
        StringBuilder ddl = new StringBuilder();

        ddl.delete(0, ddl.length());
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_notice_interest");
        ddl.append("(");
        ddl.append("id").append(" INTEGER PRIMARY KEY,");
        ddl.append("interest_id").append(" INTEGER");
        ddl.append(")");
        db.execSQL(ddl.toString());
    }

    /**
     * Creates the category table and two find tables. tbl_find_interest gets an auto-assigned id,
     * and getRecommendedClubs orders by it to return clubs in the order they were inserted.
     */
    public static void createCategoryTables(SQLiteDatabase db) {
        StringBuilder ddl = new StringBuilder();

        ddl.delete(0, ddl.length());
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_category");
        ddl.append("(");
        ddl.append("id").append(" INTEGER PRIMARY KEY,");
        ddl.append("name").append(" TEXT,");
        ddl.append("content").append(" TEXT,");
        ddl.append("created_at").append(" TEXT");
        ddl.append(")");
        db.execSQL(ddl.toString());

        ddl.delete(0, ddl.length());
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_find_category");
        ddl.append("(");
        ddl.append("id").append(" INTEGER PRIMARY KEY,");
        ddl.append("category_id").append(" INTEGER");
        ddl.append(")");
        db.execSQL(ddl.toString());

        ddl.delete(0, ddl.length());
        ddl.append("CREATE TABLE IF NOT EXISTS ").append("tbl_find_interest");
        ddl.append("(");
        ddl.append("id").append(" INTEGER PRIMARY KEY,");
        ddl.append("category_id").append(" INTEGER,");
        ddl.append("interest_id").append(" INTEGER");
        ddl.append(")");
        db.execSQL(ddl.toString());
    }

    public static void addCategoryIdColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, "tbl_interest", "category_id", "INTEGER");
    }

    /**
     * replaceCategories inserts into tbl_find_category.sort, and cursorToCategoryClub reads
     * tbl_category.sort, so this must run before either is used.
     */
    public static void addCategorySortColumns(SQLiteDatabase db) {
        addColumnIfMissing(db, "tbl_find_category", "sort", "INTEGER");
        addColumnIfMissing(db, "tbl_category", "sort", "INTEGER");
    }

    /**
     * cursorToClub reads all three of these columns, so every club read needs this migration to
     * have been applied.
     */
    public static void addInterestSortColumns(SQLiteDatabase db) {
        addColumnIfMissing(db, "tbl_interest", "sort_attention", "INTEGER");
        addColumnIfMissing(db, "tbl_interest", "sort_update", "INTEGER");
        addColumnIfMissing(db, "tbl_interest", "sort_fixed", "INTEGER");
    }

    /**
     * Adds location_id and then deletes all rows from the eight tables, so no cached club is left
     * without the new column's value.
     */
    public static void addLocationColumnAndClearData(SQLiteDatabase db) {
        addColumnIfMissing(db, "tbl_interest", "location_id", "INTEGER");

        // The deletes run in one transaction. If any of them throws, the error is logged,
        // setTransactionSuccessful is skipped, and endTransaction rolls back all the deletes
        // instead of leaving some tables emptied.
        db.beginTransaction();
        try {
            db.execSQL("delete from tbl_interest");
            db.execSQL("delete from tbl_interest_favorite");
            db.execSQL("delete from tbl_interest_search_recommend");
            db.execSQL("delete from tbl_interest_choice");

            db.execSQL("delete from tbl_notice_interest");

            db.execSQL("delete from tbl_category");
            db.execSQL("delete from tbl_find_category");
            db.execSQL("delete from tbl_find_interest");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "deleteAll(): %s", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * cursorToClub reads colour_id, so this migration is also needed before clubs can be read.
     */
    public static void addColourColumn(SQLiteDatabase db) {
        addColumnIfMissing(db, "tbl_interest", "colour_id", "INTEGER");
    }

    /**
     * Drops all eight tables that the create methods in this class build, using the base class
     * execSql helper.
     */
    public static void dropTables(SQLiteDatabase db) {
        String ddl = "DROP TABLE IF EXISTS tbl_interest";
        execSql(db, ddl);

        ddl = "DROP TABLE IF EXISTS tbl_interest_favorite";
        execSql(db, ddl);

        ddl = "DROP TABLE IF EXISTS tbl_interest_search_recommend";
        execSql(db, ddl);

        ddl = "DROP TABLE IF EXISTS tbl_interest_choice";
        execSql(db, ddl);

        ddl = "DROP TABLE IF EXISTS tbl_notice_interest";
        execSql(db, ddl);

        ddl = "DROP TABLE IF EXISTS tbl_category";
        execSql(db, ddl);

        ddl = "DROP TABLE IF EXISTS tbl_find_category";
        execSql(db, ddl);

        ddl = "DROP TABLE IF EXISTS tbl_find_interest";
        execSql(db, ddl);
    }

    /**
     * Rebuilds only the four tables from createTables, without the columns from the add* methods.
     */
    public static void recreateTables(SQLiteDatabase db) {
        dropTables(db);
        createTables(db);
    }

    /**
     * Despite the parameter name, the string is bound as an id: "12" returns the club with id 12.
     * Returns null when no row matches. The caller owns nothing, because the cursor is closed
     * before returning.
     */
    @Override
    public Club getByName(String name) {
        Club interest = null;
        String sql = "select * from tbl_interest where id = ?";
        Cursor cursor = rawQuery(sql, new String[]{name});
        if (cursor.moveToFirst()) {
            interest = cursorToClub(cursor);
        }
        cursor.close();

        return interest;
    }

    /**
     * Looks up a club by its integer id, which is built straight into the SQL, and returns null
     * when there is no row.
     */
    private Club queryById(int id) {
        Club club = null;
        String sql = "select * from tbl_interest where id = " + id;
        Cursor cursor = query(sql);
        if (cursor.moveToFirst()) {
            club = cursorToClub(cursor);
        }
        cursor.close();

        return club;
    }

    /**
     * For "3, 8" the parts are trimmed to ["3","8"] and the query becomes "id in (?,?)", with one
     * placeholder per part. For an empty string, split gives one empty part, which binds "" and
     * matches no row, so an empty list is returned. Rows come in the order the query returns them,
     * not the input order.
     */
    @Override
    public List<Club> searchByName(String name) {
        List<Club> interestList = new ArrayList<>();
        // name holds a comma separated list of club ids
        String[] ids = name.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String sql = "select * from tbl_interest where id in (" + placeholders + ")";
        Cursor cursor = rawQuery(sql, ids);
        // moveToFirst on an empty cursor leaves it after the last row, so the loop never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Club interest = cursorToClub(cursor);
            interestList.add(interest);
            cursor.moveToNext();
        }
        cursor.close();

        return interestList;
    }

    /**
     * Upserts the club row by id: it probes for an existing row, then either updates or inserts.
     * After that it persists the linked colour, users, category and location, each only when it is
     * not null. The club row stores only their ids, so the linked rows are written separately
     * here.
     */
    @Override
    public void save(Club interest) {
        ContentValues values = clubToValues(interest);
        String sql = "select * from tbl_interest where id = " + interest.getId();
        Cursor cursor = query(sql);

        // The cursor is closed on both branches before the write, so the probe does not stay open
        // while the table is changed.
        if (cursor.moveToFirst()) {
            cursor.close();
            String selection = "id=?";
            String[] selectionArgs = {String.valueOf(interest.getId())};
            update("tbl_interest", values, selection, selectionArgs);
        } else {
            cursor.close();
            insert("tbl_interest", values);
        }

        // The user DAO comes from a static accessor on DatabaseHelper rather than from a field of
        // this class.
        UserDao userDao = DatabaseHelper.getUserDao();

        ClubColour clubColour = interest.getColour();
        if (clubColour != null) {
            this.colourDao.save(clubColour);
        }

        User applyUser = interest.getApplyUser();
        if (applyUser != null) {
            userDao.saveUser(applyUser);
        }

        User addedUser = interest.getAddedUser();
        if (addedUser != null) {
            userDao.saveUser(addedUser);
        }

        // The category is saved to tbl_category, but clubToValues writes no category_id, so the
        // club row itself is not linked to it.
        CategoryClub category = interest.getCategory();
        if (category != null) {
            this.saveCategory(category);
        }

        Location location = interest.getLocation();
        if (location != null) {
            this.locationDao.upsertOne(location);
        }
    }

    /**
     * Calls save for each club in turn, with no transaction of its own, so a failure partway
     * leaves the earlier clubs saved.
     */
    @Override
    public void saveAll(List<Club> interestList) {
        for (Club interest : interestList) {
            save(interest);
        }
    }

    /**
     * Empties the same eight tables as addLocationColumnAndClearData, in one transaction. An
     * exception is logged and not thrown again, and endTransaction then rolls back all the
     * deletes.
     */
    @Override
    public void clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from tbl_interest");
            db.execSQL("delete from tbl_interest_favorite");
            db.execSQL("delete from tbl_interest_search_recommend");
            db.execSQL("delete from tbl_interest_choice");

            db.execSQL("delete from tbl_notice_interest");

            db.execSQL("delete from tbl_category");
            db.execSQL("delete from tbl_find_category");
            db.execSQL("delete from tbl_find_interest");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "deleteAll(): %s", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces every favourite row whose user_id equals categoryId with one row per given club,
     * and also upserts each club. Say the stored rows are {5:10} and the new list holds club 5
     * with postNum 14 and club 7 with postNum 3. The new rows are then (5, last_post_num 10) and
     * (7, 3).
     */
    @Override
    public void replaceClubsForCategory(int categoryId, List<Club> interestList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        // keep the stored last_post_num of favourites that are written again
        SparseIntArray lastPostNums = getLastPostNums(categoryId);
        // Reading the map and deleting happen after beginTransaction, so they are inside the
        // transaction. They are outside the try, though, so if either throws, endTransaction is
        // never reached.
        deleteById(categoryId);

        try {
            for (Club interest : interestList) {
                save(interest);

                ContentValues values = new ContentValues();
                values.put("user_id", categoryId);
                values.put("interest_id", interest.getId());
                // Clubs that had no stored row default to their current post count.
                int last_post_num = lastPostNums.get(interest.getId(), interest.getPostNum());
                values.put("last_post_num", last_post_num);

                insertRow(db, "tbl_interest_favorite", values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets last_post_num of one favourite row to the club's current post_num. The stored club row
     * must exist, because getPostNum is called on the lookup result. The given favorite object is
     * updated only once setTransactionSuccessful has been called.
     */
    @Override
    public void saveFavorite(int categoryId, ClubFavorite favorite) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            String clubId = String.valueOf(favorite.getInterest().getId());

            Club interest = getByName(clubId);
            int postNum = interest.getPostNum();

            ContentValues values = new ContentValues();
            values.put("last_post_num", postNum);

            // The selection is built from the two ids with no bound arguments, so null is passed
            // as the arguments.
            String selection = " user_id=" + categoryId + " AND interest_id=" + clubId;
            update("tbl_interest_favorite", values, selection, null);

            getFavorites(categoryId);

            db.setTransactionSuccessful();

            favorite.setLast_post_num(postNum);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every tbl_interest_favorite row whose user_id matches, whatever the club.
     */
    @Override
    public void deleteById(int categoryId) {
        String ddl = "delete from tbl_interest_favorite where user_id=" + categoryId;
        execRaw(ddl);
    }

    /**
     * Deletes the one favourite row for this user_id and interest_id pair. A missing pair deletes
     * nothing.
     */
    @Override
    public void updateStatus(int categoryId, int clubId) {
        String ddl = "delete from tbl_interest_favorite where user_id=" + categoryId + " and interest_id=" + clubId;
        execRaw(ddl);
    }

    /**
     * Returns null, not an empty list, when there are no rows for the id. Favourite rows whose
     * club is no longer in tbl_interest are skipped, so the list can be shorter than the row
     * count. Each row runs one more getByName query.
     */
    @Override
    public List<ClubFavorite> getFavorites(int categoryId) {
        List<ClubFavorite> favoriteList = null;
        String sql = "select * from tbl_interest_favorite"
                + " where user_id=" + categoryId;
        Cursor cursor = query(sql);
        if (cursor.getCount() > 0) {
            favoriteList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ClubFavorite favorite = new ClubFavorite();
                int clubId = cursor.getInt(cursor.getColumnIndex("interest_id"));
                int lastPostNum = cursor.getInt(cursor.getColumnIndex("last_post_num"));
                favorite.setLast_post_num(lastPostNum);

                String name = String.valueOf(clubId);
                Club interest = getByName(name);
                if (interest != null) {
                    favorite.setInterest(interest);
                    favoriteList.add(favorite);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        return favoriteList;
    }

    /**
     * Same walk as getFavorites, but it returns only the clubs. This is also null when no rows
     * match.
     */
    @Override
    public List<Club> getClubsByCategory(int categoryId) {
        List<Club> interestList = null;
        String sql = "select * from tbl_interest_favorite"
                + " where user_id=" + categoryId;
        Cursor cursor = query(sql);
        if (cursor.getCount() > 0) {
            interestList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int clubId = cursor.getInt(cursor.getColumnIndex("interest_id"));
                String clubName = String.valueOf(clubId);
                Club interest = getByName(clubName);
                if (interest != null) {
                    interestList.add(interest);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        return interestList;
    }

    /**
     * Left-joins favourite rows to clubs. userId is bound to favorite.user_id and categoryId to
     * club.apply_user_id. The condition on the joined club drops favourites that have no club row.
     * Because of select *, both tables' columns are in the cursor, and cursorToClub reads them by
     * name.
     */
    @Override
    public List<Club> getClubsPage(int userId, int categoryId) {
        ArrayList<Club> clubs = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append("tbl_interest_favorite").append(" favorite ");
        sql.append("left join ").append("tbl_interest").append(" club ");
        sql.append("on favorite.").append("interest_id").append(" = club.id ");
        sql.append("where favorite.").append("user_id").append(" = ? ");
        sql.append("and club.").append("apply_user_id").append(" = ?");
        Cursor cursor = this.rawQuery(sql.toString(), new String[]{String.valueOf(userId), String.valueOf(categoryId)});

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Club interest = cursorToClub(cursor);
                clubs.add(interest);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return clubs;
    }

    /**
     * Maps interest_id to the stored last_post_num for one user_id. An empty map is returned when
     * no rows exist. replaceClubsForCategory reads it before deleting those rows.
     */
    private SparseIntArray getLastPostNums(int categoryId) {
        SparseIntArray lastPostNums = new SparseIntArray();

        String sql = "select * from tbl_interest_favorite"
                + " where user_id=" + categoryId;
        Cursor cursor = query(sql);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int clubId = cursor.getInt(cursor.getColumnIndex("interest_id"));
                int lastPostNum = cursor.getInt(cursor.getColumnIndex("last_post_num"));
                lastPostNums.put(clubId, lastPostNum);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return lastPostNums;
    }

    /**
     * Appends each club's id to tbl_interest_search_recommend and upserts the club, all in one
     * transaction. Earlier rows are not cleared, and the table has no key, so the same id can be
     * stored more than once. getAll removes such repeats with distinct.
     */
    @Override
    public void updateAll(List<Club> interestList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Club interest : interestList) {
                String sql = "insert into tbl_interest_search_recommend(interest_id) values(?)";
                Object[] bindArgs = new Object[]{interest.getId()};
                db.execSQL(sql, bindArgs);

                save(interest);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the clubs whose ids are in tbl_interest_search_recommend, each loaded by id. Ids
     * with no club row are skipped. The read runs inside a transaction on the readable database,
     * and the cursor is closed before endTransaction.
     */
    @Override
    public List<Club> getAll() {
        ArrayList<Club> clubs = new ArrayList<>();

        String sql = "select distinct interest_id from tbl_interest_search_recommend";

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        db.beginTransaction();
        Cursor cursor = queryLogged(db, sql);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int interestId = cursor.getInt(0);
                Club interest = queryById(interestId);
                if (interest != null) {
                    clubs.add(interest);
                }

                cursor.moveToNext();
            }

            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

        return clubs;
    }

    /**
     * Empties tbl_interest_search_recommend, the list filled by updateAll and read by getAll.
     */
    @Override
    public void clearTable() {
        String sql = "delete from tbl_interest_search_recommend";
        execRaw(sql);
    }

    /**
     * Runs the same delete as clearTable, on the same table.
     */
    @Override
    public void clearFollows() {
        String sql = "delete from tbl_interest_search_recommend";
        execRaw(sql);
    }

    /**
     * Appends each club id to tbl_interest_choice and upserts the club, in one transaction.
     * Existing rows are kept, so clearRecommended must run first for the list to be replaced.
     */
    @Override
    public void addFollowedClubs(List<Club> interestList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Club interest : interestList) {
                String ddl = "insert into tbl_interest_choice(interest_id) values(?)";
                Object[] bindArgs = new Object[]{interest.getId()};
                db.execSQL(ddl, bindArgs);

                save(interest);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Left-joins tbl_interest_choice to tbl_interest, one club per choice row. Any exception is
     * logged and not thrown again, so the caller may get a partial or empty list.
     */
    @Override
    public List<Club> getFollowedClubs() {
        ArrayList<Club> clubs = new ArrayList<>();

        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ").append("tbl_interest_choice").append(" choice ");
            sql.append("left join ").append("tbl_interest").append(" club");
            sql.append(" on choice.").append("interest_id").append(" = club.id");
            cursor = query(sql.toString());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Club interest = cursorToClub(cursor);
                clubs.add(interest);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return clubs;
    }

    /**
     * Empties tbl_interest_choice, the list that addFollowedClubs fills and getFollowedClubs
     * reads.
     */
    @Override
    public void clearRecommended() {
        String ddl = "delete from tbl_interest_choice";
        execRaw(ddl);
    }

    /**
     * Left-joins tbl_notice_interest to clubs in the same way as getFollowedClubs. Errors are
     * logged, and whatever was collected before the error is returned.
     */
    @Override
    public List<Club> getHotClubs() {
        ArrayList<Club> clubs = new ArrayList<>();

        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ").append("tbl_notice_interest").append(" notice ");
            sql.append("left join ").append("tbl_interest").append(" club");
            sql.append(" on notice.").append("interest_id").append(" = club.id");
            cursor = query(sql.toString());

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Club interest = cursorToClub(cursor);
                clubs.add(interest);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return clubs;
    }

    /**
     * Appends each id to tbl_notice_interest and upserts the club, in one transaction. Existing
     * rows are not deleted here; clearHot does that.
     */
    @Override
    public void replaceAll(List<Club> interestList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Club interest : interestList) {
                String sql = "insert into tbl_notice_interest(interest_id) values(?)";
                Object[] bindArgs = new Object[]{interest.getId()};
                db.execSQL(sql, bindArgs);

                save(interest);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties tbl_notice_interest, the list used by getHotClubs and replaceAll.
     */
    @Override
    public void clearHot() {
        String ddl = "delete from tbl_notice_interest";
        execRaw(ddl);
    }

    /**
     * Upserts the categories one at a time, with no shared transaction.
     */
    @Override
    public void saveCategories(List<CategoryClub> categories) {
        for (CategoryClub category : categories) {
            this.saveCategory(category);
        }
    }

    /**
     * Upserts by id: it probes tbl_category and then either updates or inserts.
     */
    public void saveCategory(CategoryClub category) {
        ContentValues values = categoryToValues(category);
        String sql = "select * from tbl_category where id = " + category.getId();
        Cursor cursor = query(sql);

        if (cursor.moveToFirst()) {
            cursor.close();
            String selection = "id=?";
            String[] selectionArgs = {String.valueOf(category.getId())};
            update("tbl_category", values, selection, selectionArgs);
        } else {
            insert("tbl_category", values);
        }
    }

    /**
     * Returns all stored categories with the highest sort first. Errors are logged and give a
     * partial or empty list.
     */
    @Override
    public List<CategoryClub> getCategories() {
        List<CategoryClub> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("select * from tbl_category order by sort desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CategoryClub category = InterestDao.cursorToCategoryClub(cursor);
                list.add(category);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public void clearCategories() {
        String ddl = "delete from tbl_category";
        execRaw(ddl);
    }

    /**
     * Appends (category_id, sort) rows to tbl_find_category and upserts each category, in one
     * transaction. The sort column must already exist from addCategorySortColumns, or the first
     * insert throws and the transaction is never marked successful.
     */
    @Override
    public void replaceCategories(List<CategoryClub> categories) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (CategoryClub category : categories) {
                String sql = "insert into tbl_find_category(category_id, sort) values(?, ?)";
                Object[] bindArgs = new Object[]{category.getId(), category.getSort()};
                db.execSQL(sql, bindArgs);

                this.saveCategory(category);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Lists the categories of tbl_find_category, joined to tbl_category, with the highest find
     * sort first. Only tc.* is selected, so a find row with no matching category gives null
     * columns for that row.
     */
    @Override
    public List<CategoryClub> getAllCategories() {
        List<CategoryClub> list = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();

        String sql = "select tc.* from tbl_find_category tfc"
                + " left join tbl_category"
                + " tc on tc.id = tfc.category_id"
                + " order by tfc.sort desc";

        Cursor cursor = queryLogged(db, sql);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CategoryClub category = InterestDao.cursorToCategoryClub(cursor);
                list.add(category);
                cursor.moveToNext();
            }

            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

        return list;
    }

    /**
     * Empties only tbl_find_category; the rows in tbl_category stay.
     */
    @Override
    public void clearCategoryTable() {
        String ddl = "delete from tbl_find_category";
        execRaw(ddl);
    }

    /**
     * Appends one (categoryId, club id) row per club to tbl_find_interest and upserts each club,
     * in one transaction. Existing rows for the category are kept.
     */
    @Override
    public void appendClubsForCategory(int categoryId, List<Club> interestList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (Club interest : interestList) {
                String ddl = "insert into tbl_find_interest"
                        + "(category_id, interest_id)"
                        + " values(?, ?)";
                Object[] bindArgs = new Object[]{categoryId, interest.getId()};
                db.execSQL(ddl, bindArgs);

                this.save(interest);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the clubs appended for the category, ordered by the find row's auto-assigned id,
     * which is their insertion order. It selects ti.*, and cursorToClub needs the migrated columns
     * to be present.
     */
    @Override
    public List<Club> getRecommendedClubs(int categoryId) {
        List<Club> list = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();

        StringBuilder sql = new StringBuilder();
        sql.append("select ti.* from ").append("tbl_find_interest").append(" tfi ");
        sql.append("left join ").append("tbl_interest").append(" ti");
        sql.append(" on ti.").append("id").append(" = tfi.").append("interest_id");
        sql.append(" where tfi.").append("category_id").append(" = ?");
        sql.append(" order by tfi.").append("id").append(" asc");

        Cursor cursor = rawQuery(db, sql.toString(), new String[]{String.valueOf(categoryId)});
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Club interest = cursorToClub(cursor);
                list.add(interest);

                cursor.moveToNext();
            }

            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

        return list;
    }

    /**
     * Empties only tbl_find_interest, the lists filled by appendClubsForCategory. The other tables
     * are untouched.
     */
    @Override
    public void clearAllTables() {
        String ddl = "delete from tbl_find_interest";
        execRaw(ddl);
    }

}
