/*
 * Click handler for the current-month used entry that logs an analytics event and then opens the
 * activity's traffic check dialog through a static call.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes "net_curmonth_usedtraffic" to MobclickAgent.onEvent first, then calls showTrafficCheckDialog on the activity.
 */
final class CurMonthUsedClickListener implements View.OnClickListener {
	/**
	 * Supplies both the context for the event and the argument of the static dialog call.
	 */
	private NetTrafficSettingsActivity activity;

	CurMonthUsedClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(this.activity.mContext, "net_curmonth_usedtraffic");
		NetTrafficSettingsActivity.showTrafficCheckDialog(this.activity);
	}
}
