package cn.dradaria.powermanage.netmanage.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.dradaria.powermanage.netmanage.util.FirewallUtil;

final class TaskTwoClickListener implements View.OnClickListener {
    private NetCtrlActivity activity;

    TaskTwoClickListener(NetCtrlActivity o) {
        activity = o;
    }


    /**
     * Same rules as TaskOneClickListener: only with the firewall enabled, a finished task is
     * replaced, and clicks during a run are ignored.
     */
    @Override
    public final void onClick(View v) {
        if (FirewallUtil.isFirewallEnabled(activity.context)) {
            if (activity.appReader == null) {
                activity.appReader = new MobileAllTask(activity);
            }
            if (activity.appReader.getStatus() == AsyncTask.Status.FINISHED) {
                activity.appReader = new MobileAllTask(activity);
            }
            if (activity.appReader.getStatus() != AsyncTask.Status.RUNNING) {
                activity.appReader.execute(new Void[0]);
            }
        }
    }
}
