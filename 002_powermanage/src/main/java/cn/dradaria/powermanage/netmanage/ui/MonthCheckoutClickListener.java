package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.a.a.k;

/**
 * Passes "net_month_checkout" to k.k first, then calls showMonthCheckout on the activity.
 */
final class MonthCheckoutClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	MonthCheckoutClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		k.k(this.activity.mContext, "net_month_checkout");
		NetTrafficSettingsActivity.showMonthCheckout(this.activity);
	}
}
