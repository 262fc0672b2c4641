/*
 * Reads and writes power modes in the power_mode table and turns stored rows into label maps for
 * display. One shared instance opens a writable database through PowerModeDbHelper and keeps it
 * until close, which also clears the instance so the next getInstance opens it again. Rows are
 * read by column position in the order the helper's create statement defines, and every id-based
 * call places the given id straight into the where clause. getModeDetails lists every setting of
 * one mode, getModeDifferences lists only settings whose labels differ between two modes, and both
 * add a communication-module entry when mode id 4 is involved.
 */
package cn.dradaria.powermanage.mode;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.NumberParser;
import cn.dradaria.powermanage.utils.PowerModeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理系统电量模式
 */

public final class PowerModeManager {

    /**
     * Both are null after close until getInstance builds a new manager.
     */
    private PowerModeDbHelper dbHelper = null;
    private SQLiteDatabase database = null;
    /**
     * Shared instance, created lazily by getInstance and reset by close.
     */
    private static PowerModeManager instance = null;

    /**
     * Opens the writable database at once, so the first getInstance on a fresh install runs the
     * helper's onCreate and seeds the four default modes.
     */
    private PowerModeManager(Context context) {
        dbHelper = new PowerModeDbHelper(context);

        database = dbHelper.getWritableDatabase();
    }

