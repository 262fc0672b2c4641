/*
 * Keeps StatusBarService's status notification in step with the battery and the power mode. A
 * battery broadcast is first checked against the level and temperature last stored on the service;
 * if it passes, the new values are formatted, saved to preferences and passed to
 * updateNotification. A mode-change broadcast carries no battery data, so it rebuilds the
 * notification from the values the battery branch saved earlier, plus the current mode id and key.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class BatteryStatusReceiver extends BroadcastReceiver {

    private StatusBarService statusBarService;

    BatteryStatusReceiver(StatusBarService service) {
        statusBarService = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int rawTemperature = intent.getIntExtra(
                    BatteryManager.EXTRA_TEMPERATURE, 0);
            // Redraws only on a new level or a temperature move of at least 10 raw units, which is
            // 1 °C since EXTRA_TEMPERATURE is in tenths of a degree: from a stored 350, a reading
            // of 358 alone is ignored, while 360 passes.
            if ((level != statusBarService.lastBatteryLevel)
                    || (Math.abs(rawTemperature - statusBarService.lastTemperature) >= 10)) {
                statusBarService.lastBatteryLevel = level;
                statusBarService.lastTemperature = rawTemperature;

                String temperature = statusBarService.formatTenths(rawTemperature)
                        + statusBarService.getResources().getString(
                                R.string.battery_temperature_units);
                int modeId = StatusBarService.getPowerModeValue();
                String modekey = PowerModeUtil.getCurrentModeKey();

                // Saved so the mode-change branch below can rebuild the notification without a
                // battery intent.
                PreferenceHelper.setInt(statusBarService,
                        "power_level_value", level);
                PreferenceHelper.setInt(statusBarService,
                        "power_scale_value", scale);
                PreferenceHelper.setString(statusBarService,
                        "battery_temperature", temperature);
                statusBarService.updateNotification(level, scale, modeId, modekey,
                        temperature);
            }
        } else if ("com.android.powermode.changemode".equals(action)) {
            // Before any battery broadcast has been saved, these read as level 0, scale 0 and
            // temperature "0".
            int level = PreferenceHelper.getInt(context,
                    "power_level_value", 0);
            int scale = PreferenceHelper.getInt(context,
                    "power_scale_value", 0);
            int modeId = StatusBarService.getPowerModeValue();
            String modekey = PowerModeUtil.getCurrentModeKey();
            String temperature = PreferenceHelper.getString(context,
                    "battery_temperature", "0");
            statusBarService.updateNotification(level, scale, modeId, modekey,
                    temperature);
        }
    }
}
