/*
 * Puts the shared time dialog into end-time mode through the activity's two static flags, then
 * shows it.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

// 设置结束时间按钮
final class EndTimeClickListener implements View.OnClickListener {
    private TimingChangeModeActivity activity;

    EndTimeClickListener(TimingChangeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        TimingChangeModeActivity.settingStartTime = false;
        TimingChangeModeActivity.settingEndTime = true;
        // Removing first forces dialog 1 to be rebuilt with the new flags.
        activity.removeDialog(1);
        activity.showDialog(1);
    }
}
