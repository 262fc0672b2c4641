/*
 * Routes refresh requests for an AppTrafficFragment: what 0, 1 or 2 starts a new AppListLoadTask,
 * 3 starts a DelayedRefreshThread, and any other value is only logged.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AppListHandler extends Handler {

	private AppTrafficFragment fragment;

	AppListHandler(AppTrafficFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			new AppListLoadTask(this.fragment).execute();
			break;
		case 3:
			new DelayedRefreshThread(this.fragment).start();
			break;
		default:
			Log.e("AppListFragment-1", (new StringBuilder()).append(
					"Unknown event received: ").append(msg.what).toString());
			break;
		}
	}
}
