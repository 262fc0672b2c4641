/*
 * Creates and versions the SQLite file used for traffic accounting. Version 2 has three tables.
 * appcounter keeps each package's last cumulative mobile and wifi readings with the time of the
 * last update. appdailytraffic and appmonthtraffic hold sums per package and network type, and
 * name their package column pgk_name.
 */
package cn.dradaria.powermanage.netmanage.traffic;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TrafficDatabaseHelper extends SQLiteOpenHelper {

    public TrafficDatabaseHelper(Context context) {
        // Version 2 is the current schema; opening a version-1 file triggers onUpgrade.
        super(context, "NubiaTraffics.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            // Errors are logged rather than rethrown, so an exception stops the remaining CREATE
            // statements without aborting the open.
            database
                    .execSQL("CREATE TABLE appcounter (_id INTEGER PRIMARY KEY,pkg_name TEXT,last_rx LONG,last_tx LONG,last_update DATETIME,last_wifi_rx LONG,last_wifi_tx LONG);");
            database
                    .execSQL("CREATE TABLE appdailytraffic (_id INTEGER PRIMARY KEY,net_type INTEGER,pgk_name TEXT,app_snd LONG,app_rcv LONG);");
            database
                    .execSQL("CREATE TABLE appmonthtraffic (_id INTEGER PRIMARY KEY,net_type INTEGER,pgk_name TEXT,app_snd LONG,app_rcv LONG);");
        } catch (SQLException e) {
            Log.e("Traffic_DatabaseHelper", "create database error");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(getClass().getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Only an upgrade from version 1 drops and recreates the tables, losing all stored
        // traffic; databases at other old versions keep their schema.
        if (oldVersion == 1) {
            try {
                database.execSQL("DROP TABLE IF EXISTS appcounter");
                database.execSQL("DROP TABLE IF EXISTS appdailytraffic");
                database.execSQL("DROP TABLE IF EXISTS appmonthtraffic");
                onCreate(database);
            } catch (SQLException e) {
                Log.e("Traffic_DatabaseHelper", "onUpgrade database error");
            }
        }

    }

}
