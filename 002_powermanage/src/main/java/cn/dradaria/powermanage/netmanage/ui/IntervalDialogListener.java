/*
 * Handles choices in the detail activity's interval dialog. A non-negative choice is stored under
 * "TrafficShowValue" and then dismisses the dialog. Choice 0 sets the button to today and 1 sets
 * it to month. Each of these logs its interval, notifies the mobile page, the Wi-Fi page and a
 * null page with the same value, and sends that value to the detail handler. The negative button
 * only dismisses.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;
import com.umeng.analytics.MobclickAgent;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class IntervalDialogListener implements DialogInterface.OnClickListener {
	private NetTrafficDetailActivity activity;
	private int index;

	public IntervalDialogListener(NetTrafficDetailActivity activity,
			int index) {
		this.activity = activity;
		this.index = 0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// List items report which as 0 or more, while buttons report negative constants. This test
		// therefore tells a selection from a button press.
		if (which >= 0) {
			this.index = which;
			// Written for any non-negative index, even one that matches neither branch below.
			PreferenceHelper.setInt(activity, "TrafficShowValue", this.index);
				if (which == 0) {
					MobclickAgent.onEvent(NetTrafficDetailActivity.mContext,
							"net_traffic_interval", "day");
					activity.showTypeButton.setText(R.string.btn_today);
					NetTrafficDetailActivity.notifyMobilePage(this.activity,
							this.activity.mobilePage, 0);
					NetTrafficDetailActivity.notifyWifiPage(this.activity,
							this.activity.wifiPage, 0);
					NetTrafficDetailActivity.notifyWifiPage(this.activity, null, 0);
					NetTrafficDetailActivity.sendToDetailHandler(this.activity, 0);
				} else if (which == 1) {
					MobclickAgent.onEvent(NetTrafficDetailActivity.mContext,
							"net_traffic_interval", "month");
					activity.showTypeButton.setText(R.string.btn_month);
					NetTrafficDetailActivity.notifyMobilePage(this.activity,
							this.activity.mobilePage, 1);
					NetTrafficDetailActivity.notifyWifiPage(this.activity,
							this.activity.wifiPage, 1);
					NetTrafficDetailActivity.notifyWifiPage(this.activity, null, 1);
					NetTrafficDetailActivity.sendToDetailHandler(this.activity, 1);
				}
			dialog.dismiss();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
		}
	}
}
