/*
 * Applies timed power-mode switches for MainService. On the timer action, a "startorend" extra of
 * "start" applies the mode saved under "timing_changemode_aftermode", and "end" applies the one
 * under "auto_changemode_premode"; other values do nothing.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class TimingModeReceiver extends BroadcastReceiver {

    TimingModeReceiver(MainService service) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The whole receiver is inactive while "lowpower_changemode_enable" is true.
        if (true != PreferenceHelper.getBoolean(context,
                "lowpower_changemode_enable", false)) {
            // When nothing is stored, mode "2" is used at the start and mode "1" at the end.
            String timeModeKey = PreferenceHelper.getString(context,
                    "timing_changemode_aftermode", "2");
            String autoModeKey = PreferenceHelper.getString(context,
                    "auto_changemode_premode", "1");
            String action = intent.getAction();
            String startorend = intent.getStringExtra("startorend");

            if (action.equals("cn.dradaria.powermanage.timerchangemode")) {
                if (startorend.equals("start")) {
                    PowerModeUtil.applyMode(context,
                            timeModeKey);
                }
                if (startorend.equals("end")) {
                    PowerModeUtil.applyMode(context,
                            autoModeKey);
                }
            }
        }
    }
}
