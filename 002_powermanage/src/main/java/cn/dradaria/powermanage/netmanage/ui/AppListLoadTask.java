package cn.dradaria.powermanage.netmanage.ui;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class AppListLoadTask extends AsyncTask<Object, Void, Void> {
    private AppTrafficFragment owner;

    AppListLoadTask(AppTrafficFragment o) {
        this.owner = o;
    }

    /**
     * Intentionally empty; the UI is updated through handler message 3 instead.
     */
    @Override
    protected final void onPostExecute(Void result) {
    }

    /**
     * Runs off the UI thread and writes owner.period and owner.apps directly. TrafficShowValue 0
     * gives period 3 and 1 gives period 1; any other value keeps the previous period. Message 3
     * is sent only on success and only if a handler exists, so nothing is sent after an exception.
     */
    @Override
    protected final Void doInBackground(Object... params) {
        try {
            int trafficType = PreferenceHelper.getInt(this.owner.getActivity(), "TrafficShowValue", 0);
            if (trafficType == 0) {
                this.owner.period = 3;
            } else if (trafficType == 1) {
                this.owner.period = 1;
            }

            this.owner.apps = AppTrafficList
                    .refreshAppTraffic(this.owner.getActivity(), this.owner.period, 0);
            if (this.owner.apps != null) {
                this.owner.sortApps(this.owner.apps);
            }

            if (this.owner.handler != null) {
                Message message = this.owner.handler.obtainMessage(3);
                this.owner.handler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e("AppListFragment", "ex---" + e.toString());
        }
        return null;
    }
}
