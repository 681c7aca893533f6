/*
 * Owns the app's SQLite database and its schema, hands out DAOs bound to it, and holds helpers for
 * the bundled address tree and for building literal SQL strings. One helper is created lazily from
 * the application context, and every DAO getter builds a fresh DAO around it on each call.
 * onCreate forwards to onUpgrade, so creation and upgrades share the same versioned steps.
 * onDowngrade rebuilds a fixed set of table groups in one transaction. Area names come from
 * parsing address.json in the assets and searching the tree depth-first.
 */
package com.caltavan.nn.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.data.post.AlbumDao;
import com.caltavan.nn.data.post.ApiTaskDao;
import com.caltavan.nn.data.post.BannerDao;
import com.caltavan.nn.data.post.ColourDao;
import com.caltavan.nn.data.post.InterestDao;
import com.caltavan.nn.data.post.KeywordDao;
import com.caltavan.nn.data.post.LocationDao;
import com.caltavan.nn.data.post.OptionDao;
import com.caltavan.nn.data.post.OrderAddressDao;
import com.caltavan.nn.data.post.SqliteUserDao;
import com.caltavan.nn.entity.Address;
import com.caltavan.nn.utils.NiuLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "niure.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each bump
	 * needs matching steps in the switch below.
	 */
	public static final int DATABASE_VERSION = 48;
	
	private static DatabaseHelper instance;

	/**
	 * Application context from Niuren.getContext(), kept so loadAddressTree can reach the assets.
	 */
	private Context context;
	
	public static DatabaseHelper getInstance() {
		return getOrCreateInstance();
	}
	
	/**
	 * Creates the helper on first call. SQLiteOpenHelper does not open the file until
	 * getReadableDatabase or getWritableDatabase is called.
	 */
	public static DatabaseHelper getOrCreateInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(Niuren.getContext());
		}
		return instance;
	}
	
	private DatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	public static SQLiteDatabase openReadableDatabase() {
		return getOrCreateInstance().getReadableDatabase();
	}

	public static SQLiteDatabase openWritableDatabase() {
		return getOrCreateInstance().getWritableDatabase();
	}
	
	/**
	 * Each getter returns a new DAO that wraps the shared helper. Several return a class other
	 * than their name suggests. For example, this one returns an ApiTaskDao, as does
	 * getMessageDao.
	 */
	public static ApiTaskDao getChatDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.ApiTaskDao(instance);
	}

	public static ClubDao getClubDao() {
		DatabaseHelper instance = getInstance();
		return new InterestDao(instance);
	}

	public static StringStore getAddressDao() {
		DatabaseHelper instance = getInstance();
		return new OptionDao(instance);
	}

	public static EventDao getBannerDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.EventDao(instance);
	}

	public static FindDataDao getSettingDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.FindDataDao(instance);
	}

	public static UserDao getUserDao() {
		DatabaseHelper instance = getInstance();
		return new SqliteUserDao(instance);
	}

	public static ProductDao getCourseDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.ProductDao(instance);
	}

	/**
	 * Returns the concrete post.PostDao, whereas getPostDao below returns the data.PostDao
	 * interface backed by a BannerDao.
	 */
	public static com.caltavan.nn.data.post.PostDao getOrderDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.PostDao(instance);
	}

	public static ApiTaskDao getMessageDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.ApiTaskDao(instance);
	}

	public static PostDao getPostDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.BannerDao(instance);
	}

	public static StringListDao getTopicDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.KeywordDao(instance);
	}

	public static ClubAlbumDao getClubAlbumDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.AlbumDao(instance);
	}

	public static ClubScheduleDao getRecordDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.ClubScheduleDao(instance);
	}

	public static AccountNumDao getAccountNumDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.AccountNumDao(instance);
	}

	public static SPAddressDao getAttachmentDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.OrderAddressDao(instance);
	}
	public static ClubColourDao getClubColourDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.ColourDao(instance);
	}
	public static MessageDao getNoticeDao() {
		DatabaseHelper instance = getInstance();
		return new com.caltavan.nn.data.post.MessageDao(instance);
	}

	/**
	 * Resolves province, city and district in turn, searching each among the descendants of the
	 * level before, and joins their names with no separator. For example, names P, C and D give
	 * "PCD". A missing level ends the chain, so an unknown city id yields just "P", and a failed
	 * tree load yields an empty string. The JSON asset is read and parsed again on every call.
	 */
	public static String getAreaName(int provinceId, int cityId, int districtId) {

		Address root = loadAddressTree();
		Address province = null, city = null, area = null;

		StringBuffer areaName = new StringBuffer();

		if(root != null) {
			province = DatabaseHelper.findAddressInList(root.getChilds(), provinceId);
		}
		if(province != null) {
			city = DatabaseHelper.findAddressInList(province.getChilds(), cityId);
			areaName.append(province.getArea_name());
		}
		if(city != null) {
			area = DatabaseHelper.findAddressInList(city.getChilds(), districtId);
			areaName.append(city.getArea_name());
		}
		if(area != null) {
			areaName.append(area.getArea_name());
		}

		return areaName.toString();
	}

	/**
	 * Concatenates the lines of assets/address.json and parses the text into the root Address.
	 * readLine drops the line breaks, which JSON ignores between tokens. Any failure, such as a
	 * missing asset or bad JSON, is logged and returns null.
	 */
	public static Address loadAddressTree() {

		try {
			InputStream is = DatabaseHelper.getInstance().context.getAssets().open("address.json");

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			StringBuffer sb = new StringBuffer();

			while((line = reader.readLine()) != null) {
				sb.append(line);
			}
			String json = sb.toString();
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			return gson.fromJson(json, Address.class);
		} catch(Exception e) {
			NiuLogger.warn("Database %s", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns the root itself when its id matches. Otherwise it returns the first depth-first
	 * match among the root's descendants, or null.
	 */
	public static Address findAddress(int id) {
		Address root = loadAddressTree();
		return root.getId() != id ? findAddressInList(root.getChilds(), id) : root;
	}

	/**
	 * Pre-order depth-first search: each node is tested before its subtree, and a subtree is
	 * searched fully before the next sibling, so the first match in that order wins. The list
	 * passed in must be non-null; nested null child lists are skipped.
	 */
	public static Address findAddressInList(List<Address> childs, int id) {
		Address result = null;

		for(Address area : childs) {
			if(area.getId() == id) {
				result = area;
				break;
			}
			List<Address> curChilds = area.getChilds();
			if(curChilds != null) {
				result = findAddressInList(curChilds, id);
				if(result != null) break;
			}

		}

		return result;
	}
	
	/**
	 * SQLiteOpenHelper calls this for a new file whose version is 0. It therefore takes the
	 * below-30 branch of onUpgrade and then every step from case 30 on, building the full schema
	 * with the same code that upgrades use.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		onUpgrade(db, db.getVersion(), DATABASE_VERSION);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NiuLogger.debug("Upgrading database from version " + oldVersion + " to version " + newVersion);

		// Databases older than version 30 are rebuilt from version 30 on
		if (oldVersion < 30) {
			// Schemas older than 30 are not migrated. These groups are dropped, and setting
			// oldVersion to 30 makes case 30 create them afresh.
			InterestDao.dropTables(db);
			BannerDao.dropTable(db);
			com.caltavan.nn.data.post.MessageDao.dropTables(db);
			SqliteUserDao.dropTables(db);
			com.caltavan.nn.data.post.PostDao.dropPostTables(db);

			oldVersion = 30;
		}

		// There are no breaks, so each case falls into the next and every later step runs. For
		// example, a stored version of 45 runs the steps under cases 45, 46, 47 and 48.
		switch (oldVersion) {
		case 30:
			InterestDao.createTables(db);
			BannerDao.createTable(db);
			com.caltavan.nn.data.post.MessageDao.createTables(db);
			SqliteUserDao.createTables(db);
			com.caltavan.nn.data.post.PostDao.createPostTables(db);

			oldVersion++;
		case 31 :
			com.caltavan.nn.data.post.MessageDao.addNoteColumn(db);
			SqliteUserDao.addNoteColumn(db);

			oldVersion++;
		case 32 :
			InterestDao.createNoticeInterestTable(db);
			com.caltavan.nn.data.post.PostDao.createNoticeTables(db);

			oldVersion++;
		case 33 :
			InterestDao.createCategoryTables(db);
			com.caltavan.nn.data.post.MessageDao.addCountColumns(db);
			InterestDao.addCategoryIdColumn(db);
			com.caltavan.nn.data.post.PostDao.createHotVoteTable(db);
			SqliteUserDao.createRankSupportTable(db);

			oldVersion++;
		case 34 :
			InterestDao.addCategorySortColumns(db);

			oldVersion++;
		case 35 :
			SqliteUserDao.addRewardGoldColumn(db);
			ApiTaskDao.createTable(db);

			oldVersion++;
		case 36 :
			com.caltavan.nn.data.post.EventDao.createEventTable(db);

			oldVersion++;
		case 37 :
			com.caltavan.nn.data.post.PostDao.createVoteTables(db);
			ApiTaskDao.recreateTable(db);

			oldVersion++;
		case 38 :
			KeywordDao.createKeywordTables(db);
			com.caltavan.nn.data.post.FindDataDao.createFindDataTable(db);
			com.caltavan.nn.data.post.PostDao.createFindTables(db);
			com.caltavan.nn.data.post.EventDao.createHotEventTable(db);
			
			oldVersion++;
		case 39 :
			com.caltavan.nn.data.post.PostDao.addRepostColumns(db);
			com.caltavan.nn.data.post.EventDao.addEventColumns(db);
			com.caltavan.nn.data.post.ProductDao.createProductTable(db);

			oldVersion++;
		case 40 :
			AlbumDao.createTable(db);
			com.caltavan.nn.data.post.PostDao.addEventAlbumColumns(db);
			com.caltavan.nn.data.post.EventDao.addInterestIdColumn(db);

			oldVersion++;
		case 41 :
			InterestDao.addInterestSortColumns(db);

			oldVersion++;
		case 42 :
			SqliteUserDao.addFriendNumColumn(db);

			oldVersion++;
		case 43 :
			OptionDao.createTable(db);
			com.caltavan.nn.data.post.ProductDao.createFindProductTable(db);
			com.caltavan.nn.data.post.EventDao.createFindEventTable(db);
			com.caltavan.nn.data.post.PostDao.createSupportCommentTable(db);
			com.caltavan.nn.data.post.MessageDao.addMessageColumns(db);

			oldVersion++;
		case 44 :
			com.caltavan.nn.data.post.AccountNumDao.createTable(db);

			oldVersion++;
		case 45 :
			OrderAddressDao.createTable(db);
			com.caltavan.nn.data.post.ProductDao.createStakeTables(db);

			oldVersion++;
		case 46 :
			com.caltavan.nn.data.post.FindDataDao.addFindDataColumns(db);

			oldVersion++;
		// Besides creating the location table, this step calls clear and delete helpers on the
		// user, interest, post, message, task and find-data DAOs.
		case 47 :
			SqliteUserDao.clearAllTables(db);
			InterestDao.addLocationColumnAndClearData(db);
			com.caltavan.nn.data.post.PostDao.deleteAllTables(db);
			com.caltavan.nn.data.post.MessageDao.clearTables(db);
			ApiTaskDao.clearTable(db);
			com.caltavan.nn.data.post.FindDataDao.deleteAll(db);
			LocationDao.createLocationTable(db);

			oldVersion++;
		// This is the last case in the switch, so it runs at the end of every upgrade and of
		// onCreate.
		case 48:
			com.caltavan.nn.data.post.ClubScheduleDao.createScheduleTable(db);
			com.caltavan.nn.data.post.PostDao.addScheduleColumn(db);
			InterestDao.addColourColumn(db);
			ColourDao.createTable(db);
			oldVersion++;

		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {

	}
	
	/**
	 * Wraps the rebuild in one transaction. If any recreate call throws, setTransactionSuccessful
	 * is skipped and endTransaction rolls every step back.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NiuLogger.debug("Downgrading database from version " + oldVersion + " to version " + newVersion);
		
		db.beginTransaction();
		try {
			InterestDao.recreateTables(db);
			BannerDao.recreateTable(db);
			com.caltavan.nn.data.post.MessageDao.recreateTables(db);
			SqliteUserDao.recreateTables(db);
			com.caltavan.nn.data.post.PostDao.recreatePostTables(db);
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	// Helper methods
	
	public static String buildInsertSql(String table, ContentValues values) {
		// Writes values inline as literals rather than as bind placeholders. For example,
		// {name="a", age=3} on table t gives INSERT INTO t(name,age) VALUES ('a',3). Columns and
		// values come from the same valueSet pass, so they stay aligned whatever order
		// ContentValues iterates in.
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT");
		sql.append(" INTO ");
		sql.append(table);
		sql.append('(');
		
		// Null or empty values produce just INSERT INTO t() with no VALUES clause.
		final int size = (values != null && values.size() > 0) ? values.size() : 0;
		if (size > 0) {
			Object[] bindArgs = new Object[size];
			int i = 0;
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				String key = entry.getKey();
				sql.append(i > 0 ? "," : "");
				sql.append(key);
				bindArgs[i] = values.get(key);
				i++;
			}
			sql.append(')');
			sql.append(" VALUES (");
			for (i = 0; i < size; i++) {
				if (i > 0) sql.append(',');
				appendSqlLiteral(sql, bindArgs[i]);
			}
		}
		sql.append(')');
		
		return sql.toString();
	}

	/**
	 * Values are inlined through appendSqlLiteral, and whereClause is appended verbatim after
	 * WHERE only when it is non-empty; a null clause leaves a statement that matches every row.
	 * For example, {status=1} with "id=5" on table t gives UPDATE t SET status=1 WHERE id=5.
	 * values must be non-null.
	 */
	public static String buildUpdateSql(String table, ContentValues values, String whereClause, String[] whereArgs) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ");
		sql.append(table);
		sql.append(" SET ");
		
		// Appending sql segment with binding args
		int setValuesSize = values.size();
		int bindArgsSize = (whereArgs == null) ? setValuesSize : (setValuesSize + whereArgs.length);
		Object[] bindArgs = new Object[bindArgsSize];
		int i = 0;
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			final String key = entry.getKey();
			sql.append(i > 0 ? "," : "");
			sql.append(key);
			bindArgs[i++] = values.get(key);
			sql.append("=");
			appendSqlLiteral(sql, entry.getValue());
		}
		if (whereArgs != null) {
			for (i = setValuesSize; i < bindArgsSize; i++) {
				bindArgs[i] = whereArgs[i - setValuesSize];
			}
		}
		if (!TextUtils.isEmpty(whereClause)) {
			sql.append(" WHERE ");
			sql.append(whereClause);
		}
		
		return sql.toString();
	}

	/**
	 * Maps null to NULL, booleans to 1 or 0 and numbers to their toString form. Anything else
	 * becomes a single-quoted SQL string with embedded quotes doubled, so it's becomes 'it''s'.
	 */
	private static void appendSqlLiteral(StringBuilder sql, Object value) {
		if (value == null) {
			sql.append("NULL");
		} else if (value instanceof Boolean) {
			sql.append(((Boolean) value) ? '1' : '0');
		} else if (value instanceof Number) {
			sql.append(value);
		} else {
			DatabaseUtils.appendEscapedSQLString(sql, value.toString());
		}
	}
}
