/*
 * Opens the powermanage.db SQLite database and, when it is first created, builds the power_mode
 * table and seeds it with four modes: one copied from settings saved through PowerModeSettings and
 * three with fixed values. Column names are package-private constants so PowerModeManager can
 * build queries; that class also reads columns by position, so the column order in the create
 * statement is part of the contract. A version bump drops the table and rebuilds it from scratch.
 */
package cn.dradaria.powermanage.mode;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiManager;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PowerModeSettings;

/**
 * 电量模式数据库
 */

public final class PowerModeDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "powermanage.db";
    static final String TABLE_NAME = "power_mode";
    /**
     * Declared integer primary key, so SQLite assigns ids 1, 2, 3 and onward when rows are
     * inserted without one.
     */
    static final String COLUMNS_ID = "_id";
    static final String COLUMNS_TITLE = "title";
    static final String COLUMNS_SUMMARY = "summary";
    static final String COLUMNS_BRIGHTNESS = "brightness";
    static final String COLUMNS_OVERTIMEEXTINGUISH = "overtimeextinguish";
    static final String COLUMNS_WIFISTATE = "wifi";
    static final String COLUMNS_NETWORKSTATE = "network";
    static final String COLUMNS_VIBRATESTATE = "vibrate";
    static final String COLUMNS_BLUETOOTHSTATE = "bluetooth";
    static final String COLUMNS_SYNCHRONIZATION = "synchronization";
    static final String COLUMNS_TOUCHFEEDBACK = "touchfeedback";
    static final String COLUMNS_SCREENAUTOROTATE = "screenautorotate";
    static final String COLUMNS_BREATHLIGHTALERT = "breathlightalert";
    static final String COLUMNS_BREATHLIGHTLOWPOWERALERT = "breathlightlowpoweralert";
    
    /**
     * Kept so onCreate can load localized titles and summaries for the seeded rows.
     */
    private Context mContext;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes and
     * reseeds the table.
     */
    private static final int VERSION = 1;

    public PowerModeDbHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, VERSION);
        mContext = ctx;
    }

    /**
     * Runs when the database file is first created; the four inserts run in a fixed order, so each
     * seeded mode gets a predictable id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here sets the positions 0 to 13 that PowerModeManager reads with getString
        // and getInt, so inserting or moving a column shifts every index there.
        String sql = "create table if not exists " + TABLE_NAME + "("
                + COLUMNS_ID + " integer primary key," + COLUMNS_TITLE
                + " text," + COLUMNS_SUMMARY + " text," + COLUMNS_BRIGHTNESS
                + " Integer," + COLUMNS_OVERTIMEEXTINGUISH + " text,"
                + COLUMNS_WIFISTATE + " Integer," + COLUMNS_NETWORKSTATE
                + " Integer," + COLUMNS_VIBRATESTATE + " Integer,"
                + COLUMNS_BLUETOOTHSTATE + " Integer," + COLUMNS_SYNCHRONIZATION
                + " Integer," + COLUMNS_TOUCHFEEDBACK + " Integer,"
                + COLUMNS_SCREENAUTOROTATE + " Integer,"
                + COLUMNS_BREATHLIGHTALERT + " Integer,"
                + COLUMNS_BREATHLIGHTLOWPOWERALERT + " Integer)";

        db.execSQL(sql);

        ContentValues values = new ContentValues();
        values.clear();

        // The first row snapshots the current values saved through PowerModeSettings; in a fresh
        // table it receives id 1.
        values.put(COLUMNS_TITLE, mContext.getString(R.string.origin_mode));
        values.put(COLUMNS_SUMMARY, mContext.getString(R.string.origin_mode_status));
        values.put(COLUMNS_BRIGHTNESS, PowerModeSettings.getSavedBrightness());
        values.put(COLUMNS_OVERTIMEEXTINGUISH, PowerModeSettings.getSavedScreenTimeout());
        values.put(COLUMNS_WIFISTATE, PowerModeSettings.getSavedWifiState());
        values.put(COLUMNS_NETWORKSTATE,
                PowerModeSettings.getSavedMobileData());
        values.put(COLUMNS_VIBRATESTATE, PowerModeSettings.getSavedVibrate());
        values.put(COLUMNS_BLUETOOTHSTATE,
                PowerModeSettings.getSavedBluetoothState());
        values.put(COLUMNS_SYNCHRONIZATION, PowerModeSettings.getSavedSyncState());
        values.put(COLUMNS_TOUCHFEEDBACK, PowerModeSettings.getSavedHaptic());
        values.put(COLUMNS_SCREENAUTOROTATE,
                PowerModeSettings.getSavedAutoRotate());
        values.put(COLUMNS_BREATHLIGHTALERT, PowerModeSettings.getSavedLedMiss());
        values.put(COLUMNS_BREATHLIGHTLOWPOWERALERT,
                PowerModeSettings.getSavedLedLowBattery());

        // Passing the id column as the null-column hack lets an insert with empty values still
        // produce a row; the id itself is left to SQLite.
        db.insert(TABLE_NAME, COLUMNS_ID, values);

        values.clear();
        // The second row uses fixed values and gets id 2; its screen timeout number lands in a
        // text column, where SQLite stores it as the string "30000".
        values.put(COLUMNS_TITLE, mContext.getString(R.string.optimum_save_power));
        values.put(COLUMNS_SUMMARY, mContext.getString(R.string.optimum_mode_status));
        values.put(COLUMNS_BRIGHTNESS, -1);
        values.put(COLUMNS_OVERTIMEEXTINGUISH, 30000);
        values.put(COLUMNS_WIFISTATE, WifiManager.WIFI_STATE_DISABLED);
        values.put(COLUMNS_NETWORKSTATE, 0);
        values.put(COLUMNS_VIBRATESTATE, 1);
        values.put(COLUMNS_BLUETOOTHSTATE, BluetoothAdapter.STATE_OFF);
        values.put(COLUMNS_SYNCHRONIZATION, 0);
        values.put(COLUMNS_TOUCHFEEDBACK, 0);
        values.put(COLUMNS_SCREENAUTOROTATE, 0);
        values.put(COLUMNS_BREATHLIGHTALERT, 1);
        values.put(COLUMNS_BREATHLIGHTLOWPOWERALERT, 0);

        db.insert(TABLE_NAME, COLUMNS_ID, values);

        values.clear();
        // The third row, id 3, matches the second except for brightness 43, a 15000 timeout and
        // vibrate off.
        values.put(COLUMNS_TITLE, mContext.getString(R.string.limitation_power_mode));
        values.put(COLUMNS_SUMMARY, mContext.getString(R.string.limitation_mode_status));
        values.put(COLUMNS_BRIGHTNESS, 43);
        values.put(COLUMNS_OVERTIMEEXTINGUISH, 15000);
        values.put(COLUMNS_WIFISTATE, WifiManager.WIFI_STATE_DISABLED);
        values.put(COLUMNS_NETWORKSTATE, 0);
        values.put(COLUMNS_VIBRATESTATE, 0);
        values.put(COLUMNS_BLUETOOTHSTATE, BluetoothAdapter.STATE_OFF);
        values.put(COLUMNS_SYNCHRONIZATION, 0);
        values.put(COLUMNS_TOUCHFEEDBACK, 0);
        values.put(COLUMNS_SCREENAUTOROTATE, 0);
        values.put(COLUMNS_BREATHLIGHTALERT, 1);
        values.put(COLUMNS_BREATHLIGHTLOWPOWERALERT, 0);

        db.insert(TABLE_NAME, COLUMNS_ID, values);

        values.clear();
        // The fourth row gets id 4, the id PowerModeManager singles out for a communication-module
        // entry; it differs from the third only in brightness 20 and breath light alert off.
        values.put(COLUMNS_TITLE, mContext.getString(R.string.alarm_clock_mode));
        values.put(COLUMNS_SUMMARY, mContext.getString(R.string.alarmclock_mode_status));
        values.put(COLUMNS_BRIGHTNESS, 20);
        values.put(COLUMNS_OVERTIMEEXTINGUISH, 15000);
        values.put(COLUMNS_WIFISTATE, WifiManager.WIFI_STATE_DISABLED);
        values.put(COLUMNS_NETWORKSTATE, 0);
        values.put(COLUMNS_VIBRATESTATE, 0);
        values.put(COLUMNS_BLUETOOTHSTATE, BluetoothAdapter.STATE_OFF);
        values.put(COLUMNS_SYNCHRONIZATION, 0);
        values.put(COLUMNS_TOUCHFEEDBACK, 0);
        values.put(COLUMNS_SCREENAUTOROTATE, 0);
        values.put(COLUMNS_BREATHLIGHTALERT, 0);
        values.put(COLUMNS_BREATHLIGHTLOWPOWERALERT, 0);

        db.insert(TABLE_NAME, COLUMNS_ID, values);
    }

    /**
     * Rows added or changed through PowerModeManager are lost: the table is dropped and the four
     * defaults are inserted again, with ids restarting at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
