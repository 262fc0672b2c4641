/*
 * Click handler for the one-tap clean: it reports "mainpage_oneclean", then starts the
 * AutoClearTask kept in the activity's cleanTask, animating batteryProgress as the task begins.
 */
package cn.dradaria.powermanage.maininfo;

import android.os.AsyncTask;
import android.view.View;

final class OneCleanClickListener implements View.OnClickListener {

    private PowerMainInfoActivity activity;

    OneCleanClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_oneclean");
        // Created on the first click and reused until it finishes.
        if (activity.cleanTask == null) {
            activity.cleanTask = new AutoClearTask(activity);
        }
        // A finished task cannot be executed again, so a new one is created
        if (activity.cleanTask.getStatus() == AsyncTask.Status.FINISHED) {
            activity.cleanTask = new AutoClearTask(activity);
        }
        // A task still running is left alone, so taps during a clean start nothing; a pending task
        // gets the progress animation, timed by batteryPercent, before execute.
        if (activity.cleanTask.getStatus() != AsyncTask.Status.RUNNING) {

            activity.batteryProgress.setDuration(activity.batteryPercent);
            activity.batteryProgress.animate(1);
            activity.cleanTask.execute();
        }
    }
}
