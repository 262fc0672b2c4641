/*
 * Wraps the context's telephony service to give a network operator per subscription.
 */
package android.telephony;

import android.content.Context;

/**
 * Stand-in for the vendor (CAF) dual-SIM class android.telephony.MSimTelephonyManager, the
 * "phone_msim" service of some dual-SIM phones; it is not part of the Android SDK. Only the member
 * the app calls is here. It answers from the single-SIM TelephonyManager: subscription 0 is the
 * one SIM, any other subscription has no operator (null).
 */
public class MSimTelephonyManager {

    private final TelephonyManager telephonyManager;

    public MSimTelephonyManager(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * MCC+MNC of the network the given subscription is registered on.
     */
    public String getNetworkOperator(int subscription) {
        if (subscription != 0) {
            return null;
        }
        return telephonyManager.getNetworkOperator();
    }
}
