/*
 * Click handler for the mobile all control that runs NetCtrlActivity.mobileAllTask, keeping one
 * task per activity in that field.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.dradaria.powermanage.netmanage.util.FirewallUtil;

final class MobileAllClickListener implements View.OnClickListener {
    private NetCtrlActivity activity;

    MobileAllClickListener(NetCtrlActivity o) {
        activity = o;
    }


    /**
     * Same rules as WifiAllClickListener: only with the firewall enabled, a finished task is
     * replaced, and clicks during a run are ignored.
     */
    @Override
    public final void onClick(View v) {
        if (FirewallUtil.isFirewallEnabled(activity.context)) {
            // A missing task is created first, so the status checks below never see null; a
            // PENDING task is executed as it is.
            if (activity.mobileAllTask == null) {
                activity.mobileAllTask = new MobileAllTask(activity);
            }
            if (activity.mobileAllTask.getStatus() == AsyncTask.Status.FINISHED) {
                activity.mobileAllTask = new MobileAllTask(activity);
            }
            if (activity.mobileAllTask.getStatus() != AsyncTask.Status.RUNNING) {
                activity.mobileAllTask.execute();
            }
        }
    }
}
