/*
 * Puts the shared time dialog into start-time mode through the activity's two static flags, then
 * shows it.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

// 设置开始时间按钮
final class StartTimeClickListener implements View.OnClickListener {
    private TimingChangeModeActivity activity;

    StartTimeClickListener(TimingChangeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        TimingChangeModeActivity.settingStartTime = true;
        TimingChangeModeActivity.settingEndTime = false;
        // Removing first forces dialog 1 to be rebuilt with the new flags.
        activity.removeDialog(1);
        activity.showDialog(1);
    }
}
