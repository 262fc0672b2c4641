/*
 * Applies the firewall state last recorded by FirewallSwitchListener, calling NetCtrlActivity's
 * static turn-on or turn-off helper.
 */
package cn.dradaria.powermanage.netmanage.ui;

final class FirewallSwitchRunnable implements Runnable {
    private NetCtrlActivity activity;

    FirewallSwitchRunnable(NetCtrlActivity o) {
        activity = o;
    }

    /**
     * isCheckPending is read when this runs, not when it was posted.
     */
    @Override
    public final void run() {
        if (activity.isCheckPending) {
            NetCtrlActivity.turnOnFirewall(activity);
        } else {
            NetCtrlActivity.turnOffFirewall(activity);
        }

    }
}
