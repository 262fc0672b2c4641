/*
 * Persists the low-power trigger level and target mode from LPChangeModeActivity's static fields,
 * then closes that screen.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

import cn.dradaria.powermanage.utils.PreferenceHelper;

final class LowPowerSaveClickListener implements View.OnClickListener {
    private LPChangeModeActivity activity;

    LowPowerSaveClickListener(LPChangeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        PreferenceHelper.setInt(activity, "lowpower_changemode_power_value",
                LPChangeModeActivity.powerValue);
        // The mode is saved only when it is non-null; the spinner is set to its position, the id
        // minus one, before finishing.
        if (LPChangeModeActivity.selectedMode != null) {
            int value = Integer.valueOf(LPChangeModeActivity.selectedMode);
            activity.modeSpinner.setSelection(value - 1, true);
            PreferenceHelper.setString(activity, "lowpower_changemode_aftermode",
                    LPChangeModeActivity.selectedMode);
        }

        activity.finish();
    }
}
