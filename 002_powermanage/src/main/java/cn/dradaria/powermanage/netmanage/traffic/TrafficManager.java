/*
 * Coordinates traffic accounting through a singleton that owns the TrafficDatabaseHelper and two
 * in-memory lists: TrafficCounter records per network type and AppTrafficModel objects per
 * package. refreshTraffic and refreshAppTraffic sample TrafficStats. Before sampling, they clear
 * stored data when a date saved in SharedPreferences shows a new day, with further clearing when
 * DateUtil reports a bill day; after sampling, they save the current date. getAppRx and getAppTx
 * reuse the cached model for a package, reload its totals for the requested time frame and return
 * one figure, while getNetworkTotal reads the mobile record. The refresh methods and
 * recordAppTraffic are synchronized on the instance.
 */
package cn.dradaria.powermanage.netmanage.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.TrafficStats;

import cn.dradaria.powermanage.netmanage.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TrafficManager {

    private static final String DAILY_TABLE = "appdailytraffic";
    private static final String MONTHLY_TABLE = "appmonthtraffic";
    private Context appContext = null;
    private SQLiteOpenHelper dbHelper;
    /**
     * TrafficCounter records, created lazily; findOrCreateNetworkRecord returns an existing record
     * of type 0 or 1 before adding another.
     */
    private List networkRecords;

    public TrafficManager() {
    }

    /**
     * Reached only through getInstance; the helper opens the database when a method first asks for
     * it.
     */
    private TrafficManager(Context context) {
        appContext = context;
        dbHelper = new TrafficDatabaseHelper(context);
    }

    /**
     * Linear search by package name. A model with a null name ends the search early. When nothing
     * matches, a new model is created and appended after ensureCounterRow guarantees it an
     * appcounter row.
     */
    private AppTrafficModel findOrCreateAppModel(String pkgName) {
        Iterator iterator = ((mApps == null) ? Collections.EMPTY_LIST : Collections
                .unmodifiableList(mApps)).iterator();
        while (iterator.hasNext()) {
            AppTrafficModel appTrafficModel = (AppTrafficModel) iterator.next();
            if (appTrafficModel.getName() == null) {
                break;
            } else if (appTrafficModel.getName().equals(pkgName)) {
                return appTrafficModel;
            }
        }

        AppTrafficModel apptrafficModel = new AppTrafficModel(pkgName);
        if (mApps == null) {
            mApps = new ArrayList();
        }
        // The writable database stays open here; callers such as recordAppTraffic close it.
        apptrafficModel.ensureCounterRow(dbHelper.getWritableDatabase());
        mApps.add(apptrafficModel);
        return apptrafficModel;
    }

    /**
     * Cached AppTrafficModel objects, one per package found by findOrCreateAppModel; the list is
     * created on first use.
     */
    private List mApps;

    /**
     * Returns the cached record whose type equals characteristics. The scan stops at the first
     * record whose type is neither 0 nor 1. When nothing matches, a new TrafficCounter is appended
     * and returned.
     */
    private TrafficCounter findOrCreateNetworkRecord(int characteristics) {
        Iterator iterator = ((networkRecords == null) ? Collections.EMPTY_LIST
                : Collections.unmodifiableList(networkRecords)).iterator();
        while (iterator.hasNext()) {
            TrafficCounter trafficCounter = (TrafficCounter) iterator.next();
            if ((trafficCounter.getType() == 0 || trafficCounter.getType() == 1)) {
                if (trafficCounter.getType() == characteristics) {
                    return trafficCounter;
                }
            } else {
                break;
            }
        }

        TrafficCounter networkRecord = new TrafficCounter(characteristics, appContext);
        if (networkRecords == null) {
            networkRecords = new ArrayList();
        }
        networkRecords.add(networkRecord);
        return networkRecord;
    }

    /**
     * Loads the cached model, sets its time frame and replaces this network type's counters with
     * totals from the daily or monthly table, then closes the shared database. The returned model
     * therefore holds totals, not raw readings.
     */
    private synchronized AppTrafficModel recordAppTraffic(String pkgName, int timeFrame, int characteristics) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        AppTrafficModel appTrafficModel = findOrCreateAppModel(pkgName);
        appTrafficModel.setTimeFrame(timeFrame);
        appTrafficModel.accumulateTotals(database, characteristics);
        database.close();

        return appTrafficModel;
    }

    private static TrafficManager instance;

    /**
     * Created on the first call. The context from that call is kept in the static instance, and
     * contexts passed later are not used.
     */
    public static TrafficManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficManager(context);
        }
        return instance;
    }

    /**
     * Deletes every row of the daily table; refreshAppTraffic calls this on the first refresh of a
     * new day.
     */
    private void clearDailyTraffic() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from " + DAILY_TABLE + ";");
        database.close();
    }

    /**
     * Deletes every row of the monthly table; this happens only on a bill day.
     */
    private void clearMonthlyTraffic() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from " + MONTHLY_TABLE + ";");
        database.close();
    }

    /**
     * Returns "0" when the key was never written, which the refresh methods treat as no previous
     * update; a null context gives null.
     */
    public static String getStoredString(Context context, String spName, String spKey) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return preferences.getString(spKey, "0");
    }

    /**
     * commit writes synchronously, so the date is stored before the refresh method returns.
     */
    public static void putStoredString(Context context, String spName, String spKey, String spValue) {
        SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        preferences.edit().putString(spKey, spValue).commit();
    }

    /**
     * Frame 1 selects monthly totals and 3 daily totals. Type 0 returns mobile received bytes and
     * 1 wifi; any other type falls back to the mobile figure, which accumulateTotals does not
     * refresh for that type.
     */
    public final float getAppRx(String packageName, int frame, int characteristics) {
        AppTrafficModel trafficModel = recordAppTraffic(packageName, frame, characteristics);
        switch (characteristics) {
            case 0:
                return trafficModel.getMobileRx();

            case 1:
                return trafficModel.getWifiRx();
            default:
                return trafficModel.getMobileRx();
        }
    }

    /**
     * Same selection as getAppRx, returning sent bytes instead.
     */
    public final float getAppTx(String packageName, int frame, int characteristics) {
        AppTrafficModel trafficModel = recordAppTraffic(packageName, frame, characteristics);
        switch (characteristics) {
            case 0:
                return trafficModel.getMobileTx();

            case 1:
                return trafficModel.getWifiTx();
            default:
                return trafficModel.getMobileTx();
        }
    }

    /**
     * Works on the type-0 record: it sets and restores frame 1 and then returns the record's
     * mobile total.
     */
    public final float getNetworkTotal(int countFrame, int characteristics) {
        TrafficCounter networkRecord = findOrCreateNetworkRecord(0);
        networkRecord.setTimeFrame(1);
        networkRecord.restoreTotal(1);
        return networkRecord.getMobileTotal();
    }

    /**
     * 更新联网统计
     */
    public final synchronized void refreshTraffic(int characteristics) {

        // 本地储存的,上一次更新的时间
        String lastUpdateDateString = getStoredString(appContext,
                "LastUpdatePrefs_dev", "LastUpdateDate_dev");
        // Date checks run only when a date was stored earlier; on the very first refresh nothing
        // is deleted.
        if ("0".compareTo(lastUpdateDateString) != 0) {
            Calendar lastUpdatedCalendar = DateUtil.parseDate(lastUpdateDateString);
            // 当前时间
            Calendar currentCalendar = Calendar.getInstance();
            // On the first refresh of a new day that is also a bill day, the stored mobile counters
            // are deleted, also when this process holds no counter yet.
            if (DateUtil.isDifferentDay(lastUpdatedCalendar, currentCalendar)) {
                // 日期不同,需要清除数据
                if (DateUtil.isBillDay(appContext, currentCalendar)) {
                    findOrCreateNetworkRecord(characteristics);
                    if (networkRecords == null) {
                        // NOTHING!
                    } else {
                        Iterator records = networkRecords.iterator();
                        while (records.hasNext()) {
                            TrafficCounter networkRecord = (TrafficCounter) records.next();
                            networkRecord.delete();
                        }
                    }
                }
            }
        }

        // Type 0 is fed the mobile rx+tx sum; type 1 gets the non-mobile sum, total minus mobile
        // in each direction. Example: total rx 500, mobile rx 200, total tx 100 and mobile tx 40
        // give 360.
        TrafficCounter counter = findOrCreateNetworkRecord(characteristics);
        if (counter.getType() == 0) {
            counter.updateCounter(TrafficStats.getMobileRxBytes()
                    + TrafficStats.getMobileTxBytes(), 0, characteristics);
        } else if (counter.getType() == 1) {
            counter.updateCounter(TrafficStats.getTotalRxBytes()
                    - TrafficStats.getMobileRxBytes() + TrafficStats.getTotalTxBytes()
                    - TrafficStats.getMobileTxBytes(), 0, characteristics);
        }
        // 保存最后一次更新结束的时间
        putStoredString(appContext, "LastUpdatePrefs_dev", "LastUpdateDate_dev",
                DateUtil.formatDate(Calendar.getInstance()));

    }

    /**
     * Updates every app AppTrafficList reports for this network type. On a new day the daily table
     * is cleared, and on a bill day the monthly table as well, before fresh per-uid readings are
     * recorded. Its last-update date sits under its own preference key, separate from the one
     * refreshTraffic uses.
     */
    public final synchronized void refreshAppTraffic(int characteristics) {
        SQLiteDatabase database;
        // 本地储存的,上一次更新的时间
        String lastUpdateDateString = getStoredString(appContext,
                "LastUpdatePrefs", "LastUpdateDate");
        if ("0".compareTo(lastUpdateDateString) != 0) {
            Calendar lastUpdateDate = DateUtil.parseDate(lastUpdateDateString);
            // 当前时间
            Calendar nowDate = Calendar.getInstance();
            if (DateUtil.isDifferentDay(lastUpdateDate, nowDate)) {
                clearDailyTraffic();// 日期不同,需要清除数据
                if (DateUtil.isBillDay(appContext, nowDate)) {
                    clearMonthlyTraffic();
                }
            }
        }
        database = dbHelper.getWritableDatabase();
        List appInfoList = AppTrafficList.getAppTraffic(appContext, 3, characteristics);
        for (int i = 0; i < appInfoList.size(); i++) {
            // Apps for which TrafficStats returns -1 in both directions are skipped; when only one
            // direction is -1, recordTraffic clamps it to zero.
            if (TrafficStats.getUidRxBytes(((AppInfo) appInfoList.get(i)).uid) != -1
                    || TrafficStats
                            .getUidTxBytes(((AppInfo) appInfoList.get(i)).uid) != -1) {
                // 更新apprcv信息
                AppTrafficModel apptrafficModel = findOrCreateAppModel(((AppInfo) appInfoList
                        .get(i)).packageName);
                // Reopens the shared database if it was closed in the meantime, since other
                // methods here close it after each use.
                if (!database.isOpen()) {
                    database = dbHelper.getWritableDatabase();
                }
                // loadCounters must run before recordTraffic to restore the baseline readings,
                // which an earlier getAppRx or getAppTx may have replaced with totals.
                apptrafficModel.loadCounters(database);
                apptrafficModel.recordTraffic(database,
                        TrafficStats.getUidRxBytes(((AppInfo) appInfoList.get(i)).uid),
                        TrafficStats.getUidTxBytes(((AppInfo) appInfoList.get(i)).uid),
                        characteristics);

            }
        }
        // Closes the shared database; the next call reopens it through the helper.
        database.close();
        // 保存最后一次更新结束的时间
        putStoredString(appContext, "LastUpdatePrefs", "LastUpdateDate",
                DateUtil.formatDate(Calendar.getInstance()));
    }

}
