/*
 * On OK, stores traffic_notice as the inverse of the checkbox: checked writes false and unchecked
 * writes true, then the warning screen closes. The preference is therefore written on every OK
 * tap.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

import cn.dradaria.powermanage.utils.PreferenceHelper;

final class TrafficWarningOkListener implements View.OnClickListener {
    private TrafficWarningActivity activity;

    TrafficWarningOkListener(TrafficWarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.noticeChecked) {
            PreferenceHelper.setBoolean(activity.mContext, "traffic_notice", false);
        } else {
            PreferenceHelper.setBoolean(activity.mContext, "traffic_notice", true);
        }
        activity.finish();
    }
}
