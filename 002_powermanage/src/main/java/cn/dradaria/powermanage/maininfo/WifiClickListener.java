package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class WifiClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    WifiClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_wifi");
        // A state of -1 from wifiToggle blocks the toggle; any other value lets it flip.
        if (activity.wifiToggle.getCurrentState(PowerMainInfoActivity.mContext) != -1) {
            activity.wifiToggle.syncState(PowerMainInfoActivity.mContext);
        }
    }
}
