/*
 * Once started, schedules the owner's refreshTask on the owner's handler to run two seconds later.
 */
package cn.dradaria.powermanage.netmanage.ui;

/**
 * 功能：延时刷新线程
 */
final class DelayedRefreshThread extends Thread {
    private AppTrafficFragment owner;

    DelayedRefreshThread(AppTrafficFragment o) {
        this.owner = o;
    }

    @Override
    public final void run() {
        this.owner.handler.postDelayed(this.owner.refreshTask, 2000L);
    }
}
