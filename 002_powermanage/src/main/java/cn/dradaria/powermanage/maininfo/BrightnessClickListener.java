package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class BrightnessClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    BrightnessClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.a.a.k.k(PowerMainInfoActivity.mContext, "mainpage_brightness");
        // com.a.a.k.k runs before this check, so it runs even when brightnessLocked stops the
        // change.
        if (activity.brightnessLocked) {
            return;
        }
        activity.showBrightnessState(PowerMainInfoActivity.mContext);
    }
}
