package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {

    private PowerMainInfoActivity activity;

    SyncClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Sends the "mainpage_syn" key first, then has the activity flip sync and update the icon.
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_syn");
        PowerMainInfoActivity.toggleSync(activity.syncIcon);
    }
}
