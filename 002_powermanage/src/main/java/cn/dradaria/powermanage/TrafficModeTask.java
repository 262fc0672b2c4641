/*
 * Loads per-app traffic off the UI thread for the view chosen by the TrafficShowValue preference,
 * and does nothing on completion.
 */
package cn.dradaria.powermanage;

import android.os.AsyncTask;

import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class TrafficModeTask extends AsyncTask<Void, Void, Void> {
    private MainTabActivity activity;

    TrafficModeTask(MainTabActivity context) {
        this.activity = context;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            // A missing preference reads as 0. Value 0 passes 3 and value 1 passes 1; any other
            // value skips the load, and all exceptions are swallowed.
            int which = PreferenceHelper.getInt(activity, "TrafficShowValue", 0);
            if (which == 0) {
                AppTrafficList.getAppTraffic(activity, 3, 0);
            } else if (which == 1) {
                AppTrafficList.getAppTraffic(activity, 1, 0);
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
    }
}
