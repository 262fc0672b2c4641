/*
 * Records the battery level from battery-change broadcasts into the batteryLevel field of the
 * MainService it was built with.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public final class BatteryLevelReceiver extends BroadcastReceiver {

    private MainService service;

    public BatteryLevelReceiver(MainService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // A missing level extra yields 0, which is stored like any other reading. The scale is
            // read but not applied, so the stored value is the raw level, not divided by
            // EXTRA_SCALE.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // batteryLevel is written only when the level has changed.
            if (level != this.service.batteryLevel) {
                this.service.batteryLevel = level;
            }

        }
    }
}
