package cn.dradaria.powermanage.maininfo;

import android.widget.RadioGroup;

final class FpsModeListener implements RadioGroup.OnCheckedChangeListener {
    private GameFpsOptimizePreference preference = null;

    FpsModeListener(GameFpsOptimizePreference preference2) {
        this.preference = preference2;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.preference.saveState(checkedId);
    }
}
