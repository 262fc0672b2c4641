/*
 * Keeps stored mobile and Wi-Fi byte counters in step with new readings and adds the growth to
 * stored totals. updateCounter compares a received-byte reading with the counter last stored
 * through TrafficManager and puts the growth in the inherited delta arrays. It then calls update
 * or updateWifi, which write the current time, the new counter and the running total. restoreTotal
 * loads a stored total back into the inherited counter arrays, and delete resets the stored mobile
 * values. The stored counter is what carries state from one call to the next.
 */
package cn.dradaria.powermanage.netmanage.traffic;

import android.content.Context;

import java.util.Calendar;

import cn.dradaria.powermanage.netmanage.util.DateUtil;
import cn.dradaria.powermanage.utils.NumberParser;
import cn.dradaria.powermanage.utils.PreferenceHelper;

public final class TrafficCounter extends TrafficRecord {

    /**
     * Set at construction. restoreTotal chooses its source by this value: 0 for mobile, 1 for
     * Wi-Fi.
     */
    private final int type;
    private Context mContext;

    public TrafficCounter(int type, Context context) {
        this.type = type;
        this.mContext = context;
    }

    /**
     * In the unchanged case only the timestamp is written and the flag is cleared. Otherwise the
     * counter is stored, the delta is added to wifi_total, and the delta is zeroed so a later call
     * cannot add it twice.
     */
    private void updateWifi() {
        if (wifiUnchanged) {
            Calendar current = Calendar.getInstance();
            String currentDate = DateUtil.formatDateTime(current);
            TrafficManager.putStoredString(mContext, "wifi_counter_datename", "wifi_counter_datevalue", currentDate);
            wifiUnchanged = false;
        } else {
            float new_wifi_counter_name = wifiCounters[0];

            Calendar current = Calendar.getInstance();
            String currentDate = DateUtil.formatDateTime(current);
            TrafficManager.putStoredString(mContext, "wifi_counter_datename", "wifi_counter_datevalue", currentDate);

            TrafficManager.putStoredString(mContext, "wifi_counter_name", "wifi_counter_value", Float.toString(new_wifi_counter_name));
            String sWifiTotal = TrafficManager.getStoredString(mContext, "wifi_total", "wifi_total_value");
            float lWifiTotal = NumberParser.parseFloatSafe(sWifiTotal);
            // Worked: a stored total of 7000 and a delta of 3000 give 10000, written back as a
            // float string.
            float new_wifi_counter_total = lWifiTotal + wifiDeltas[0];
            TrafficManager.putStoredString(mContext, "wifi_total", "wifi_total_value", Float.toString(new_wifi_counter_total));

            TrafficManager.putStoredString(mContext, "wifi_date_name", "wifi_date_value", Long.toString(1));
            wifiDeltas[0] = 0;
        }
    }

    /**
     * Mobile counterpart of updateWifi. Besides gprs_total, the delta is also added to the float
     * preference msg_check_value, which restoreTotal loads for mobile and delete resets.
     */
    private void update() {
        if (mobileUnchanged) {
            Calendar current = Calendar.getInstance();
            String currentDate = DateUtil.formatDateTime(current);
            TrafficManager.putStoredString(mContext, "gprs_counter_datename", "gprs_counter_datevalue", currentDate);
            mobileUnchanged = false;
        } else {

            float new_gprs_counter_name = mobileCounters[0];

            Calendar current = Calendar.getInstance();
            String currentDate = DateUtil.formatDateTime(current);
            TrafficManager.putStoredString(mContext, "gprs_counter_datename", "gprs_counter_datevalue", currentDate);
            TrafficManager.putStoredString(mContext, "gprs_counter_name", "gprs_counter_value", Float.toString(new_gprs_counter_name));

            String gsmKey = "msg_check_value";
            float gsmValue = PreferenceHelper.getFloat(mContext, gsmKey, 0.0F);

            float gprs_total = NumberParser.parseFloatSafe(TrafficManager.getStoredString(mContext, "gprs_total", "gprs_total_value"));
            gprs_total += mobileDeltas[0];
            gsmValue += mobileDeltas[0];
            PreferenceHelper.setFloat(mContext, gsmKey, gsmValue);

            TrafficManager.putStoredString(mContext, "gprs_total", "gprs_total_value", Float.toString(gprs_total));

            TrafficManager.putStoredString(mContext, "gprs_date_name", "gprs_date_value", Long.toString(1));

            mobileDeltas[0] = 0;
        }
    }

