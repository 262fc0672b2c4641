/*
 * Logs the "ap_cpuusage" analytics event against the activity's static context, then opens
 * CpuUseageActivity on top of the AP management screen.
 */
package cn.dradaria.powermanage.ap;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class CpuUsageClickListener implements View.OnClickListener {
	private APManageActivity activity;

	CpuUsageClickListener(APManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(APManageActivity.mContext, "ap_cpuusage");
		Intent intent = new Intent(this.activity, CpuUseageActivity.class);
		this.activity.startActivity(intent);
	}
}
