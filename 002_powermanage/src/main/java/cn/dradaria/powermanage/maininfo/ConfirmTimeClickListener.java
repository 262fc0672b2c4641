/*
 * Commits the start and end times held in TimingChangeModeActivity's static fields to QuietHours,
 * then closes that screen; nothing is written to preferences here.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

import cn.dradaria.powermanage.utils.QuietHours;

final class ConfirmTimeClickListener implements View.OnClickListener {
    private TimingChangeModeActivity activity;

    ConfirmTimeClickListener(TimingChangeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        QuietHours.startTime = TimingChangeModeActivity.startTime;
        QuietHours.endTime = TimingChangeModeActivity.endTime;

        activity.finish();
    }
}
