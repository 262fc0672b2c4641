/*
 * Click handler for a settings view that logs an analytics event and then opens the activity's
 * auto-check confirmation dialog through a static call.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes "net_trafficcheck_auto" to MobclickAgent.onEvent first, then calls showAutoCheckConfirmDialog on the activity.
 */
final class AutoCheckClickListener implements View.OnClickListener {
	/**
	 * Supplies both the context for the event and the argument of the static dialog call.
	 */
	private NetTrafficSettingsActivity activity;

	AutoCheckClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(this.activity.mContext, "net_trafficcheck_auto");
		NetTrafficSettingsActivity.showAutoCheckConfirmDialog(this.activity);
	}
}
