package cn.dradaria.powermanage.netmanage.ui;

final class ListRefreshRunnable implements Runnable {
    private AppTrafficFragment owner;

    ListRefreshRunnable(AppTrafficFragment o) {
        this.owner = o;
    }

    /**
     * Runs reloadAppList on whatever thread executes this runnable.
     */
    @Override
    public final void run() {
        AppTrafficFragment.reloadAppList(owner);
    }
}
