package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.a.a.k;

/**
 * Passes "net_trafficcheck_auto" to k.k first, then calls checkAuto on the activity.
 */
final class AutoCheckClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	AutoCheckClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		k.k(this.activity.mContext, "net_trafficcheck_auto");
		NetTrafficSettingsActivity.checkAuto(this.activity);
	}
}
