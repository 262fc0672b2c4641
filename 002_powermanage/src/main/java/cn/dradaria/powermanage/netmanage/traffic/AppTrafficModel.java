/*
 * Tracks one package's traffic in the SQLite tables of TrafficDatabaseHelper, keyed by the name
 * given at construction. On a refresh the caller runs loadCounters, which restores the last
 * cumulative readings from appcounter or inserts a zero row. It then runs recordTraffic, which
 * turns new TrafficStats readings into deltas and hands them to flushChanges; that method stores
 * the readings and adds the deltas to the daily and monthly rows. For display, accumulateTotals
 * replaces the in-memory counters with summed totals for the chosen time frame, so loadCounters
 * must run again before the next recordTraffic. All mutable figures live in arrays inherited from
 * TrafficRecord.
 */
package cn.dradaria.powermanage.netmanage.traffic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import cn.dradaria.powermanage.utils.TimeUtils;

import java.util.Calendar;

public final class AppTrafficModel extends TrafficRecord {

    /**
     * Sums over every matching row of a daily or monthly table, read by position in
     * queryTrafficTotals.
     */
    private static final String[] sumColumns = {
            "sum(app_rcv)", "sum(app_snd)"
    };
    private final String mName;
    /**
     * WHERE clause for the appcounter table, whose column is pkg_name; the daily and monthly
     * tables are filtered on pgk_name through buildSelection instead.
     */
    private final String nameSelection;

    public AppTrafficModel(String name) {
        mName = name;
        nameSelection = "pkg_name='" + name + "'";
    }

    /**
     * Persists the outcome of recordTraffic for one network type: 0 is mobile, 1 is wifi, and any
     * other value writes nothing. When the matching unchanged flag is set, only last_update moves
     * and the flag is cleared. Otherwise the last readings go to appcounter and the pending deltas
     * are added to both the daily and the monthly table.
     */
    private void flushChanges(SQLiteDatabase database, int netType) {
        float[] traffic = null;
        if (netType == 0) {
            if (mobileUnchanged) {
                Log.e("AppTrafficModel", "==UPDATE22");
                touchLastUpdate(database);
                mobileUnchanged = false;
            } else {
                Log.e("AppTrafficModel", "==UPDATE");
                traffic = mobileCounters;
                saveCounters(database, traffic);
                traffic = mobileDeltas;
                addTrafficRow(database, "appdailytraffic", traffic, netType);
                addTrafficRow(database, "appmonthtraffic", traffic, netType);
                // Zeroing the deltas after writing keeps a later flush from adding the same bytes
                // twice.
                mobileDeltas[0] = 0.0F;
                mobileDeltas[1] = 0.0F;
            }
        } else if (netType == 1) {
            if (wifiUnchanged) {
                touchLastUpdate(database);
                wifiUnchanged = false;
            } else {
                // Wifi readings go to last_wifi_rx and last_wifi_tx here because saveCounters
                // writes only the mobile columns.
                traffic = wifiCounters;
                ContentValues values = new ContentValues();
                values.put("pkg_name", mName);
                values.put("last_wifi_rx", traffic[0]);
                values.put("last_wifi_tx", traffic[1]);
                values.put("last_update", TimeUtils.formatIsoTime(Calendar.getInstance()));
                database.update("appcounter", values, nameSelection, null);
                traffic = wifiDeltas;
                addTrafficRow(database, "appdailytraffic", traffic, netType);
                addTrafficRow(database, "appmonthtraffic", traffic, netType);
                wifiDeltas[0] = 0.0F;
                wifiDeltas[1] = 0.0F;
            }
        }
    }

