/*
 * Handles the brightness-optimize button. After logging an analytics event, it switches the system
 * brightness mode to automatic, but only when the activity reports that it is not already
 * automatic. It then has the activity refresh the brightness text and button.
 */
package cn.dradaria.powermanage.maininfo;

import android.provider.Settings;
import android.view.View;

final class BrightnessOptimizeListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    BrightnessOptimizeListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_brightnessoptimize");
        boolean auto = activity.isAutoBrightness(PowerMainInfoActivity.mContext);
        if (!auto) {
            Settings.System.putInt(activity.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // The views are refreshed only after a write; a mode that is already automatic leaves
            // them as they are.
            activity.updateBrightnessOptimizeView(PowerMainInfoActivity.mContext,
                    activity.brightnessText, activity.optimizeBrightnessButton);
        }
    }
}
