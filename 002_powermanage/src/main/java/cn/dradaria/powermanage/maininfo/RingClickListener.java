package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class RingClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    RingClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.a.a.k.k(PowerMainInfoActivity.mContext, "mainpage_ring");
        // No precondition; every click calls updateRingerIcon with the shared AudioManager and the
        // ringer icon.
        activity.updateRingerIcon(PowerMainInfoActivity.mAudioManager,
                activity.ringerIcon);
    }
}
