/*
 * Base state for traffic models: two-element arrays for mobile and wifi, with index 0 for received
 * and index 1 for sent bytes. The arrays hold either the last cumulative readings or summed
 * totals, depending on what the subclass did last. Alongside them sit pending deltas, unchanged
 * flags, the last update time and a time-frame code. Subclasses such as AppTrafficModel write the
 * protected fields directly, and the public accessors read the arrays.
 */
package cn.dradaria.powermanage.netmanage.traffic;

import java.util.Calendar;

public abstract class TrafficRecord {

    /**
     * Final, so the arrays are never replaced; the setters copy values into them.
     */
    protected final float[] mobileCounters;
    protected final float[] mobileDeltas;
    /**
     * Set when a reading matched the stored one, so the next flush only updates the timestamp;
     * that flush clears it.
     */
    protected boolean mobileUnchanged;
    protected Calendar lastUpdate;
    protected final float[] wifiCounters;
    protected final float[] wifiDeltas;
    protected boolean wifiUnchanged;

    /**
     * Time-frame code; AppTrafficModel treats 1 as monthly and 3 as daily, and the initial 0
     * selects neither.
     */
    private int mType;

    protected TrafficRecord() {
        mobileUnchanged = false;
        wifiUnchanged = false;
        mType = 0;
        mobileCounters = new float[2];
        mobileDeltas = new float[2];
        wifiCounters = new float[2];
        wifiDeltas = new float[2];
        mobileCounters[0] = 0.0f;
        mobileCounters[1] = 0.0f;
        mobileDeltas[0] = 0.0f;
        mobileDeltas[1] = 0.0f;
        wifiCounters[0] = 0.0f;
        wifiCounters[1] = 0.0f;
        wifiDeltas[0] = 0.0f;
        wifiDeltas[1] = 0.0f;
    }

    public final int getTimeFrame() {
        return mType;
    }

    /**
     * Copies counters[0] and counters[1] into the existing array; the argument needs at least two
     * elements.
     */
    public final void setMobileCounters(float[] counters) {
        int i = 0;
        while (i < 2) {
            if (mobileCounters[i] != counters[i]) {
                mobileCounters[i] = counters[i];
            }
            i++;
        }
    }

    public final float getMobileRx() {
        return mobileCounters[0];
    }

    public final float getMobileTx() {
        return mobileCounters[1];
    }

    public final void setTimeFrame(int timeFrame) {
        mType = timeFrame;
    }

    /**
     * Same element-wise copy as setMobileCounters, into the wifi array.
     */
    public final void setWifiCounters(float[] counters) {
        int i = 0;
        while (i < 2) {
            if (wifiCounters[i] != counters[i]) {
                wifiCounters[i] = counters[i];
            }
            i++;
        }
    }

    public final float getWifiRx() {
        return wifiCounters[0];
    }

    public final float getWifiTx() {
        return wifiCounters[1];
    }

    /**
     * Field 6 is Calendar.DAY_OF_YEAR and field 1 the year. This returns false when there was no
     * previous update.
     */
    protected final boolean isNewDay(Calendar calendar) {
        return (lastUpdate != null)
                && (lastUpdate.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR) || lastUpdate.get(Calendar.YEAR) != calendar.get(Calendar.YEAR));
    }

    /**
     * Received plus sent, e.g. 300 and 200 give 500.
     */
    public final float getMobileTotal() {
        return mobileCounters[0] + mobileCounters[1];
    }

}
