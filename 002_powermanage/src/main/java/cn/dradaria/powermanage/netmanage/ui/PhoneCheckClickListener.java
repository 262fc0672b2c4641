/*
 * Click handler for the phone check entry that logs an analytics event and then asks the activity,
 * through a static call, to dial the operator hotline.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes "net_trafficcheck_phone" to MobclickAgent.onEvent first, then calls dialOperatorHotline on the activity.
 */
final class PhoneCheckClickListener implements View.OnClickListener {
	/**
	 * Supplies both the context for the event and the argument of the static dial call.
	 */
	private NetTrafficSettingsActivity activity;

	PhoneCheckClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(this.activity.mContext, "net_trafficcheck_phone");
		NetTrafficSettingsActivity.dialOperatorHotline(this.activity);
	}
}
