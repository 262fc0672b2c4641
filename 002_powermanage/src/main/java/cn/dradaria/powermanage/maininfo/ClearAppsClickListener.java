/*
 * Click handler for the clear-background-apps button: it counts background apps, kills the
 * cleanable ones through AppCleanHelper, refreshes the activity's count text and button, and
 * reports the result in a short toast.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;
import android.widget.Toast;

import cn.dradaria.powermanage.R;

final class ClearAppsClickListener implements View.OnClickListener {

    private PowerMainInfoActivity activity;

    ClearAppsClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int total;
        total = AppCleanHelper.countBackgroundApps(PowerMainInfoActivity.mContext);
        // With no background apps, nothing is killed, refreshed or shown.
        if (total > 0) {
            int clearedCount = AppCleanHelper.killCleanableApps(PowerMainInfoActivity.mContext);

            activity.updateBackgroundAppView(activity.clearBgAppText, activity.clearButton);
            // The toast puts the killed count before the clear_bg_app text, so 3 killed gives "3"
            // followed by that string; a count of 0 shows the nothing-to-clear message instead.
            if (clearedCount > 0) {
                Toast.makeText(PowerMainInfoActivity.mContext, clearedCount
                        + activity.getResources().getString(R.string.clear_bg_app), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(
                        PowerMainInfoActivity.mContext,
                        activity.getResources().getString(R.string.maininfo_noneed_cleared),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
