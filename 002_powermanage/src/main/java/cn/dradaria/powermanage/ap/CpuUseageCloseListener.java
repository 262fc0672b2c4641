/*
 * Finishes CpuUseageActivity when its exit button is tapped.
 */
package cn.dradaria.powermanage.ap;

import android.view.View;

final class CpuUseageCloseListener implements View.OnClickListener {
	private CpuUseageActivity activity;

	CpuUseageCloseListener(CpuUseageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
