/*
 * Keeps cached orders in one SQLite table behind a single shared instance. init builds the open
 * helper, and it must run before any other call because mHelper stays null until then. The insert
 * and update methods write a HuaweiOrderCacheModel through toValues. The three lookups each read
 * back, through queryNewest, the newest row whose given column matches. The table is created on
 * first open, and onUpgrade leaves it as it is when DATABASE_VERSION rises.
 */
package com.zeus.huawei.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zeus.huawei.database.model.HuaweiOrderCacheModel;

/**
 * The order cache: one table in the app's database, a row an order.
 */
public class HuaweiDatabaseManager {
    private static final String DATABASE_NAME = "huawei_order_cache.db";
    /**
     * Raising this makes the helper call onUpgrade, which is empty, so an existing table keeps its
     * old columns.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "huawei_order_cache";
    /**
     * Created eagerly; every caller shares this one helper, so a later init replaces it for all of
     * them.
     */
    private static final HuaweiDatabaseManager INSTANCE = new HuaweiDatabaseManager();

    private SQLiteOpenHelper mHelper;

    public static HuaweiDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Building the helper opens nothing: the database file is created, and onCreate runs, on
        // the first getReadableDatabase or getWritableDatabase call.
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id autoincrements, so a later insert gets a larger id, and queryNewest orders by
                // it. No other column is unique, so several rows can share a zeus order id or a
                // product id.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " zeus_order_id TEXT, game_order_id TEXT, channel_order_id TEXT, price INTEGER,"
                        + " product_id TEXT, product_name TEXT, developer_payload TEXT,"
                        + " in_app_purchase_data TEXT, in_app_data_signature TEXT, purchase_state INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each lookup returns only the newest match; older rows with the same value stay in the table
     * but are never returned.
     */
    public HuaweiOrderCacheModel queryHuaweiOrderCacheModel(String zeusOrderId) {
        return queryNewest("zeus_order_id", zeusOrderId);
    }

    public HuaweiOrderCacheModel queryOrderCacheModelByHuaweiOrderId(String channelOrderId) {
        return queryNewest("channel_order_id", channelOrderId);
    }

    public HuaweiOrderCacheModel queryOrderCacheModelByProductId(String productId) {
        return queryNewest("product_id", productId);
    }

    public void insertHuaweiOrderCacheModel(HuaweiOrderCacheModel model) {
        // insert returns the new row id, or -1 on failure, and that value is written back into the
        // model so that update can find the row later.
        model.setId(mHelper.getWritableDatabase().insert(TABLE, null, toValues(model)));
    }

    public void updateHuaweiOrderCacheModel(HuaweiOrderCacheModel model) {
        // Matches by id alone and rewrites every other column from the model, so fields left unset
        // overwrite stored values with null or 0. A model whose id is still 0 matches no row,
        // since autoincrement ids start at 1.
        mHelper.getWritableDatabase().update(TABLE, toValues(model), "id = ?",
                new String[]{String.valueOf(model.getId())});
    }

    /**
     * The newest row whose column holds value, or null.
     */
    private HuaweiOrderCacheModel queryNewest(String column, String value) {
        // value is bound as an argument, but column is concatenated into the SQL, so it must be
        // one of the fixed column names. Ordering by id descending with limit 1 yields only the
        // newest match.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, column + " = ?",
                new String[]{value}, null, null, "id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            HuaweiOrderCacheModel model = new HuaweiOrderCacheModel();
            // getColumnIndexOrThrow throws if a name is missing, so these names must match the
            // columns created in onCreate.
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            model.setZeusOrderId(cursor.getString(cursor.getColumnIndexOrThrow("zeus_order_id")));
            model.setGameOrderId(cursor.getString(cursor.getColumnIndexOrThrow("game_order_id")));
            model.setChannelOrderId(cursor.getString(cursor.getColumnIndexOrThrow("channel_order_id")));
            // A SQL NULL in an integer column reads back as 0 through getInt.
            model.setPrice(cursor.getInt(cursor.getColumnIndexOrThrow("price")));
            model.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("product_id")));
            model.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("product_name")));
            model.setDeveloperPayload(cursor.getString(cursor.getColumnIndexOrThrow("developer_payload")));
            model.setInAppPurchaseData(cursor.getString(cursor.getColumnIndexOrThrow("in_app_purchase_data")));
            model.setInAppDataSignature(cursor.getString(cursor.getColumnIndexOrThrow("in_app_data_signature")));
            model.setPurchaseState(cursor.getInt(cursor.getColumnIndexOrThrow("purchase_state")));
            return model;
        } finally {
            // Runs on both the empty and the found path.
            cursor.close();
        }
    }

    /**
     * Leaves out id, so insert lets SQLite assign it and update never changes it.
     */
    private static ContentValues toValues(HuaweiOrderCacheModel model) {
        ContentValues values = new ContentValues();
        values.put("zeus_order_id", model.getZeusOrderId());
        values.put("game_order_id", model.getGameOrderId());
        values.put("channel_order_id", model.getChannelOrderId());
        values.put("price", model.getPrice());
        values.put("product_id", model.getProductId());
        values.put("product_name", model.getProductName());
        values.put("developer_payload", model.getDeveloperPayload());
        values.put("in_app_purchase_data", model.getInAppPurchaseData());
        values.put("in_app_data_signature", model.getInAppDataSignature());
        values.put("purchase_state", model.getPurchaseState());
        return values;
    }
}
