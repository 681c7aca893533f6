/*
 * Stores four kinds of records in SQLite: products, links from a find record to its products,
 * stakes, and SP products. Each kind has a static CREATE TABLE method, a private mapper to
 * ContentValues and a mapper back from a Cursor. The public methods combine these mappers with raw
 * SQL and the BaseDao helpers. A product's winning user is stored only as winning_user_id and is
 * saved or loaded through the UserDao taken from DatabaseHelper. The clear methods and release
 * each run one DELETE, and the table each one empties is noted at that method.
 */
package com.caltavan.nn.data.post;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.SPProduct;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductDao extends BaseDao implements com.caltavan.nn.data.ProductDao {
    /**
     * Table names used by the mappers' callers; find_product has no constant and is spelled out in
     * SQL.
     */
    private static final String productTable= "product";
    private static final String stakeTable = "stake_tab";
    private static final String spProductTable = "sp_product";

    /**
     * Obtained from DatabaseHelper's static accessor when this DAO is constructed, not built from
     * the dbHelper passed to the constructor.
     */
    private UserDao userDao= DatabaseHelper.getUserDao();

    public ProductDao(DatabaseHelper dbHelper){
        super(dbHelper);
    }

    public static void createProductTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder sql=new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(productTable);
        sql.append("(");
        // The product table declares no key or unique column, so inserting an existing id adds a
        // second row. replaceProducts deletes the old row first to keep one row per id.
        sql.append("id").append(" INTEGER,");
        sql.append("description").append(" TEXT,");
        sql.append("icon").append(" TEXT,");
        sql.append("name").append(" TEXT,");
        sql.append("participant_num").append(" INTEGER,");
        sql.append("need_participant_num").append(" INTEGER,");
        sql.append("self_participant_num").append(" INTEGER,");
        sql.append("winning_code").append(" TEXT,");
        sql.append("winning_user_id").append(" INTEGER,");
        sql.append("gold").append(" TEXT,");
        sql.append("last_join_total_30").append(" TEXT,");
        sql.append("last_weather_total_3").append(" TEXT,");
        sql.append("status").append(" INTEGER");
        sql.append(")");
        sqLiteDatabase.execSQL(sql.toString());
    }

    /**
     * The winning user is stored only by id. When there is no winning user, winning_user_id is
     * omitted and stays NULL.
     */
    private ContentValues productToValues(Product product) {
        ContentValues contentValues=new ContentValues();
        contentValues.put("id",product.getId());
        User user = product.getWinning_user();
        if(user!=null){
            contentValues.put("winning_user_id", user.getId());
        }
        contentValues.put("description",product.getDescription());
        contentValues.put("icon",product.getIcon());
        contentValues.put("name",product.getName());
        contentValues.put("participant_num",product.getParticipant_num());
        contentValues.put("need_participant_num",product.getNeed_participant_num());
        contentValues.put("self_participant_num",product.getSelf_participant_num());
        contentValues.put("winning_code",product.getWinning_code());
        contentValues.put("gold",product.getGold());
        contentValues.put("last_join_total_30",product.getLast_join_total_30());
        contentValues.put("last_weather_total_3",product.getLast_weather_total_3());
        contentValues.put("status",product.getStatus());
        return contentValues;
    }

    public Product cursorToProduct(Cursor cursor){
        Product product=new Product();
        product.setId(cursor.getInt(cursor.getColumnIndex("id")));
        product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        product.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        product.setName(cursor.getString(cursor.getColumnIndex("name")));
        product.setParticipant_num(cursor.getInt(cursor.getColumnIndex("participant_num")));
        product.setNeed_participant_num(cursor.getInt(cursor.getColumnIndex("need_participant_num")));
        product.setSelf_participant_num(cursor.getInt(cursor.getColumnIndex("self_participant_num")));
        product.setWinning_code(cursor.getString(cursor.getColumnIndex("winning_code")));
        product.setGold(cursor.getString(cursor.getColumnIndex("gold")));
        product.setLast_join_total_30(cursor.getString(cursor.getColumnIndex("last_join_total_30")));
        product.setLast_weather_total_3(cursor.getString(cursor.getColumnIndex("last_weather_total_3")));
        product.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        // A NULL winning_user_id reads as 0. The user is attached only when userDao returns one;
        // otherwise winning_user keeps whatever value a new Product has.
        int uid=cursor.getInt(cursor.getColumnIndex("winning_user_id"));
        User user=userDao.getUser(uid);
        if(user!=null){
            product.setWinning_user(user);
        }
        return product;
    }
    public static void createFindProductTable(SQLiteDatabase sqLiteDatabase) {
        // Links a product id to a find id. Neither column is a key, so the same pair can be stored
        // twice unless it is deleted first, as replaceProducts does.
        String sql="CREATE TABLE IF NOT EXISTS find_product(id INTEGER,find_id INTEGER)";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * A null stake produces an empty ContentValues rather than an exception.
     */
    private ContentValues stakeToValues(Stake stake) {
        ContentValues contentValues = new ContentValues();
        if(stake != null){
            contentValues.put("id", stake.getId());
            contentValues.put("title", stake.getTitle());
            contentValues.put("gold_pool", stake.getGold_pool());
            contentValues.put("status", stake.getStatus());
            contentValues.put("win_status", stake.getWin_status());
            contentValues.put("bet_status", stake.getBet_status());
            contentValues.put("image", stake.getImage());
            contentValues.put("content", stake.getContent());
            contentValues.put("end_at", stake.getEnd_at());
            contentValues.put("content", stake.getContent());
            // The win_gold column is filled from getWin_goold and read back through setWin_goold
            // in cursorToStake.
            contentValues.put("win_gold",stake.getWin_goold());
        }
        return contentValues;
    }

    private  Stake cursorToStake(Cursor cursor){
        Stake stake = new Stake();
        stake.setId(cursor.getInt(cursor.getColumnIndex("id")));
        stake.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        stake.setGold_pool(cursor.getString(cursor.getColumnIndex("gold_pool")));
        stake.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        stake.setWin_status(cursor.getInt(cursor.getColumnIndex("win_status")));
        stake.setBet_status(cursor.getInt(cursor.getColumnIndex("bet_status")));
        stake.setImage(cursor.getString(cursor.getColumnIndex("image")));
        stake.setEnd_at(cursor.getString(cursor.getColumnIndex("end_at")));
        stake.setContent(cursor.getString(cursor.getColumnIndex("content")));
        stake.setWin_goold(cursor.getString(cursor.getColumnIndex("win_gold")));
        return stake;
    }

    /**
     * Creates both stake_tab and sp_product. The sp_product id is TEXT, matching SPProduct's
     * String id, while the other tables use INTEGER ids.
     */
    public static void createStakeTables(SQLiteDatabase db){
        String sql="CREATE TABLE IF NOT EXISTS stake_tab(" +
                "id INTEGER," +
                "title TEXT," +
                "gold_pool TEXT," +
                "status INTEGER," +
                "win_status INTEGER," +
                "bet_status INTEGER," +
                "image TEXT," +
                "content TEXT," +
                "end_at TEXT," +
                "win_gold TEXT)";
        db.execSQL(sql);
        String sql1="CREATE TABLE IF NOT EXISTS sp_product(" +
                "id TEXT," +
                "name TEXT," +
                "des TEXT," +
                "gold TEXT," +
                "money TEXT," +
                "value TEXT," +
                "is_active TEXT," +
                "created_at TEXT," +
                "icons TEXT)";
        db.execSQL(sql1);
    }

    /**
     * The icons column holds a JSON array as text. Gson parses it into a list, so
     * ["a.png","b.png"] becomes a two-element list.
     */
    private SPProduct cursorToSPProduct(Cursor cursor){
        SPProduct product = new SPProduct();
        product.setId(cursor.getString(cursor.getColumnIndex("id")));
        product.setName(cursor.getString(cursor.getColumnIndex("name")));
        product.setDes(cursor.getString(cursor.getColumnIndex("des")));
        product.setGold(cursor.getString(cursor.getColumnIndex("gold")));
        product.setMoney(cursor.getString(cursor.getColumnIndex("money")));
        product.setValue(cursor.getString(cursor.getColumnIndex("value")));
        product.setIs_active(cursor.getString(cursor.getColumnIndex("is_active")));
        product.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
        // A NULL icons column reads as null, and Gson returns null for null input, so the
        // product's icons list is null.
        String icons = cursor.getString(cursor.getColumnIndex("icons"));
        Type type = TypeToken.get(List.class).getType();
        Gson gson = new Gson();
        List<String> strings =  gson.fromJson(icons,type);
        product.setIcons(strings);
        return product;
    }

    private ContentValues spProductToValues(SPProduct spProduct){
        ContentValues contentValues = new ContentValues();
        if(spProduct != null) {
            contentValues.put("id", spProduct.getId());
            contentValues.put("name", spProduct.getName());
            contentValues.put("des", spProduct.getDes());
            contentValues.put("gold", spProduct.getGold());
            contentValues.put("value", spProduct.getValue());
            contentValues.put("money", spProduct.getMoney());
            contentValues.put("is_active", spProduct.getIs_active());
            contentValues.put("created_at", spProduct.getCreated_at());

            // When icons is null the column is omitted and stays NULL, which cursorToSPProduct
            // turns back into a null list.
            if(spProduct.getIcons() != null) {
                List<String> strings = spProduct.getIcons();
                Gson gson = new Gson();
                String str = gson.toJson(strings);
                contentValues.put("icons", str);
            }
        }
        return contentValues;
    }

    @Override
    public void saveProduct(Product product) {
        // A null product is ignored.
        if(product!=null){
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {
                ContentValues contentValues=productToValues(product);
                // The winning user is saved before the product row, so the winning_user_id written
                // with the product can be resolved by cursorToProduct.
                if(product.getWinning_user()!=null){
                    userDao.saveUser(product.getWinning_user());
                }
                insertRow(sqLiteDatabase,productTable,contentValues);
                // The transaction is marked successful only after both writes; if an exception
                // skips this line, endTransaction in the finally block rolls back.
                sqLiteDatabase.setTransactionSuccessful();
            }finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }

    @Override
    public Product getProduct(int id) {
        // Uses a bound argument; if duplicate rows share the id, the first one returned is used.
        String sql="select * from product where id = ?";
        String[] args=new String[]{String.valueOf(id)};
        Cursor cursor = rawQuery(sql, args);
        Product product=null;
        if(cursor.moveToFirst()){
            product=cursorToProduct(cursor);
        }
        cursor.close();
        return product;
    }

    @Override
    public void saveProducts(List<Product> products) {
        if(products!=null){
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {

                for(Product product:products){
                    if(product!=null){
                        ContentValues contentValues=productToValues(product);
                        insertRow(sqLiteDatabase,productTable,contentValues);
                    }

                }
                sqLiteDatabase.setTransactionSuccessful();
            }finally {
                sqLiteDatabase.endTransaction();
            }
        }

    }

    @Override
    public List<Product> getProducts() {
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        String sql = "SELECT * FROM product";
        Cursor cursor = query(sql);
        List<Product> productList=new ArrayList<>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            productList.add(cursorToProduct(cursor));
            cursor.moveToNext();
        }
        if(cursor != null ){
            cursor.close();
        }
        return productList;
    }

    // Empties the product, find_product, sp_product and stake_tab tables.
    @Override
    public void clearStakes() {
        String sql = "DELETE FROM product";
        execRaw(sql);
        clearProducts();
        release();
        clearSPProducts();
    }

    @Override
    public List<Product> findProducts(FindData findData) {
        // Each link row for this find id is turned into a product by getProduct. If no product row
        // has a linked id, null is added, so the list can contain null entries.
        String sql = "SELECT * FROM find_product WHERE find_id=?";
        String[] args = new String[]{String.valueOf(findData.getId())};
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, args);
        List<Product> products = new ArrayList<>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            int productID = cursor.getInt(cursor.getColumnIndex("id"));
            Product product = getProduct(productID);
            products.add(product);
            cursor.moveToNext();
        }
        if(cursor!=null) {
            cursor.close();
        }
        return products;
    }

    @Override
    public void replaceProducts(List<Product> products, FindData findData) {
        if (products != null) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                for (Product product : products) {
                    if (product != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", product.getId());
                        contentValues.put("find_id", findData.getId());
                        database.delete("find_product", "id=? AND find_id=?", new String[]{String.valueOf(product.getId()), String.valueOf(findData.getId())});
                        database.delete(productTable, "id=?", new String[]{String.valueOf(product.getId())});
                        database.replace("find_product", null, contentValues);
                        // saveProduct begins its own transaction, which nests inside this one. Its
                        // work is committed only when this outer transaction ends successfully.
                        saveProduct(product);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public void clearProducts() {
        // Empties find_product only; the product rows stay.
        String sql = "DELETE FROM find_product";
        execRaw(sql);
    }

    @Override
    public void saveStake(Stake stake) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // stake_tab declares no key, so replace finds no conflicting row and each call inserts a
        // new row.
        sqLiteDatabase.replace(stakeTable,null,stakeToValues(stake));
    }

    @Override
    public void saveStakes(List<Stake> stakes) {
        if(stakes != null) {
            // Each stake is written in its own statement, with no surrounding transaction.
            final int len = stakes.size();
            for (int i = 0; i < len; i++) {
                Stake stake = stakes.get(i);
                saveStake(stake);
            }
        }
    }

    @Override
    public Stake getStake(int id) {
        // Returns null when no row has this id. The transaction is begun only after rawQuery has
        // produced the cursor.
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "select * from stake_tab" + " where id = ?";
        String[] args = new String[]{String.valueOf(id)};
        Cursor cursor = sqLiteDatabase.rawQuery(sql,args);
        sqLiteDatabase.beginTransaction();
        Stake stake = null;
        if(cursor.moveToFirst()){
            stake = cursorToStake(cursor);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        return stake;
    }

    @Override
    public List<Stake> getStakes() {
        // cursorToStake always returns a new object, so every row is added to the list in the
        // cursor's order.
        List<Stake> stakes = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String sql = "select * from stake_tab";
        Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
        sqLiteDatabase.beginTransaction();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Stake stake = cursorToStake(cursor);
            if(stake != null){
                stakes.add(stake);
            }
            cursor.moveToNext();
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        return stakes;
    }

    @Override
    public void clearSPProducts() {
        // Empties stake_tab.
        String sql = "DELETE FROM stake_tab";
        execRaw(sql);
    }


    @Override
    public void saveSPProduct(SPProduct spProduct) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // sp_product also has no key, so this replace inserts a new row each time.
        sqLiteDatabase.replace(spProductTable,null,spProductToValues(spProduct));
    }

    @Override
    public void saveSPProducts(List<SPProduct> spProducts) {
        // The loop runs inside one transaction. saveSPProduct gets its database from the same
        // helper, which reuses the open instance, so its writes join this transaction.
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        if(spProducts != null){
            int length = spProducts.size();
            sqLiteDatabase.beginTransaction();
            for(int i=0;i<length;i++){
                SPProduct product = spProducts.get(i);
                saveSPProduct(product);
            }
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public List<SPProduct> getSPProducts() {
        // Each row is mapped by cursorToSPProduct, which also parses that row's icons JSON.
        List<SPProduct> spProducts = new ArrayList<>();
        String sql = "select * from sp_product";
        Cursor cursor = query(sql);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            SPProduct product = cursorToSPProduct(cursor);
            if(product != null){
                spProducts.add(product);
            }
            cursor.moveToNext();
        }
        return spProducts;
    }

    @Override
    public void release() {
        // Empties sp_product.
        String sql = "DELETE FROM sp_product";
        execRaw(sql);
    }
}
