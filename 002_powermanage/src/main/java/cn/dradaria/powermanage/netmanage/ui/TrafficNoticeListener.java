/*
 * Listener for the traffic notice switch that keeps the stored preference equal to the switch
 * state on every change.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.widget.CompoundButton;
import com.umeng.analytics.MobclickAgent;
import cn.dradaria.powermanage.utils.PreferenceHelper;

/**
 * Copies the switch state into the "traffic_notice" preference, and passes "on" or "off" to MobclickAgent.onEvent
 * under "net_traffic_notify".
 */
final class TrafficNoticeListener implements CompoundButton.OnCheckedChangeListener {
	private NetTrafficSettingsActivity activity;

	TrafficNoticeListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches log first and then write the preference. They differ only in the "on" or
		// "off" label and the stored boolean.
		if (isChecked) {
			MobclickAgent.onEvent(activity.mContext, "net_traffic_notify", "on");
			PreferenceHelper.setBoolean(
					activity.mContext, "traffic_notice", true);
		} else {
			MobclickAgent.onEvent(activity.mContext, "net_traffic_notify", "off");
			PreferenceHelper.setBoolean(
					activity.mContext, "traffic_notice", false);
		}
	}
}
