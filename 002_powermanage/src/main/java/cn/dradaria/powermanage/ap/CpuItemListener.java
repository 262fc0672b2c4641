/*
 * Applies a committed CPU seek-bar index to the core whose row position arrives as id, then
 * rebinds that row from a freshly read core state.
 */
package cn.dradaria.powermanage.ap;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CoreState;
import cn.dradaria.powermanage.cpufreq.CpuControllers;
import cn.dradaria.powermanage.cpufreq.PowerProfileHelper;
import cn.dradaria.powermanage.netmanage.ui.TabPageChangeListener;
import cn.dradaria.powermanage.utils.ToastHelper;

final class CpuItemListener implements ApItemListener {
	private CpuListAdapter adapter;

	CpuItemListener(CpuListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onProgressCommitted(ApItemView itemView, int id, int progress) {
		// progress indexes the CPU frequency table. On failure, the toast shown depends on the
		// brand and tuning-support checks.
		if (!this.adapter.apData
				.setCpuFreq(PowerProfileHelper.cpuFreqAt(progress), id)) {
			if (TabPageChangeListener.isNubiaBrand() && CpuControllers.hasCpuTuningSupport())
				ToastHelper.show(this.adapter.mContext, this.adapter.mContext.getString(R.string.z5_failture));
			else {
				ToastHelper.show(this.adapter.mContext, this.adapter.mContext.getString(R.string.root_permission));
			}
		}
		// The id is the row position set in CpuListAdapter.getView; it serves as the core index
		// here and in setCpuFreq.
		CoreState cs = CpuControllers.getController().getCoreState(id);
		// isReset must be true because updatesEnabled stays false until SeekBarListener returns
		// from this call; without it the row would keep the dragged value.
		CpuListAdapter.bindItem(itemView, cs, true);
	}

	@Override
	public final String getLabel(int progress) {
		// CPU frequencies are formatted from kHz, which matches the divide-by-1000 in bindItem.
		return PowerProfileHelper.toMhzFromKhz(PowerProfileHelper
				.cpuFreqAt(progress));
	}
}
