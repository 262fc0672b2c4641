/*
 * Keeps PowerMainInfoActivity's screen in step with system and app broadcasts by writing straight
 * into the activity's fields and views. The action string picks one branch. Power-mode changes
 * move or rebuild the mode spinner, and battery broadcasts update the level, the charging label
 * and the saved preferences. Radio, sync, location, ringer, brightness and image-enhance changes
 * refresh the matching toggle or icon. Shared fields such as modeChanged, suppressModeChange,
 * lastBatteryStatus and lastBatteryLevel let repeated broadcasts skip work already done.
 */
package cn.dradaria.powermanage.maininfo;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class MainInfoReceiver extends BroadcastReceiver {

    private PowerMainInfoActivity activity;

    MainInfoReceiver(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        int currentModeKey;
        String action = intent.getAction();
        if (action.equals("com.android.powermode.changemode")) {
            // Only when modeChanged is set does the spinner move to the current mode, with its
            // next selection callback suppressed. Otherwise the change came from the spinner
            // itself, and modeChanged is set again for the next change from elsewhere.
            if (activity.modeChanged) {
            	activity.suppressModeChange = true;
                // Mode keys are 1-based strings while spinner positions start at 0, so key "3"
                // selects position 2.
                currentModeKey = Integer.valueOf(PowerModeUtil.getCurrentModeKey());
                activity.modeSpinner.setSelection(currentModeKey - 1, true);
            } else {
            	activity.modeChanged = true;
            }
        } else if (action.equals("com.android.powermode.changemodenum")) {
        	// Set first, as in the branch above, so the selection callback caused by the rebuild
        	// below is suppressed.
        	activity.suppressModeChange = true;
            List<String> list = new ArrayList<String>();
            // Titles are added for keys "1" up to the mode count in order, so list position i-1
            // holds the title of key i; a count of 0 leaves the spinner empty.
            for (int i = 1; i <= PowerModeUtil
                    .getModeCount(context); i++) {
                String key = String.valueOf(i);
                list.add(PowerModeUtil.getModeTitle(PowerMainInfoActivity.mContext, key));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    PowerMainInfoActivity.mContext,
                    R.layout.current_mode_spinner_dropdown,
                    list.toArray(new String[0]));
            // The closed spinner uses current_mode_spinner_dropdown, while its open list uses the
            // platform's simple dropdown item.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.modeSpinner.setAdapter(adapter);
            currentModeKey = Integer.valueOf(PowerModeUtil
                    .getCurrentModeKey());
            activity.modeSpinner.setSelection(currentModeKey - 1, true);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Without the extras the level defaults to 0 and the scale to 100.
            activity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            activity.batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // batteryStatus holds EXTRA_STATUS, -1 when absent. Only a change from lastBatteryStatus
            // reaches the label update below.
            activity.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (activity.batteryStatus != activity.lastBatteryStatus) {
                activity.lastBatteryStatus = activity.batteryStatus;
                // Charging and full both hide the remaining-time figure and clear its text;
                // charging also picks fast or normal wording from readHvdcpStatus, where 1 means
                // fast.
                if (activity.lastBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    activity.timeRemainHidden = true;
                    boolean fast = PowerMainInfoActivity.readHvdcpStatus() == 1;
                    if (fast) {
                        activity.remainTimeLabel.setText(R.string.fast_power_charge);
                    } else {
                        activity.remainTimeLabel.setText(R.string.power_charge);
                    }
                    activity.remainTimeText.setText("");
                } else if (activity.lastBatteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    activity.timeRemainHidden = true;
                    activity.remainTimeLabel.setText(R.string.power_charge_full);
                    activity.remainTimeText.setText("");
                } else {
                    // Any other status, including -1 when the extra is missing, shows the
                    // battery_time label and recomputes the time from level and scale.
                    activity.timeRemainHidden = false;
                    activity.remainTimeLabel.setText(R.string.battery_time);
                    activity.updateBatteryDisplay(activity.batteryLevel, activity.batteryScale);
                }
            }

            // lastBatteryLevel keeps the last level seen. Level and scale are saved only while
            // "notify_status_value" (default true) is on, but the display updates regardless.
            if (activity.batteryLevel != activity.lastBatteryLevel) {
                activity.lastBatteryLevel = activity.batteryLevel;
                if (PreferenceHelper.getBoolean(context,
                        "notify_status_value", true)) {
                    PreferenceHelper.setInt(context,
                            "power_level_value", activity.batteryLevel);
                    PreferenceHelper.setInt(
                            context, "power_scale_value", activity.batteryScale);
                }
                activity.updateBatteryDisplay(activity.batteryLevel, activity.batteryScale);
            }
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            // Posts message 0 after 2000 ms; ChargeStatusHandler then sets the fast or normal
            // charging label, since this branch does not read the charge type at once.
            activity.handler.sendEmptyMessageDelayed(0, 2000);
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // The Wi-Fi toggle takes the intent first, then redraws.
            activity.wifiToggle.onWifiStateChanged(context, intent);
            activity.wifiToggle.updateView(context);
        } else if (action.equals("com.android.brightness.statechange")) {
            activity.updateBrightnessIcon(PowerMainInfoActivity.mContext);
            // Automatic brightness counts as already optimized, so the optimize button is disabled
            // with the clear_disable background; manual brightness enables it with clear_enable,
            // the same rule RefreshStatusTask uses for this row.
            if (PowerMainInfoActivity.isAutoBrightness(PowerMainInfoActivity.mContext)) {
                activity.brightnessText.setText(R.string.brightness_setted_auto);
                activity.optimizeBrightnessButton
                        .setText(R.string.maininfo_already_optimized);
                activity.optimizeBrightnessButton
                        .setBackgroundResource(R.drawable.clear_disable);
                activity.optimizeBrightnessButton.setEnabled(false);
            } else {
                activity.brightnessText.setText(R.string.brightness_not_auto);
                activity.optimizeBrightnessButton
                        .setText(R.string.maininfo_optimize);
                activity.optimizeBrightnessButton
                        .setBackgroundResource(R.drawable.clear_enable);
                activity.optimizeBrightnessButton.setEnabled(true);
            }
            activity.gpsToggle.updateView(context);
        } else if (action.equals("com.android.sync.SYNC_CONN_STATUS_CHANGED")) {
            // The intent is not read here; the toggle queries its own state and feeds the result
            // back before redrawing.
            activity.syncToggle.onStateResult(context, activity.syncToggle.queryState(context));
            activity.syncToggle.updateView(context);
        } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            // Redraws the ringer icon from the shared AudioManager.
            PowerMainInfoActivity.updateRingerIcon(PowerMainInfoActivity.mAudioManager,
                    activity.ringerIcon);
        } else if (action.equals("com.ztemt.data.CONNECTIVITY_SETTING_CHANGE")) {
            // Mobile data re-reads its state rather than reading the intent, just as
            // SettingsContentObserver does on a settings change.
            activity.mobileDataToggle.refreshState(context);
            activity.mobileDataToggle.updateView(context);
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            activity.bluetoothToggle.onStateChanged(context, intent);
            activity.bluetoothToggle.updateView(context);
        } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            activity.gpsToggle.onStateResult(context, activity.gpsToggle.queryState(context));
            activity.gpsToggle.updateView(context);
        } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            // The "state" extra defaults to false. Mobile data is refreshed alongside the airplane
            // toggle, and its icon is disabled while airplane mode is on and re-enabled once it is
            // off.
            activity.airplaneModeOn = intent.getBooleanExtra("state", false);
            activity.airplaneToggle.onStateResult(context, activity.airplaneToggle.queryState(context));
            activity.airplaneToggle.updateView(context);
            activity.mobileDataToggle.refreshState(context);
            activity.mobileDataToggle.updateView(context);
            if (activity.airplaneModeOn) {
                activity.mobileDataIcon.setEnabled(false);
            } else {
                activity.mobileDataIcon.setEnabled(true);
            }
        } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            // A Bluetooth connection change refreshes the ringer icon just as a ringer-mode change
            // does.
            PowerMainInfoActivity.updateRingerIcon(PowerMainInfoActivity.mAudioManager,
                    activity.ringerIcon);
        } else if (action.equals("com.android.settings.ImageEnhanceSettings.ACTION_IMAGE_ENHANCE_CHANGED")) {
            // Image-enhancement changes redraw only the brightness icon, here with the broadcast's
            // context rather than mContext.
            activity.updateBrightnessIcon(context);
        }

    }

}
