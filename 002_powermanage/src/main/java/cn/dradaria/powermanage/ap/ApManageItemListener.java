/*
 * Applies a committed GPU seek-bar index through apData.setGpuFreq, showing a brand-specific or
 * root-permission toast on failure, then redraws the GPU row in either case. getLabel supplies the
 * dragging label for an index.
 */
package cn.dradaria.powermanage.ap;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CpuControllers;
import cn.dradaria.powermanage.cpufreq.PowerProfileHelper;
import cn.dradaria.powermanage.netmanage.ui.TabPageChangeListener;
import cn.dradaria.powermanage.utils.ToastHelper;

final class ApManageItemListener implements ApItemListener {
	private APManageActivity activity;

	ApManageItemListener(APManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressCommitted(ApItemView itemView, int id, int progress) {
		if (!this.activity.apData.setGpuFreq(PowerProfileHelper
				.gpuFreqAt(progress))) {
			if (TabPageChangeListener.isNubiaBrand()
					&& CpuControllers.hasCpuTuningSupport())
				ToastHelper.show(this.activity, this.activity.getString(R.string.z5_failture));
			else {
				ToastHelper.show(this.activity, this.activity.getString(R.string.root_permission));
			}
		}
		// This runs while updatesEnabled is still false, because SeekBarListener restores it only
		// after this call. So here only the seek bar's enabled state changes; the text and
		// progress follow on the next handler refresh.
		this.activity.updateInfo();
	}

	@Override
	public final String getLabel(int progress) {
		return PowerProfileHelper.toMhzFromHz(PowerProfileHelper
				.gpuFreqAt(progress));
	}
}
