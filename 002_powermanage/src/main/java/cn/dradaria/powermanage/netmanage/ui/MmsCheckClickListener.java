package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.a.a.k;

/**
 * Passes "net_trafficcheck_mms" to k.k, then calls checkMms on the activity.
 */
final class MmsCheckClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	MmsCheckClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		k.k(this.activity.mContext, "net_trafficcheck_mms");
		NetTrafficSettingsActivity.checkMms(activity);
	}
}
