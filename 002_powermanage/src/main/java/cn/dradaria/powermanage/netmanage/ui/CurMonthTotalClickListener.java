package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.a.a.k;

/**
 * Passes "net_curmonth_totletraffic" to k.k first, then calls showCurMonthTotal on the activity.
 */
final class CurMonthTotalClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	CurMonthTotalClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		k.k(activity.mContext, "net_curmonth_totletraffic");
		NetTrafficSettingsActivity.showCurMonthTotal(this.activity);
	}
}
