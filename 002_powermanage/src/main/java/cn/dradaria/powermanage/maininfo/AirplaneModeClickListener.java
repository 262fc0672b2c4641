/*
 * Click handler for the airplane-mode control of PowerMainInfoActivity. Each click first reports
 * the "mainpage_airmode" event through MobclickAgent, then acts through the activity's
 * airplaneToggle or its settings screen, depending on the uid RootShell reports, always with the
 * activity's static mContext.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

import cn.dradaria.powermanage.root.RootShell;

final class AirplaneModeClickListener implements View.OnClickListener {

    private PowerMainInfoActivity activity;

    AirplaneModeClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_airmode");
        // A root uid goes through airplaneToggle.syncState. Any other uid falls back to the
        // activity's openAirplaneModeSettings.
        if (RootShell.isRootUid()) {
            activity.airplaneToggle.syncState(PowerMainInfoActivity.mContext);
        } else {
            activity.openAirplaneModeSettings(PowerMainInfoActivity.mContext);
        }
    }
}
