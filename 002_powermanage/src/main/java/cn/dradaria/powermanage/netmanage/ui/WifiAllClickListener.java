/*
 * Click handler for the Wi-Fi all control; the activity's wifiAllTask field holds the single task
 * it runs.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.dradaria.powermanage.netmanage.util.FirewallUtil;

final class WifiAllClickListener implements View.OnClickListener {
    private NetCtrlActivity activity;

    WifiAllClickListener(NetCtrlActivity o) {
        activity = o;
    }

    /**
     * Works only while the firewall is enabled. An AsyncTask executes once, so a finished task is
     * replaced; clicks made while it is running are ignored.
     */
    @Override
    public final void onClick(View v) {
        if (FirewallUtil.isFirewallEnabled(activity.context)) {
            if (activity.wifiAllTask == null) {
                activity.wifiAllTask = new WifiAllTask(activity);
            }
            // Status walk: PENDING runs as it is, FINISHED is replaced by a fresh task and run,
            // RUNNING is left alone.
            if (activity.wifiAllTask.getStatus() == AsyncTask.Status.FINISHED) {
                activity.wifiAllTask = new WifiAllTask(activity);
            }
            if (activity.wifiAllTask.getStatus() != AsyncTask.Status.RUNNING) {
                activity.wifiAllTask.execute();
            }
        }
    }
}
