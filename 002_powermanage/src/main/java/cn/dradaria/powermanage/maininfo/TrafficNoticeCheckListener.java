/*
 * Mirrors the notice checkbox into the activity's noticeChecked field, which
 * TrafficWarningOkListener reads when OK is tapped. Nothing is saved until then.
 */
package cn.dradaria.powermanage.maininfo;

import android.widget.CompoundButton;

final class TrafficNoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
    private TrafficWarningActivity activity;

    TrafficNoticeCheckListener(TrafficWarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.noticeChecked = true;
        } else {
            activity.noticeChecked = false;
        }
    }
}
