package cn.dradaria.powermanage.maininfo;

import android.view.View;

import cn.dradaria.powermanage.root.RootShell;

final class GpsClickListener implements View.OnClickListener {

    private PowerMainInfoActivity activity;

    GpsClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_gps");
        // A root uid makes gpsToggle sync state directly. Any other uid goes through the
        // activity's openLocationSettings.
        if (RootShell.isRootUid()) {
            activity.gpsToggle.syncState(PowerMainInfoActivity.mContext);
        } else {
            activity.openLocationSettings(PowerMainInfoActivity.mContext);
        }
    }
}
