package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.a.a.k;

/**
 * Passes "net_trafficcheck_phone" to k.k first, then calls checkPhone on the activity.
 */
final class PhoneCheckClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	PhoneCheckClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		k.k(this.activity.mContext, "net_trafficcheck_phone");
		NetTrafficSettingsActivity.checkPhone(this.activity);
	}
}
