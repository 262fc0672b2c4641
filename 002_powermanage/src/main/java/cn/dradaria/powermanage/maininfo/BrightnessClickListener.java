package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class BrightnessClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    BrightnessClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_brightness");
        // MobclickAgent.onEvent runs before this check, so it runs even when brightnessUpdating stops the
        // change.
        if (activity.brightnessUpdating) {
            return;
        }
        activity.switchBrightness(PowerMainInfoActivity.mContext);
    }
}
