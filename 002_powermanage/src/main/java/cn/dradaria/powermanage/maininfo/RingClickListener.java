package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class RingClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    RingClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_ring");
        // No precondition; every click steps the ringer mode with the shared AudioManager and
        // redraws the ringer icon.
        PowerMainInfoActivity.toggleRingerMode(PowerMainInfoActivity.mAudioManager,
                activity.ringerIcon);
    }
}
