/*
 * Click handler that opens the traffic-type chooser of NetTrafficDetailActivity, with repeated
 * taps filtered by ActionThrottle.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import cn.dradaria.powermanage.utils.ActionThrottle;

final class ShowTypeClickListener implements View.OnClickListener {
	private NetTrafficDetailActivity activity;

	ShowTypeClickListener(NetTrafficDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A tap that ActionThrottle reports as a rapid repeat is dropped, so the chooser does not
		// open twice.
		if (!ActionThrottle.isRapidRepeat()) {
			NetTrafficDetailActivity.showTypeDialog(activity);
		}
	}
}
