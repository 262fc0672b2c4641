/*
 * Background wrapper around WifiManager.setWifiEnabled that applies the requested state once and
 * reports nothing back.
 */
package cn.dradaria.powermanage.maininfo;

import android.net.wifi.WifiManager;
import android.os.AsyncTask;

/**
 * Calls setWifiEnabled off the UI thread. The toggle passed in is not kept; the new state comes
 * back through the WIFI_STATE_CHANGED broadcast.
 */
final class WifiToggleTask extends AsyncTask<Void, Void, Void> {
    private WifiManager wifi;
    private boolean enable;

    WifiToggleTask(WifiToggle toggle, WifiManager wifiManager, boolean on) {
        wifi = wifiManager;
        enable = on;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // The boolean result is discarded, so a refused change shows only through the broadcast.
        wifi.setWifiEnabled(enable);
        return null;
    }
}
