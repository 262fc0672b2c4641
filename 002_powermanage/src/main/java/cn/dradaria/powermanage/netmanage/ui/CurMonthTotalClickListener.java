/*
 * Click handler for the current-month total entry that logs an analytics event and then opens the
 * activity's quota dialog through a static call.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes "net_curmonth_totletraffic" to MobclickAgent.onEvent first, then calls showQuotaDialog on the activity.
 */
final class CurMonthTotalClickListener implements View.OnClickListener {
	/**
	 * Supplies both the context for the event and the argument of the static dialog call.
	 */
	private NetTrafficSettingsActivity activity;

	CurMonthTotalClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(activity.mContext, "net_curmonth_totletraffic");
		NetTrafficSettingsActivity.showQuotaDialog(this.activity);
	}
}
