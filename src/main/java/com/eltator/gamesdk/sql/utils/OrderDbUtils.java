/*
 * Keeps pending orders in a single SQLite table keyed by order id. getDefault returns one lazily
 * built instance through double-checked locking. The open helper is created on the first database
 * access from the application context, so a passed Activity is not retained. Both writes log and
 * swallow errors and return nothing, so callers cannot tell whether a save or delete took effect.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * 本地订单库：每个订单号一行，支付请求前写入，确认支付成功后删除
 */
public class OrderDbUtils {

    private static final String DB_NAME = "tw_order.db";
    private static final String TABLE = "tw_order";
    private static final String COLUMN_ORDER_ID = "orderId";
    private static final String COLUMN_PAY_PARAMS = "payParams";

    /**
     * volatile makes the double-checked creation publish a fully built instance to other threads.
     */
    private static volatile OrderDbUtils instance;
    private OrderDbHelper helper;

    public static OrderDbUtils getDefault() {
        if (instance == null) {
            synchronized (OrderDbUtils.class) {
                if (instance == null) {
                    instance = new OrderDbUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two threads cannot build two helpers; the helper caches the opened database,
     * so later calls reuse it.
     */
    private synchronized SQLiteDatabase getDb(Context context) {
        if (helper == null) {
            helper = new OrderDbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * 保存订单，同一订单号则覆盖
     */
    public void saveOrderInfo(Context context, Order order) {
        if (context == null || order == null || order.getOrderId() == null) {
            LogUtil.e("saveOrderInfo: order is null");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ORDER_ID, order.getOrderId());
            values.put(COLUMN_PAY_PARAMS, order.getPayParams());
            // Because orderId is the primary key, CONFLICT_REPLACE turns a second save of the same
            // id into an overwrite of payParams instead of an error.
            getDb(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.e("saveOrderInfo: " + e.getMessage());
        }
    }

    /**
     * 删除订单（支付成功后）
     */
    public void deleteOrderInfo(Context context, String orderId) {
        if (context == null || orderId == null) {
            return;
        }
        try {
            // Deleting an id that is not present removes zero rows and is not an error.
            getDb(context).delete(TABLE, COLUMN_ORDER_ID + "=?", new String[]{orderId});
        } catch (Exception e) {
            LogUtil.e("deleteOrderInfo: " + e.getMessage());
        }
    }

    private static class OrderDbHelper extends SQLiteOpenHelper {

        OrderDbHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so raising this number leaves the existing
            // table as it is.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_ORDER_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_PAY_PARAMS + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
