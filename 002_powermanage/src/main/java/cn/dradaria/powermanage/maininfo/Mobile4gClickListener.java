package cn.dradaria.powermanage.maininfo;

import android.view.View;

/**
 * Handles the mobile data tile: passes "mainpage_4g" to com.a.a.k.k, then lets the activity update
 * the icon with the connectivity manager.
 */
final class Mobile4gClickListener implements View.OnClickListener {

    private PowerMainInfoActivity activity;

    Mobile4gClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.a.a.k.k(PowerMainInfoActivity.mContext, "mainpage_4g");
        PowerMainInfoActivity.updateMobileDataIcon(activity, PowerMainInfoActivity.connectivityManager,
                activity.mobileDataIcon);
    }
}
