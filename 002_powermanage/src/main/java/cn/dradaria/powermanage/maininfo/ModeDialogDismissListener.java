package cn.dradaria.powermanage.maininfo;

import android.content.DialogInterface;

import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.QuietHours;

final class ModeDialogDismissListener implements DialogInterface.OnDismissListener {

    private MainInfoSettingActivity activity;

    ModeDialogDismissListener(MainInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A dismissal without OK (back, a tap outside) clears timingSwitchOn, unchecks the
        // timing switch and stores false.
        QuietHours.timingSwitchOn = false;
        activity.timingSwitch.setChecked(false);
        PreferenceHelper.setBoolean(activity,
                "timing_changemode_value", false);
    };
}
