/*
 * Reacts to the firewall switch by recording the wanted state in NetCtrlActivity.isCheckPending
 * and leaving the actual change to the activity's refreshRunnable, posted on mHandler.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.widget.CompoundButton;

/**
 * 功能：切换
 */
final class FirewallSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private NetCtrlActivity activity;

    FirewallSwitchListener(NetCtrlActivity o) {
        activity = o;
    }


    /**
     * Both states set the flag and then reschedule the same runnable 200 ms later. removeCallbacks
     * first means rapid toggling runs it only once, using the latest flag.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // If refreshRunnable is null the flag still changes but nothing is scheduled.
        if (isChecked) {
            activity.isCheckPending = true;
            if (activity.refreshRunnable != null) {
                activity.mHandler.removeCallbacks(activity.refreshRunnable);
                activity.mHandler.postDelayed(activity.refreshRunnable, 200L);
            }
        } else if (!isChecked) {
            activity.isCheckPending = false;
            if (activity.refreshRunnable != null) {
                activity.mHandler.removeCallbacks(activity.refreshRunnable);
                activity.mHandler.postDelayed(activity.refreshRunnable, 200L);
            }
        }
    }
}
