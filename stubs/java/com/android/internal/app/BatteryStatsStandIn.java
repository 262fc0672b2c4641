/*
 * Serves canned per-uid health snapshots over a raw Binder transaction: setUid builds a
 * HealthStatsWriter for each uid, and onTransact parcels those writers back to the caller.
 */
package com.android.internal.app;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.health.HealthStatsParceler;
import android.os.health.HealthStatsWriter;
import android.os.health.PackageHealthStats;
import android.os.health.TimerStat;
import android.os.health.UidHealthStats;
import android.util.SparseArray;

/**
 * Stand-in for the phone's "batterystats" system service (IBatteryStats), which no machine but a
 * phone has. It answers the one call the app makes, takeUidSnapshots, from the per-uid figures it
 * is given with setUid; a uid it was given nothing for gets an empty snapshot, as an app with no
 * recorded use does on a phone. Register it under "batterystats" with ServiceManager.addService.
 */
public class BatteryStatsStandIn extends Binder {

    private final SparseArray<HealthStatsWriter> snapshots = new SparseArray<HealthStatsWriter>();

    /**
     * The figures of one uid since the last charge: CPU time, partial wakelock time and sensor time
     * in ms, the wake-up alarms of its package, and the bytes it received and sent over Wi-Fi.
     */
    public void setUid(int uid, String packageName, long cpuMs, long wakelockMs, int wakeUps,
            long sensorMs, long rxBytes, long txBytes) {
        HealthStatsWriter uidStats = new HealthStatsWriter(UidHealthStats.CONSTANTS);
        uidStats.addMeasurement(UidHealthStats.MEASUREMENT_USER_CPU_TIME_MS, cpuMs);
        // Unlike the real service, which counts each acquisition, this stub always gives the
        // wakelock and sensor timers a count of 1, whatever their time.
        uidStats.addTimers(UidHealthStats.TIMERS_WAKELOCKS_PARTIAL, packageName, new TimerStat(1, wakelockMs));
        uidStats.addTimers(UidHealthStats.TIMERS_SENSORS, packageName, new TimerStat(1, sensorMs));
        uidStats.addMeasurement(UidHealthStats.MEASUREMENT_WIFI_RX_BYTES, rxBytes);
        uidStats.addMeasurement(UidHealthStats.MEASUREMENT_WIFI_TX_BYTES, txBytes);
        HealthStatsWriter packageStats = new HealthStatsWriter(PackageHealthStats.CONSTANTS);
        packageStats.addMeasurements(PackageHealthStats.MEASUREMENTS_WAKEUP_ALARMS_COUNT, packageName, wakeUps);
        uidStats.addStats(UidHealthStats.STATS_PACKAGES, packageName, packageStats);
        snapshots.put(uid, uidStats);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only takeUidSnapshots is answered here, unlike the real service. Every other
        // IBatteryStats call falls to Binder.onTransact, which does not handle it.
        if (code != IBatteryStats.Stub.TRANSACTION_takeUidSnapshots) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(IBatteryStats.Stub.DESCRIPTOR);
        int[] uids = data.createIntArray();
        HealthStatsParceler[] result = new HealthStatsParceler[uids.length];
        for (int i = 0; i < uids.length; i++) {
            HealthStatsWriter stats = snapshots.get(uids[i]);
            result[i] = new HealthStatsParceler(stats != null ? stats : new HealthStatsWriter(UidHealthStats.CONSTANTS));
        }
        reply.writeNoException();
        reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        return true;
    }
}
