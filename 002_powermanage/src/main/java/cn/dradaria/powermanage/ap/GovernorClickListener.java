/*
 * Handles the governor button by logging the "ap_governor" event and showing the no_use_governor
 * toast. Nothing about the CPU governor is read or changed here.
 */
package cn.dradaria.powermanage.ap;

import android.view.View;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.ToastHelper;

import com.umeng.analytics.MobclickAgent;

final class GovernorClickListener implements View.OnClickListener {
	private APManageActivity activity;

	GovernorClickListener(APManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(APManageActivity.mContext, "ap_governor");
		ToastHelper.show(this.activity, this.activity.getString(R.string.no_use_governor));
	}
}
