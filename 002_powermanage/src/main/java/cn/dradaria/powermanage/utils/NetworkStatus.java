/*
 * Decides whether the device has a usable mobile-data or Wi-Fi connection. It asks
 * ConnectivityManager for the active network, then checks the state of the mobile or Wi-Fi
 * network, chosen by the active network's type name. That type name is kept in a static field
 * shared across calls.
 */
package cn.dradaria.powermanage.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network State helper class.
 */
public final class NetworkStatus {

    /**
     * Overwritten on each call that finds an active network; left unchanged when none is found.
     */
    private static String netType = null;

    /**
     * Determine whether we are connected to the network.
     * @param context Application context.
     * @return If connected to the network, return true.
     */
    public static boolean isDataOrWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        // No active network means no connection, so the type and state checks are skipped.
        if (info == null) {
            return false;
        }
        netType = info.getTypeName();

        // A roaming active network counts as connected without any type or state check.
        if (info.isRoaming()) {
            return true;
        }

        if (netType.compareTo("NONET") == 0) {
            return false;
        }

        // judge the mobile data state
        if (netType.compareToIgnoreCase("mobile") == 0) {
            // Only CONNECTED yields true; CONNECTING, SUSPENDED and other states return false,
            // like DISCONNECTED.
            State data = connectivity.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
            if (State.CONNECTED == data) {
                return true;
            } else if (State.DISCONNECTED == data) {
                return false;
            }
            return false;
        }

        // judge the Wi-Fi and other data state
        State data = connectivity.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo();

        String ssid = wifiInfo.getSSID();

        // Any type name other than mobile (ignoring case) is judged by the Wi-Fi network's state,
        // where again only CONNECTED counts.
        if (State.CONNECTED == data) {
            return true;
        } else if (State.DISCONNECTED == data) {
            return false;
        }

        return false;
    }
}
