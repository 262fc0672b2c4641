package cn.dradaria.powermanage.maininfo;

import android.view.View;

/**
 * Handles the mobile data tile: passes "mainpage_4g" to MobclickAgent.onEvent, then lets the activity flip
 * mobile data and update the icon with the connectivity manager.
 */
final class Mobile4gClickListener implements View.OnClickListener {

    private PowerMainInfoActivity activity;

    Mobile4gClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_4g");
        activity.toggleMobileData(PowerMainInfoActivity.connectivityManager,
                activity.mobileDataIcon);
    }
}
