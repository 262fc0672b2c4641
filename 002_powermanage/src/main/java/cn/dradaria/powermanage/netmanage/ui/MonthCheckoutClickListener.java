package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes "net_month_checkout" to MobclickAgent.onEvent first, then calls showBillDayDialog on the activity.
 */
final class MonthCheckoutClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	MonthCheckoutClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(this.activity.mContext, "net_month_checkout");
		NetTrafficSettingsActivity.showBillDayDialog(this.activity);
	}
}
