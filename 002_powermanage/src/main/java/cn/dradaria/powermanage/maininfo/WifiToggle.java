/*
 * Binds ToggleBase to the Wi-Fi radio: the state is read from WifiManager, a switch is started
 * through WifiToggleTask, and Wi-Fi state broadcasts come back through onWifiStateChanged to set
 * or clear the busy flag. The icon drawn is the activity's wifiIcon view.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import cn.dradaria.powermanage.R;

final class WifiToggle extends ToggleBase {
    private PowerMainInfoActivity activity;

    WifiToggle(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    // Maps WifiManager states to toggle states: 0 off, 1 on, 2 turning off, 3 turning on
    private static int mapWifiState(int wifiState) {
        // Any other value, including WIFI_STATE_UNKNOWN and the -1 default from a broadcast
        // without the extra, maps to 0 (off).
        int state = 0;
        switch (wifiState) {
            // Both in-between Wi-Fi states map to 2 or 3, which onStateResult treats as busy.
            case WifiManager.WIFI_STATE_DISABLING:
                state = 3;
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                state = 2;
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                state = 1;
                break;
        }
        return state;
    }

    @Override
    public final int queryState(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With no WifiManager available the toggle reads as off.
        return wifi != null ? mapWifiState(wifi.getWifiState()) : 0;
    }

    public final void onWifiStateChanged(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            onStateResult(context, mapWifiState(state));
        }
    }

    @Override
    protected final void applyState(Context context, boolean desiredState) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            // Reporting 0 right away clears the busy flag that syncState set before calling here,
            // so the toggle does not stay stuck at -1.
            onStateResult(context, 0);
        } else {
            new WifiToggleTask(this, wifi, desiredState).execute();
        }
    }

    @Override
    public final int getTurningIcon() {
        return R.drawable.maininfo_wifi_turnning;
    }

    @Override
    public final int getOffIcon() {
        return R.drawable.maininfo_wifi_close;
    }

    @Override
    public final int getOnIcon() {
        return R.drawable.maininfo_wifi_open;
    }

    @Override
    public final ImageView getImageView() {
        return this.activity.wifiIcon;
    }
}