    /**
     * The context from the first call is the one the helper keeps; later calls ignore their
     * context until close resets the instance.
     */
    public static PowerModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new PowerModeManager(context);
        }
        return instance;
    }

    /**
     * Writes every field except id, so SQLite assigns the next id; with only the four seeded rows
     * present, the new mode becomes id 5.
     */
    public void insertMode(PowerMode mode) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put(PowerModeDbHelper.COLUMNS_TITLE, mode.getTitle());
        values.put(PowerModeDbHelper.COLUMNS_SUMMARY, mode.getSummary());
        values.put(PowerModeDbHelper.COLUMNS_BRIGHTNESS, mode.getBrightness());
        values.put(PowerModeDbHelper.COLUMNS_OVERTIMEEXTINGUISH,
                mode.getOvertimeExtinguish());
        values.put(PowerModeDbHelper.COLUMNS_WIFISTATE, mode.getWifiState());
        values.put(PowerModeDbHelper.COLUMNS_NETWORKSTATE, mode.getNetwork());
        values.put(PowerModeDbHelper.COLUMNS_VIBRATESTATE, mode.getVibrate());
        values.put(PowerModeDbHelper.COLUMNS_BLUETOOTHSTATE,
                mode.getBluetooth());
        values.put(PowerModeDbHelper.COLUMNS_SYNCHRONIZATION,
                mode.getSynchronization());
        values.put(PowerModeDbHelper.COLUMNS_TOUCHFEEDBACK,
                mode.getTouchFeedback());
        values.put(PowerModeDbHelper.COLUMNS_SCREENAUTOROTATE,
                mode.getScreenAutoRotate());
        values.put(PowerModeDbHelper.COLUMNS_BREATHLIGHTALERT,
                mode.getBreathLightAlert());
        values.put(PowerModeDbHelper.COLUMNS_BREATHLIGHTLOWPOWERALERT,
                mode.getBreathLightLowPowerAlert());

        // The returned row id, or -1 on failure, is not kept, so callers must reload the modes to
        // learn the new id.
        database.insert(PowerModeDbHelper.TABLE_NAME,
                PowerModeDbHelper.COLUMNS_ID, values);

    }

    /**
     * Overwrites all thirteen setting columns of the row whose _id equals id; the mode's own id
     * field is ignored, and an id that matches no row changes nothing.
     */
    public void updateMode(PowerMode mode, String id) {
        ContentValues values = new ContentValues();

        values.put(PowerModeDbHelper.COLUMNS_TITLE, mode.getTitle());
        values.put(PowerModeDbHelper.COLUMNS_SUMMARY, mode.getSummary());
        values.put(PowerModeDbHelper.COLUMNS_BRIGHTNESS, mode.getBrightness());
        values.put(PowerModeDbHelper.COLUMNS_OVERTIMEEXTINGUISH,
                mode.getOvertimeExtinguish());
        values.put(PowerModeDbHelper.COLUMNS_WIFISTATE, mode.getWifiState());
        values.put(PowerModeDbHelper.COLUMNS_NETWORKSTATE, mode.getNetwork());
        values.put(PowerModeDbHelper.COLUMNS_VIBRATESTATE, mode.getVibrate());
        values.put(PowerModeDbHelper.COLUMNS_BLUETOOTHSTATE,
                mode.getBluetooth());
        values.put(PowerModeDbHelper.COLUMNS_SYNCHRONIZATION,
                mode.getSynchronization());
        values.put(PowerModeDbHelper.COLUMNS_TOUCHFEEDBACK,
                mode.getTouchFeedback());
        values.put(PowerModeDbHelper.COLUMNS_SCREENAUTOROTATE,
                mode.getScreenAutoRotate());
        values.put(PowerModeDbHelper.COLUMNS_BREATHLIGHTALERT,
                mode.getBreathLightAlert());
        values.put(PowerModeDbHelper.COLUMNS_BREATHLIGHTLOWPOWERALERT,
                mode.getBreathLightLowPowerAlert());
        // The id is concatenated into the clause as it stands, so it must be the numeric text form
        // of the key, such as "3".
        database.update(PowerModeDbHelper.TABLE_NAME, values,
                PowerModeDbHelper.COLUMNS_ID + "=" + id, null);
    }

    /**
     * Removes the row with that id; the remaining rows keep their ids, so deleting id 2 leaves a
     * gap rather than renumbering.
     */
    public void deleteMode(String id) {
        database.delete(PowerModeDbHelper.TABLE_NAME,
                PowerModeDbHelper.COLUMNS_ID + "=" + id, null);
    }

    /**
     * When no row matches, the returned mode keeps its defaults: null strings and zero numbers,
     * including a null id.
     */
    public PowerMode getMode(String id) {
        PowerMode mode = new PowerMode();
        Cursor cursor = null;
        cursor = database.query(PowerModeDbHelper.TABLE_NAME, null,
                PowerModeDbHelper.COLUMNS_ID + "=" + id, null, null, null, null);
        // Indexes 0 to 13 follow the helper's create statement: id, title, summary, brightness,
        // timeout, Wi-Fi, mobile data, vibrate, Bluetooth, sync, touch feedback, auto-rotate,
        // breath light alert, low-power breath light alert.
        if (cursor.moveToFirst()) {
            mode.setId(cursor.getString(0));
            mode.setTitle(cursor.getString(1));
            mode.setSummary(cursor.getString(2));
            mode.setBrightness(cursor.getInt(3));
            mode.setOvertimeExtinguish(cursor.getString(4));
            mode.setWifiState(cursor.getInt(5));
            mode.setNetwork(cursor.getInt(6));
            mode.setVibrate(cursor.getInt(7));
            mode.setBluetooth(cursor.getInt(8));
            mode.setSynchronization(cursor.getInt(9));
            mode.setTouchFeedback(cursor.getInt(10));
            mode.setScreenAutoRotate(cursor.getInt(11));
            mode.setBreathLightAlert(cursor.getInt(12));
            mode.setBreathLightLowPowerAlert(cursor.getInt(13));
        }
        // The cursor is closed on both the found and the not-found path before returning.
        cursor.close();
        return mode;
    }

    /**
     * Returns modes in the order the table query yields them, reading columns by the same
     * positions as getMode.
     */
    public List getAllModes() {

        List modeList = new ArrayList<PowerMode>();
        Cursor cursor = null;

        cursor = database.query(PowerModeDbHelper.TABLE_NAME, null, null, null,
                null, null, null);

        // The result of moveToFirst is not checked; on an empty table isAfterLast is already true,
        // so the loop is skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PowerMode mode = new PowerMode();
            mode.setId(cursor.getString(0));
            mode.setTitle(cursor.getString(1));
            mode.setSummary(cursor.getString(2));
            mode.setBrightness(cursor.getInt(3));
            mode.setOvertimeExtinguish(cursor.getString(4));
            mode.setWifiState(cursor.getInt(5));
            mode.setNetwork(cursor.getInt(6));
            mode.setVibrate(cursor.getInt(7));
            mode.setBluetooth(cursor.getInt(8));
            mode.setSynchronization(cursor.getInt(9));
            mode.setTouchFeedback(cursor.getInt(10));
            mode.setScreenAutoRotate(cursor.getInt(11));
            mode.setBreathLightAlert(cursor.getInt(12));
            mode.setBreathLightLowPowerAlert(cursor.getInt(13));
            modeList.add(mode);
            cursor.moveToNext();
        }
        cursor.close();
        return modeList;
    }

    /**
     * Counts rows by running a full-table query and reading the cursor's row count.
     */
    public int getModeCount() {
        Cursor cursor = null;

        cursor = database.query(PowerModeDbHelper.TABLE_NAME, null, null, null,
                null, null, null);

        int count = cursor.getCount();

        cursor.close();
        return count;
    }

    /**
     * Rewrites only the primary key; because getModeDetails and getModeDifferences test for the id
     * "4", moving a mode to or from id 4 changes whether it gets the communication-module entry.
     */
    public void changeModeId(String oldId, String newId) {
        ContentValues values = new ContentValues();

        values.put(PowerModeDbHelper.COLUMNS_ID, newId);

        database.update(PowerModeDbHelper.TABLE_NAME, values,
                PowerModeDbHelper.COLUMNS_ID + "=" + oldId, null);
    }

    /**
     * Builds one map per setting with keys "title" and "info", in the fixed order brightness,
     * timeout, Wi-Fi, mobile data, vibrate, Bluetooth, sync, touch feedback, auto-rotate, breath
     * light alert, low-power breath light alert. The id is the primary key and so matches at most
     * one row; the loop runs once, or not at all, giving an empty list for an unknown id.
     */
    public List getModeDetails(Context context, String id) {
        List details = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        cursor = database.query(PowerModeDbHelper.TABLE_NAME, null,
                PowerModeDbHelper.COLUMNS_ID + "=" + id, null, null, null, null);

        cursor.moveToFirst();
        while (!(cursor.isAfterLast())) {
            Map<String, String> mapDetail1 = new HashMap<String, String>();
            mapDetail1.put("title", context.getResources().getString(R.string.brightness1));
            String brightnessLabel = PowerModeSettings.getBrightnessLabel(context, cursor.getInt(3));
            mapDetail1.put("info", brightnessLabel);
            details.add(mapDetail1);

            Map<String, String> mapDetail2 = new HashMap<String, String>();
            mapDetail2.put("title", context.getResources().getString(R.string.overtimeextinguish1));
            // The timeout is stored as text, so it is parsed to a long before PowerModeSettings
            // maps it to a display entry.
            String overtimeExtinguish = PowerModeSettings.getOvertimeEntry(context, NumberParser.parseLongSafe(cursor.getString(4)));
            mapDetail2.put("info", overtimeExtinguish);
            details.add(mapDetail2);

            Map<String, String> mapDetail3 = new HashMap<String, String>();
            mapDetail3.put("title", context.getResources().getString(R.string.wifi1));
            // Wi-Fi and Bluetooth use their own label helpers because they hold platform state
            // constants; the other switches go through getSwitchText's zero-or-not rule.
            mapDetail3.put("info", getWifiText(context, cursor.getInt(5)));
            details.add(mapDetail3);

            Map<String, String> mapDetail4 = new HashMap<String, String>();
            mapDetail4.put("title", context.getResources().getString(R.string.data_networks1));
            mapDetail4.put("info", getSwitchText(context, cursor.getInt(6)));
            details.add(mapDetail4);

            Map<String, String> mapDetail5 = new HashMap<String, String>();
            mapDetail5.put("title", context.getResources().getString(R.string.vibrate1));
            mapDetail5.put("info", getSwitchText(context, cursor.getInt(7)));
            details.add(mapDetail5);

            Map<String, String> mapDetail6 = new HashMap<String, String>();
            mapDetail6.put("title", context.getResources().getString(R.string.bluetooth1));
            mapDetail6.put("info", getBluetoothText(context, cursor.getInt(8)));
            details.add(mapDetail6);

            Map<String, String> mapDetail7 = new HashMap<String, String>();
            mapDetail7.put("title", context.getResources().getString(R.string.synchronization1));
            mapDetail7.put("info", getSwitchText(context, cursor.getInt(9)));
            details.add(mapDetail7);

            Map<String, String> mapDetail8 = new HashMap<String, String>();
            mapDetail8.put("title", context.getResources().getString(R.string.touch_feedback1));
            mapDetail8.put("info", getSwitchText(context, cursor.getInt(10)));
            details.add(mapDetail8);

            Map<String, String> mapDetail9 = new HashMap<String, String>();
            mapDetail9.put("title", context.getResources().getString(R.string.screenautorotat1));
            mapDetail9.put("info", getSwitchText(context, cursor.getInt(11)));
            details.add(mapDetail9);

            Map<String, String> mapDetail10 = new HashMap<String, String>();
            mapDetail10.put("title", context.getResources().getString(R.string.breathlightalert1));
            mapDetail10.put("info", getSwitchText(context, cursor.getInt(12)));
            details.add(mapDetail10);

            Map<String, String> mapDetail11 = new HashMap<String, String>();
            mapDetail11.put("title", context.getResources().getString(R.string.breathlightlowpower1));
            mapDetail11.put("info", getSwitchText(context, cursor.getInt(13)));
            details.add(mapDetail11);

            // Mode 4 gets a twelfth entry saying the communication module is closed; this is
            // decided by comparing the id string, not any stored column.
            if (id.equals("4")) {
                Map<String, String> mapDetail12 = new HashMap<String, String>();
                mapDetail12.put("title", context.getResources().getString(R.string.communicationmodule));
                mapDetail12.put("info", context.getResources().getString(R.string.close));
                details.add(mapDetail12);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return details;
    }

    /**
     * Closes the database and the helper and clears the shared instance, so a later getInstance
     * builds a fresh manager; a reference to this manager held across close sees a null database.
     */
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        instance = null;
    }

    /**
     * Queries both rows and, for each setting, compares the display labels rather than the raw
     * values; it adds a map with "item_title" and a "dif_info" string built from
     * oldtonew_mode_detail only where the labels differ. For example, seeded ids 2 and 3 store
     * vibrate 1 and 0, so getSwitchText gives open and close and a vibrate entry is added. If
     * either id has no row, the loop body never runs and the list is empty.
     */
    public List getModeDifferences(Context context, String oldId, String newId) {
        List modeList = new ArrayList();
        Cursor cursorOld = null;
        Cursor cursorNew = null;
        cursorOld = database.query(PowerModeDbHelper.TABLE_NAME, null,
                PowerModeDbHelper.COLUMNS_ID + "=" + oldId, null, null, null, null);

        cursorNew = database.query(PowerModeDbHelper.TABLE_NAME, null,
                PowerModeDbHelper.COLUMNS_ID + "=" + newId, null, null, null, null);

        cursorOld.moveToFirst();
        cursorNew.moveToFirst();
        // Each id matches at most one row, so this runs at most once; it stops as soon as either
        // cursor is past its end.
        while (!(cursorOld.isAfterLast()) && !(cursorNew.isAfterLast())) {
            Map<String, String> map1 = new HashMap<String, String>();
            String brightnessOld = PowerModeSettings.getBrightnessLabel(context, cursorOld.getInt(3));
            String brightnessNew = PowerModeSettings.getBrightnessLabel(context, cursorNew.getInt(3));
            if (!brightnessOld.equals(brightnessNew)) {
                map1.put("item_title", context.getResources().getString(R.string.brightness1));
                String diffString1 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), brightnessOld, brightnessNew);
                map1.put("dif_info", diffString1);
                modeList.add(map1);
            }
            // The text column is read with getLong here, relying on SQLite to convert the stored
            // digits, whereas getModeDetails parses the string itself.
            String overtimeOld = PowerModeSettings.getOvertimeEntry(context, cursorOld.getLong(4));
            String overtimeNew = PowerModeSettings.getOvertimeEntry(context, cursorNew.getLong(4));
            if (!overtimeOld.equals(overtimeNew)) {
                Map<String, String> diffMap2 = new HashMap<String, String>();
                diffMap2.put("item_title", context.getResources().getString(R.string.overtimeextinguish1));
                String diffString2 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), overtimeOld, overtimeNew);
                diffMap2.put("dif_info", diffString2);
                modeList.add(diffMap2);
            }
            String wifiOld = getWifiText(context, cursorOld.getInt(5));
            String wifiNew = getWifiText(context, cursorNew.getInt(5));
            // Because labels are compared, values that map to the same text count as equal: an
            // enabling and an enabled Wi-Fi state both read as open and produce no entry.
            if (!wifiOld.equals(wifiNew)) {
                Map<String, String> diffMap3 = new HashMap<String, String>();
                diffMap3.put("item_title", context.getResources().getString(R.string.wifi1));
                String diffString3 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), wifiOld, wifiNew);
                diffMap3.put("dif_info", diffString3);
                modeList.add(diffMap3);
            }
            String mobileDataOld = getSwitchText(context, cursorOld.getInt(6));
            String mobileDataNew = getSwitchText(context, cursorNew.getInt(6));
            if (!mobileDataOld.equals(mobileDataNew)) {
                Map<String, String> diffMap4 = new HashMap<String, String>();
                diffMap4.put("item_title", context.getResources().getString(R.string.data_networks1));
                String diffString4 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), mobileDataOld, mobileDataNew);
                diffMap4.put("dif_info", diffString4);
                modeList.add(diffMap4);
            }
            String vibrateOld = getSwitchText(context, cursorOld.getInt(7));
            String vibrateNew = getSwitchText(context, cursorNew.getInt(7));
            if (!vibrateOld.equals(vibrateNew)) {
                Map<String, String> diffMap5 = new HashMap<String, String>();
                diffMap5.put("item_title", context.getResources().getString(R.string.vibrate1));
                String diffString5 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), vibrateOld, vibrateNew);
                diffMap5.put("dif_info", diffString5);
                modeList.add(diffMap5);
            }
            String bluetoothOld = getBluetoothText(context, cursorOld.getInt(8));
            String bluetoothNew = getBluetoothText(context, cursorNew.getInt(8));
            if (!bluetoothOld.equals(bluetoothNew)) {
                Map<String, String> diffMap6 = new HashMap<String, String>();
                diffMap6.put("item_title", context.getResources().getString(R.string.bluetooth1));
                String diffString6 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), bluetoothOld, bluetoothNew);
                diffMap6.put("dif_info", diffString6);
                modeList.add(diffMap6);
            }
            String synchronizationOld = getSwitchText(context, cursorOld.getInt(9));
            String synchronizationNew = getSwitchText(context, cursorNew.getInt(9));
            if (!synchronizationOld.equals(synchronizationNew)) {
                Map<String, String> diffMap7 = new HashMap<String, String>();
                diffMap7.put("item_title", context.getResources().getString(R.string.synchronization1));
                String diffString7 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), synchronizationOld, synchronizationNew);
                diffMap7.put("dif_info", diffString7);
                modeList.add(diffMap7);
            }
            String feedbackOld = getSwitchText(context, cursorOld.getInt(10));
            String feedbackNew = getSwitchText(context, cursorNew.getInt(10));
            if (!feedbackOld.equals(feedbackNew)) {
                Map<String, String> diffMap8 = new HashMap<String, String>();
                diffMap8.put("item_title", context.getResources().getString(R.string.touch_feedback1));
                String diffString8 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), feedbackOld, feedbackNew);
                diffMap8.put("dif_info", diffString8);
                modeList.add(diffMap8);
            }
            String autoRotateOld = getSwitchText(context, cursorOld.getInt(11));
            String autoRotateNew = getSwitchText(context, cursorNew.getInt(11));
            if (!autoRotateOld.equals(autoRotateNew)) {
                Map<String, String> diffMap9 = new HashMap<String, String>();
                diffMap9.put("item_title", context.getResources().getString(R.string.screenautorotat1));
                String diffString9 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), autoRotateOld, autoRotateNew);
                diffMap9.put("dif_info", diffString9);
                modeList.add(diffMap9);
            }
            String breathLightAlertOld = getSwitchText(context, cursorOld.getInt(12));
            String breathLightAlertNew = getSwitchText(context, cursorNew.getInt(12));
            if (!breathLightAlertOld.equals(breathLightAlertNew)) {
                Map<String, String> diffMap10 = new HashMap<String, String>();
                diffMap10.put("item_title", context.getResources().getString(R.string.breathlightalert1));
                String diffString10 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail), breathLightAlertOld, breathLightAlertNew);
                diffMap10.put("dif_info", diffString10);
                modeList.add(diffMap10);
            }
            String breathLightLowPowerAlertOld = getSwitchText(context, cursorOld.getInt(13));
            String breathLightLowPowerAlertNew = getSwitchText(context, cursorNew.getInt(13));

            if (!breathLightLowPowerAlertOld.equals(breathLightLowPowerAlertNew)) {
                Map<String, String> diffMap11 = new HashMap<String, String>();
                diffMap11.put("item_title", context.getResources().getString(R.string.breathlightlowpower1));

                String diffString11 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail),
                        breathLightLowPowerAlertOld,
                        breathLightLowPowerAlertNew);

                diffMap11.put("dif_info", diffString11);
                modeList.add(diffMap11);
            }
            // 模式 4 会关闭通讯模块
            if (oldId.equals("4") || newId.equals("4")) {
                // Reached when either mode is id 4; this entry is added whether or not any other
                // setting differs.
                Map<String, String> diffMap12 = new HashMap<String, String>();
                diffMap12.put("item_title", context.getResources().getString(R.string.communicationmodule));
                // These starting values are always replaced below, because one of the two ids is 4
                // whenever this block runs.
                String oldTmp = breathLightLowPowerAlertOld;
                String newTmp = breathLightLowPowerAlertNew;
                // Leaving mode 4 shows the module going from off to on, and entering it shows on
                // to off; if both ids are 4, this first branch applies.
                if (oldId.equals("4")) {
                    oldTmp = context.getResources().getString(R.string.capital_off);
                    newTmp = context.getResources().getString(R.string.capital_on);
                } else if (newId.equals("4")) {
                    oldTmp = context.getResources().getString(R.string.capital_on);
                    newTmp = context.getResources().getString(R.string.capital_off);
                }
                String diffString12 = String.format(context.getResources().getString(R.string.oldtonew_mode_detail),
                        oldTmp, newTmp);
                diffMap12.put("dif_info", diffString12);
                modeList.add(diffMap12);
            }
            // Both cursors advance together, so each pass compares rows at the same position.
            cursorOld.moveToNext();
            cursorNew.moveToNext();
        }
        cursorOld.close();
        cursorNew.close();
        return modeList;
    }
    /**
     * Zero is the only value read as closed; any other code, such as 1, reads as open.
     */
    private static String getSwitchText(Context context, int code) {
        String text;
        if (code == 0) {
            text = context.getResources().getString(R.string.close);
        } else {
            text = context.getResources().getString(R.string.open);
        }
        return text;
    }

    /**
     * Only WIFI_STATE_ENABLED and WIFI_STATE_ENABLING read as open; every other code reads as
     * closed.
     */
    private static String getWifiText(Context context, int code) {
        String text = "";
        if (code == WifiManager.WIFI_STATE_ENABLED || code == WifiManager.WIFI_STATE_ENABLING) {
            text = context.getResources().getString(R.string.open);
        } else {
            text = context.getResources()
                    .getString(R.string.close);
        }
        return text;
    }

    /**
     * Only STATE_ON and STATE_TURNING_ON read as open; every other code, including
     * STATE_TURNING_OFF, reads as closed.
     */
    private static String getBluetoothText(Context context, int code) {
        String ret = "";
        if (code == BluetoothAdapter.STATE_ON || code == BluetoothAdapter.STATE_TURNING_ON) {
            ret = context.getResources().getString(R.string.open);
        } else {
            ret = context.getResources().getString(R.string.close);
        }
        return ret;
    }

}
