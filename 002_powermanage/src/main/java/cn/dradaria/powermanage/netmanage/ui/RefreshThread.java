/*
 * Posts the fragment's refreshRunnable to refreshHandler after one second. The runnable then runs
 * on the handler's thread, not on this one.
 */
package cn.dradaria.powermanage.netmanage.ui;

final class RefreshThread extends Thread {
	private WifiAppTrafficFragment fragment;

	RefreshThread(WifiAppTrafficFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.refreshHandler.postDelayed(
				this.fragment.refreshRunnable, 1000L);
	}
}
