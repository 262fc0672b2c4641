/*
 * Handles the reset button. It logs "ap_reset" and asks PowerProfileHelper to restore maximum
 * frequencies. It then reloads the core list and the GPU row from the controller, whether or not
 * the reset succeeded.
 */
package cn.dradaria.powermanage.ap;

import android.view.View;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CpuControllers;
import cn.dradaria.powermanage.cpufreq.PowerProfileHelper;
import cn.dradaria.powermanage.netmanage.ui.TabPageChangeListener;
import cn.dradaria.powermanage.utils.ToastHelper;

import com.umeng.analytics.MobclickAgent;

/**
 * The result of PowerProfileHelper.resetToMaxFrequencies() picks the success or failure toast.
 */
final class ResetClickListener implements View.OnClickListener {
	private APManageActivity activity;

	ResetClickListener(APManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(APManageActivity.mContext, "ap_reset");
		boolean result = PowerProfileHelper.resetToMaxFrequencies();
		if (!result) {
			// Failure toasts follow the same brand and tuning-support test as the seek-bar
			// listeners.
			if (TabPageChangeListener.isNubiaBrand()
					&& CpuControllers.hasCpuTuningSupport())
				ToastHelper.show(this.activity, this.activity.getString(R.string.z5_failture));
			else {
				ToastHelper.show(this.activity, this.activity.getString(R.string.root_permission));
			}
		}else{
			ToastHelper.show(this.activity, this.activity.getString(R.string.reset_success));
		}
		// Refreshing after a failure too keeps the rows in step with the controller. Rows being
		// dragged are left alone, because binding here uses isReset false.
		this.activity.cpuAdapter.setList(this.activity.apData
				.getCoreStates());
		this.activity.updateInfo();
	}
}
