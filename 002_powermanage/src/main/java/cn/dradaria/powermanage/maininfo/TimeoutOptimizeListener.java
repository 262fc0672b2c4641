/*
 * Handles the screen-timeout optimize button. After an analytics event, any timeout above 30000 ms
 * (30 s) is written back as 30000, and the activity refreshes the timeout views.
 */
package cn.dradaria.powermanage.maininfo;

import android.provider.Settings;
import android.view.View;

final class TimeoutOptimizeListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    TimeoutOptimizeListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_timeoutoptimize");
        long timeout = activity.getScreenOffTimeout();
        // Timeouts of 30 s or less, such as 15000, are left untouched and the views are not
        // redrawn.
        if (timeout > 30000L) {
            Settings.System.putLong(activity.contentResolver,
                    Settings.System.SCREEN_OFF_TIMEOUT, 30000L);
            activity.updateTimeoutOptimizeView(activity.timeoutText,
                    activity.optimizeTimeoutButton);
        }
    }
}
