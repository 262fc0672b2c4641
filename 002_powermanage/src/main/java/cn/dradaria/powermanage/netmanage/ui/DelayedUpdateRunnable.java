/*
 * Waits one minute on whatever thread runs it, then sends a message with what 1 to the activity's
 * mHandler. An interrupt during the wait skips the message.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Message;

public final class DelayedUpdateRunnable implements Runnable {
	private NetTrafficSettingsActivity activity;

	public DelayedUpdateRunnable(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Blocks the running thread for 60000 ms, so this belongs on a worker thread.
			Thread.sleep(60000L);
			Message message = new Message();
			message.what = 1;
			this.activity.mHandler.sendMessage(message);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
