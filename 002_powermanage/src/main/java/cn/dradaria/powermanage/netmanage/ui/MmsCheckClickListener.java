package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes "net_trafficcheck_mms" to MobclickAgent.onEvent, then calls sendQuerySms on the activity.
 */
final class MmsCheckClickListener implements View.OnClickListener {
	private NetTrafficSettingsActivity activity;

	MmsCheckClickListener(NetTrafficSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(this.activity.mContext, "net_trafficcheck_mms");
		NetTrafficSettingsActivity.sendQuerySms(activity);
	}
}
