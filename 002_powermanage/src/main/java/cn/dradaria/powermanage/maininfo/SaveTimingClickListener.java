/*
 * Persists the quiet-hours window and the after-timing mode, then reschedules the mode timers only
 * when timing mode is switched on in preferences.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

import java.text.SimpleDateFormat;

import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.QuietHours;

// 保存按钮
final class SaveTimingClickListener implements View.OnClickListener {
    private TimingChangeModeActivity activity;

    SaveTimingClickListener(TimingChangeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Seconds are always written as 00, so a time of 22:30:45 is stored as 22:30:00 with its
        // date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        PreferenceHelper.setString(activity, "timing_changemode_starttime_value",
                sdf.format(QuietHours.startTime.getTime()));
        PreferenceHelper.setString(activity, "timing_changemode_endtime_value",
                sdf.format(QuietHours.endTime.getTime()));
        if (TimingChangeModeActivity.afterMode != null) {
            int value = Integer.valueOf(TimingChangeModeActivity.afterMode);
            activity.modeSpinner.setSelection(value - 1, true);
            PreferenceHelper.setString(activity, "timing_changemode_aftermode", TimingChangeModeActivity.afterMode);
        }

        // Timers are left as they are when the timing switch is off or missing.
        boolean res = PreferenceHelper.getBoolean(TimingChangeModeActivity.mContext, "timing_changemode_value",
                false);
        if (res) {
            PowerModeUtil.scheduleModeTimers(TimingChangeModeActivity.mContext);
        }
        activity.finish();
    }
}