    /**
     * Adds delta[0] to app_rcv and delta[1] to app_snd in the row for this package and network
     * type, or inserts a row holding the delta when none exists. Example: a stored app_rcv of 1000
     * with a delta of 500 becomes 1500.
     */
    private void addTrafficRow(SQLiteDatabase database, String table, float[] delta, int netType) {
        ContentValues values = new ContentValues();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(database, null, buildSelection(netType).toString(), null, null, null, null);
        // Only the first matching row is read, but the update below writes the new values to every
        // row the selection matches.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            long received = cursor.getLong(cursor.getColumnIndex("app_rcv"));
            long sent = cursor.getLong(cursor.getColumnIndex("app_snd"));
            values.put("app_rcv", (float) received + delta[0]);
            values.put("app_snd", (float) sent + delta[1]);
            database.update(table, values, buildSelection(netType)
                    .toString(), null);
        } else {
            // pgk_name matches the column name in the daily and monthly schemas.
            values.put("pgk_name", mName);
            values.put("app_rcv", delta[0]);
            values.put("app_snd", delta[1]);
            values.put("net_type", netType);
            database.insert(table, null, values);
        }
        cursor.close();
    }

    /**
     * Replaces the counters of the given network type with totals for the current time frame: 1
     * sums appmonthtraffic, 3 sums appdailytraffic, and any other frame returns with nothing
     * changed. After this the counters no longer hold raw TrafficStats readings.
     */
    public final void accumulateTotals(SQLiteDatabase database,
            int netType) {
        switch (getTimeFrame()) {
            default:
                return;
            case 1:
                if (netType == 0) {
                    setMobileCounters(queryTrafficTotals(database, "appmonthtraffic", netType));
                }
                if (netType == 1) {
                    setWifiCounters(queryTrafficTotals(database, "appmonthtraffic", netType));
                }
                return;
            case 3:
                if (netType == 0) {
                    setMobileCounters(queryTrafficTotals(database, "appdailytraffic", netType));
                }
                if (netType == 1) {
                    setWifiCounters(queryTrafficTotals(database, "appdailytraffic", netType));

                }
        }
    }

    /**
     * Result index 0 holds sum(app_rcv) and index 1 holds sum(app_snd), in sumColumns order.
     */
    private float[] queryTrafficTotals(SQLiteDatabase db, String table, int type) {
        float[] totals = null;
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(table);
        Cursor cursor = query.query(db, sumColumns, buildSelection(type).toString(), null, null, null, null);
        try {
            // Both branches return a two-element array; with no matching row both totals are zero.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                totals = new float[2];
                totals[0] = cursor.getLong(0);
                totals[1] = cursor.getLong(1);
            } else {
                totals = new float[2];
                totals[0] = 0.0F;
                totals[1] = 0.0F;
            }
            return totals;
        } finally {
            cursor.close();
        }
    }

    /**
     * Filter for the daily and monthly tables with net_type written as a quoted value: type 1 and
     * name a give net_type='1' AND pgk_name='a'.
     */
    private StringBuilder buildSelection(int type) {
        return new StringBuilder()
                .append("net_type='" + type + "'")
                .append(" AND ")
                .append("pgk_name='" + mName + "'");
    }

    private Cursor queryCounterRow(SQLiteDatabase db) {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables("appcounter");
        return query.query(db, null, nameSelection, null, null, null, null);
    }

    /**
     * Used when a reading has not changed, so last_update still records the time of the latest
     * check.
     */
    private void touchLastUpdate(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("last_update", TimeUtils.formatIsoTime(Calendar.getInstance()));
        db.update("appcounter", values, nameSelection, null);
    }

    /**
     * Must run before recordTraffic, because it restores lastUpdate and the last mobile and wifi
     * readings that new readings are compared with.
     */
    public final void loadCounters(SQLiteDatabase db) {
        Cursor cursor = queryCounterRow(db);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastUpdate = TimeUtils.parseIsoTime(cursor.getString(cursor.getColumnIndex("last_update")));
            mobileCounters[0] = cursor.getLong(cursor.getColumnIndex("last_rx"));
            mobileCounters[1] = cursor.getLong(cursor.getColumnIndex("last_tx"));

            wifiCounters[0] = cursor.getLong(cursor.getColumnIndex("last_wifi_rx"));
            wifiCounters[1] = cursor.getLong(cursor.getColumnIndex("last_wifi_tx"));
        } else {
            Calendar nowDate = Calendar.getInstance();
            ContentValues values = new ContentValues();
            values.put("pkg_name", mName);
            values.put("last_rx", 0);
            values.put("last_tx", 0);
            values.put("last_wifi_rx", 0);
            values.put("last_wifi_tx", 0);
            values.put("last_update", TimeUtils.formatIsoTime(nowDate));
            db.insert("appcounter", null, values);
        }
        cursor.close();
    }

    /**
     * Turns cumulative readings for type 0 (mobile) or 1 (wifi) into deltas and flushes them; any
     * other type does nothing. It is synchronized, so two threads cannot update this model's
     * counters and deltas at once.
     */
    public final synchronized void recordTraffic(SQLiteDatabase database, long received,
            long sent, int characteristics) {
        Log.e("AppTrafficModel", "===tablename");
        // Negative readings, such as the -1 TrafficStats returns when a value is unsupported, are
        // clamped to zero.
        if (received < 0) {
            received = 0;
        }
        if (sent < 0) {
            sent = 0;

        }
        Calendar nowDate = Calendar.getInstance();
        // isNewDay has to run before lastUpdate is overwritten; afterwards it would compare the
        // current time with itself.
        boolean isNewDay = isNewDay(nowDate);
        lastUpdate = nowDate;
        if (characteristics == 0) {
            // Identical readings on the same day only touch last_update. On a new day they take
            // the write path with zero deltas, so addTrafficRow still runs and inserts a zero row
            // when the table has none for this package.
            if (received == mobileCounters[0] && sent == mobileCounters[1] && !isNewDay) {
                mobileUnchanged = true;
                flushChanges(database, characteristics);
            } else {
                // A reading below the stored one gives a zero delta instead of a negative one.
                // Example: with a stored rx of 1000, a reading of 1500 gives a delta of 500, while
                // a reading of 800 gives 0 and makes 800 the new baseline.
                if (received < mobileCounters[0]) {
                    mobileDeltas[0] = 0;
                } else {
                    mobileDeltas[0] = received - mobileCounters[0];
                }
                if (sent < mobileCounters[1]) {
                    mobileDeltas[1] = 0;
                } else {
                    mobileDeltas[1] = sent - mobileCounters[1];
                }
                mobileCounters[0] = received;
                mobileCounters[1] = sent;
                flushChanges(database, characteristics);
            }
        } else if (characteristics == 1) {
            if (received == wifiCounters[0] && sent == wifiCounters[1] && !isNewDay) {
                wifiUnchanged = true;
                flushChanges(database, characteristics);
            } else {
                if (received < wifiCounters[0]) {
                    wifiDeltas[0] = 0;
                } else {
                    wifiDeltas[0] = received - wifiCounters[0];
                }
                if (sent < wifiCounters[1]) {
                    wifiDeltas[1] = 0;
                } else {
                    wifiDeltas[1] = sent - wifiCounters[1];
                }
                wifiCounters[0] = received;
                wifiCounters[1] = sent;
                flushChanges(database, characteristics);
            }
        }
    }

    /**
     * Writes counters[0] and counters[1] to last_rx and last_tx with a fresh last_update, touching
     * only the mobile columns.
     */
    public final void saveCounters(SQLiteDatabase database, float[] counters) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", mName);
        values.put("last_rx", counters[0]);
        values.put("last_tx", counters[1]);
        values.put("last_update", TimeUtils.formatIsoTime(Calendar.getInstance()));
        database.update("appcounter", values, nameSelection, null);
    }

    /**
     * Inserts the same zero row as loadCounters when none exists, but reads nothing into memory.
     */
    public final void ensureCounterRow(SQLiteDatabase database) {
        Cursor cursor = queryCounterRow(database);
        if (cursor.getCount() > 0) {
            cursor.close();
        } else {
            Calendar nowDate = Calendar.getInstance();
            ContentValues values = new ContentValues();
            values.put("pkg_name", mName);
            values.put("last_rx", 0);
            values.put("last_tx", 0);
            values.put("last_wifi_rx", 0);
            values.put("last_wifi_tx", 0);
            values.put("last_update", TimeUtils.formatIsoTime(nowDate));
            database.insert("appcounter", null, values);
            cursor.close();
        }
    }

    public final String getName() {
        return mName;
    }

}