    /**
     * Only received and type drive the result. A negative reading is clamped to 0. The previous
     * counter is reparsed from storage on each call rather than taken from the arrays.
     */
    public final void updateCounter(long received, long sent, int type) {
        float RxBytes = 0;
        float TxBytes = 0;

        if (received < 0) {
            received = 0;
        }

        Calendar current = Calendar.getInstance();
        boolean newDate = isNewDay(current);

        lastUpdate = current;
        if (type == 0) {
            String gprs_counter = TrafficManager.getStoredString(mContext, "gprs_counter_name", "gprs_counter_value");
            mobileCounters[0] = NumberParser.parseFloatSafe(gprs_counter);
            mobileCounters[1] = TxBytes;
            // The unchanged path needs the reading to equal the stored counter and no new day. A
            // new day forces the changed path even at equal readings, and that path then stores a
            // delta of 0.
            if (received == mobileCounters[0] && TxBytes == mobileCounters[1] && !newDate) {
                mobileUnchanged = true;
                update();
            } else {
                // A reading below the stored counter is counted in full as growth from zero.
                // Stored 5000 and reading 2000 give a delta of 2000, while reading 8000 gives
                // 3000.
                if (received < mobileCounters[0]) {
                    mobileDeltas[0] = 0 + received;
                } else {
                    mobileDeltas[0] = 0 + (received - mobileCounters[0]);
                }

                if (TxBytes < mobileCounters[1]) {
                    mobileDeltas[1] = 0 + TxBytes;
                } else {
                    mobileDeltas[1] = 0 + (TxBytes - mobileCounters[1]);
                }
                mobileCounters[0] = received;
                mobileCounters[1] = TxBytes;
                update();
            }
        } else if (type == 1) {
            String wifi_counter = TrafficManager.getStoredString(mContext, "wifi_counter_name", "wifi_counter_value");
            wifiCounters[0] = NumberParser.parseFloatSafe(wifi_counter);
            wifiCounters[1] = RxBytes;
            if (received == wifiCounters[0] && RxBytes == wifiCounters[1] && !newDate) {
                wifiUnchanged = true;
                updateWifi();
            } else {
                // Unlike the mobile path, a Wi-Fi reading below the stored counter adds nothing.
                // Stored 5000 and reading 2000 give a delta of 0, and 2000 becomes the new stored
                // counter.
                if (received < wifiCounters[0]) {
                    wifiDeltas[0] = 0;
                } else {
                    wifiDeltas[0] = 0 + (received - wifiCounters[0]);
                }

                if (RxBytes < wifiCounters[1]) {
                    wifiDeltas[1] = 0;
                } else {
                    wifiDeltas[1] = 0 + (RxBytes - wifiCounters[1]);
                }

                // The reading becomes the in-memory counter, and updateWifi then writes
                // wifiCounters[0] to storage as the next baseline.
                wifiCounters[0] = received;
                wifiCounters[1] = RxBytes;

                updateWifi();
            }
        }
    }

    /**
     * For mobile it loads msg_check_value rather than gprs_total. The second slot is always 0.
     */
    public final void restoreTotal(int type) {
        float[] new_total = new float[2];

        if (this.type == 0) {
            String gsmKey = "msg_check_value";
            float gsmValue = PreferenceHelper.getFloat(mContext, gsmKey, 0.0F);
            new_total[0] = gsmValue;
            new_total[1] = 0;
            setMobileCounters(new_total);
        } else if (this.type == 1) {
            String wifi_total = TrafficManager.getStoredString(mContext, "wifi_total", "wifi_total_value");
            new_total[0] = NumberParser.parseFloatSafe(wifi_total);
            new_total[1] = 0;
            setWifiCounters(new_total);
        }
    }

    /**
     * Resets only the mobile storage keys and msg_check_value to zero; the Wi-Fi keys are left
     * untouched.
     */
    public final void delete() {
        TrafficManager.putStoredString(mContext, "gprs_total", "gprs_total_value", "0");
        TrafficManager.putStoredString(mContext, "gprs_date_name", "gprs_date_value", "0");
        TrafficManager.putStoredString(mContext, "gprs_counter_datename", "gprs_counter_datevalue", "0");
        TrafficManager.putStoredString(mContext, "gprs_counter_name", "gprs_counter_value", "0");
        PreferenceHelper.setFloat(mContext, "msg_check_value", 0);
    }

    public final int getType() {
        return type;
    }
}
