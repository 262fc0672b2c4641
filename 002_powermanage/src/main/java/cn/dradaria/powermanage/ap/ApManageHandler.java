/*
 * Drives the activity's refresh. Each message 10 reloads the core list and the GPU row, then
 * reposts itself after 2000 ms. The loop therefore runs until onPause removes the pending 10
 * messages.
 */
package cn.dradaria.powermanage.ap;

import android.os.Handler;
import android.os.Message;

final class ApManageHandler extends Handler {
	private APManageActivity activity;

	ApManageHandler(APManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// refresh CPU and GPU state every two seconds
			this.activity.cpuAdapter.setList(this.activity.apData
					.getCoreStates());
			this.activity.updateInfo();
			sendMessageDelayed(obtainMessage(10), 2000L);
			break;
		default:
		}
		super.handleMessage(msg);
	}
}
