package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.a.a.k;

/**
 * Passes "net_curmonth_usedtraffic" to k.k first, then calls showCurMonthUsed on the activity.
 */
final class CurMonthUsedClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	CurMonthUsedClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		k.k(this.activity.mContext, "net_curmonth_usedtraffic");
		NetTrafficSettingsActivity.showCurMonthUsed(this.activity);
	}
}
