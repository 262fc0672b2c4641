/*
 * Connects a row's SeekBar to its ApItemListener. The label follows the index as it moves,
 * refreshes pause during a drag, and the final index is committed with the row id on release.
 */
package cn.dradaria.powermanage.ap;

import android.widget.SeekBar;

import com.umeng.analytics.MobclickAgent;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private ApItemView itemView;
	private ApItemListener listener;
	private int id;

	SeekBarListener(ApItemView view, ApItemListener listener, int id) {
		this.itemView = view;
		this.listener = listener;
		this.id = id;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Also fires when progress changes through setProgress, since fromUser is not checked. So
		// the label always reflects getLabel of the current index.
		this.itemView.setFreqText(this.listener.getLabel(progress));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
		this.itemView.updatesEnabled = false;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		MobclickAgent.onEvent(this.itemView.getContext(), "ap_seekbar");
		// The commit runs before updatesEnabled is restored, so any rebind inside it needs isReset
		// to take effect.
		this.listener.onProgressCommitted(this.itemView, this.id, bar
				.getProgress());
		this.itemView.updatesEnabled = true;
	}
}
