/*
 * Closes the traffic warning screen and leaves the traffic_notice preference untouched.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class TrafficWarningCancelListener implements View.OnClickListener {
    private TrafficWarningActivity activity;

    TrafficWarningCancelListener(TrafficWarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
