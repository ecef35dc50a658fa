/*
 * Stores orders in one SQLite table keyed by order id. addUnCompleteOrder opens its own helper,
 * inserts the row with completed set to 0 and closes the helper. getUnCompleteOrder looks up one
 * open order for a package. Inserting an order id that already exists replaces its row and resets
 * completed to 0.
 */
package com.talsavel.multiwechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The orders paid for making copies: order id, the package copied, and whether the order is
 * completed.
 */
public class OrderDataDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "orders.db";
    private static final String TABLE = "orders";

    public OrderDataDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // completed is an integer flag that is 0 while the order is open.
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, package TEXT NOT NULL,"
                + " completed INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the id of an uncompleted order for the package, or null when there is none
     */
    public String getUnCompleteOrder(String pkg) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"order_id"},
                "package = ? AND completed = 0", new String[]{pkg}, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void closeDB() {
        close();
    }

    public static void addUnCompleteOrder(Context context, String orderId, String pkg) {
        OrderDataDbHelper helper = new OrderDataDbHelper(context);
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("package", pkg);
        values.put("completed", 0);
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.closeDB();
    }
}
