/*
 * Forwards every radio-group selection change to the GameFpsOptimizePreference given at
 * construction, which stores the checked button id through saveState.
 */
package cn.dradaria.powermanage.maininfo;

import android.widget.RadioGroup;

final class FpsModeListener implements RadioGroup.OnCheckedChangeListener {
    private GameFpsOptimizePreference preference = null;

    FpsModeListener(GameFpsOptimizePreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.preference.saveState(checkedId);
    }
}
