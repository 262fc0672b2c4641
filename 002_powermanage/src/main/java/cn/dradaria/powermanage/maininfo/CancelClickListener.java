/*
 * Closes the low-power mode settings screen without saving anything when its cancel button is
 * clicked.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private LPChangeModeActivity activity;

    CancelClickListener(LPChangeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
