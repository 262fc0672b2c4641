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
        // A state of -1 from displayHelper blocks the toggle; any other value lets it flip.
        if (activity.displayHelper.getCurrentState(PowerMainInfoActivity.mContext) != -1) {
            activity.displayHelper.syncState(PowerMainInfoActivity.mContext);
        }
    }
}
