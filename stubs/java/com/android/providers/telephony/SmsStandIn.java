/*
 * Keeps messages in an in-memory SQLite table. answer() writes the operator's reply through
 * insert, and query then reads it back from that same table.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS store (the telephony provider behind content://sms) and, on its far
 * side, the mobile operator's traffic-query SMS service; neither exists off a phone. Register it
 * for the authority "sms" (Robolectric.setupContentProvider). answer() takes a query SMS as sent
 * (number and text) and puts the operator's reply, made from the account figures it is given, into
 * the inbox. Each operator answers only its own query and starts its reply with the words the app
 * looks for (strings traffic_autocheck_startwith_*). Ids only grow, as in a phone's store.
 */
public class SmsStandIn extends ContentProvider {

    private static long lastId;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, type INTEGER, address TEXT, body TEXT,"
                + " date INTEGER, thread_id INTEGER, read INTEGER, protocol INTEGER)");
        return true;
    }

    /**
     * The operator's reply to a query SMS for an account of totalMb with usedMb used. China Mobile
     * gives all three figures, China Unicom used and remaining, China Telecom total and remaining.
     */
    public static void answer(Context context, String to, String text, float totalMb, float usedMb) {
        float left = totalMb - usedMb;
        String reply;
        if ("10086".equals(to) && "CXLL".equals(text)) {
            reply = "China Mobile: 本月套餐总流量" + totalMb + "M,已使用" + usedMb + "M,剩余" + left + "M";
        } else if ("10010".equals(to) && "CXLL".equals(text)) {
            reply = "China Unicom: 本月已用流量" + usedMb + "M，剩余流量" + left + "M";
        } else if ("10001".equals(to) && "108".equals(text)) {
            reply = "China Telecom: 您的套餐共" + totalMb + "M,剩余" + left + "M";
        } else {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("address", to);
        values.put("body", reply);
        values.put("date", System.currentTimeMillis());
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("_id", ++lastId);
        // Unlike the real provider, which takes the box from the uri, this stub marks every row as
        // received (type 1), whatever uri it is inserted under.
        values.put("type", 1);
        values.put("thread_id", 1);
        values.put("read", 0);
        values.put("protocol", 0);
        db.insert("sms", null, values);
        Uri row = ContentUris.withAppendedId(uri, lastId);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("sms", projection, selection, selectionArgs, null, null,
                sortOrder == null ? "date DESC" : sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("sms", "_id = ?", new String[] {Long.toString(ContentUris.parseId(uri))});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike the real provider, which updates the matching rows, this stub always returns 0
        // and changes nothing.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
