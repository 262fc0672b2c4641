package cn.dradaria.powermanage.netmanage.ui;

import android.widget.CompoundButton;
import com.analytics.agent.AnalyticsAgent;
import cn.dradaria.powermanage.utils.PreferenceHelper;

/**
 * Copies the switch state into the "traffic_notice" preference, and passes "on" or "off" to AnalyticsAgent.onEvent
 * under "net_traffic_notify".
 */
final class TrafficNoticeListener implements CompoundButton.OnCheckedChangeListener {
	private NetTrafficSettingsActivity activity;

	TrafficNoticeListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			AnalyticsAgent.onEvent(activity.mContext, "net_traffic_notify", "on");
			PreferenceHelper.setBoolean(
					activity.mContext, "traffic_notice", true);
		} else {
			AnalyticsAgent.onEvent(activity.mContext, "net_traffic_notify", "off");
			PreferenceHelper.setBoolean(
					activity.mContext, "traffic_notice", false);
		}
	}
}
