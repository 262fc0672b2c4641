/*
 * Dispatches messages for the detail activity. Codes 0 and 1 both refresh the tab background. Code
 * 2 notifies the mobile page, the Wi-Fi page and a null page, each with value 2. Other codes are
 * ignored.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler {
	private NetTrafficDetailActivity activity;

	DetailHandler(NetTrafficDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			NetTrafficDetailActivity.updateTabBackground(activity);
			break;
		case 1:
			NetTrafficDetailActivity.updateTabBackground(activity);
			break;
		case 2:
			NetTrafficDetailActivity.notifyMobilePage(activity, activity.mobilePage, 2);
			NetTrafficDetailActivity.notifyWifiPage(activity, activity.wifiPage, 2);
			NetTrafficDetailActivity.notifyWifiPage(activity, null, 2);
			break;
		default:
			break;
		}

	}
}
