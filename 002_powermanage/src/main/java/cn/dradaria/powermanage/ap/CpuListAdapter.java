/*
 * Lists one ApItemView row per CoreState. getView inflates or reuses a row, labels it and sets its
 * seek bar range. It also attaches the shared CpuItemListener with the row position as id, then
 * binds the row through bindItem. setList swaps in fresh states from the refresh loop or from a
 * reset, which re-runs binding for the visible rows.
 */
package cn.dradaria.powermanage.ap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CoreState;
import cn.dradaria.powermanage.cpufreq.CpuController;
import cn.dradaria.powermanage.cpufreq.CpuControllers;
import cn.dradaria.powermanage.cpufreq.PowerProfileHelper;

import java.util.List;

public final class CpuListAdapter extends BaseAdapter {
	/**
	 * A raw list of CoreState objects; it may be null, which getCount treats as empty.
	 */
	private List mList;
	Context mContext;
	/**
	 * Read by CpuItemListener to set core frequencies.
	 */
	CpuController apData;
	/**
	 * The seek bar max for every row, i.e. the highest CPU frequency index; it is set before the
	 * adapter is attached.
	 */
	private int maxValue;
	/**
	 * One listener serves all rows; they are told apart by the id passed with each commit.
	 */
	private ApItemListener itemListener = new CpuItemListener(
			this);

	public CpuListAdapter(Context context, List list) {
		this.mList = list;
		this.mContext = context;
		this.apData = CpuControllers.getController();
	}

	/**
	 * Static so CpuItemListener can rebind a single row. isReset false lets a row that is being
	 * dragged keep its position.
	 */
	static void bindItem(ApItemView view, CoreState coreState, boolean isReset) {
		boolean isActive = coreState.isEnabled();

		int freqValue = coreState.getMaxFreq();
		int freq = coreState.getCurFreq();
		int temp = coreState.getTemp();

		int buttonId;
		if (isActive) {
			buttonId = R.drawable.cpu_on;
		} else {
			buttonId = R.drawable.cpu_off;
			// A disabled core shows "0 mhz" and, through setValues, a disabled seek bar at
			// progress 0.
			freq = 0;
		}
		String maxFreqText = PowerProfileHelper.toMhzFromKhz(freqValue);
		Context context = view.getContext();

		// The current frequency in kHz is divided by 1000, so 1512000 gives "1512 mhz".
		StringBuilder detailBuilder = new StringBuilder(String.valueOf(freq / 1000));
		detailBuilder.append(" ").append("mhz").toString();
		if (CpuControllers.hasCpuTuningSupport() && temp != 0) {
			detailBuilder.append('\n').append(temp).append(
					context.getString(R.string.degree_celsius));
		}
		String detail = detailBuilder.toString();
		// The seek bar sits at the index of the core's maximum frequency, not its current one.
		int maxProgress = PowerProfileHelper.indexOfCpuFreq(freqValue);
		view.setDetails(buttonId, maxFreqText, detail, isActive, maxProgress, isReset);
	}

	public final void setMaxValue(int value) {
		this.maxValue = value;
	}

	public final void setList(List list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A null list yields no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		if (tempView == null) {
			tempView = LayoutInflater.from(this.mContext).inflate(R.layout.cpu_list_item, null);
		}
		// A reused row is labelled and bound again for its new position.
		if ((tempView instanceof ApItemView)) {
			ApItemView itemView = (ApItemView) tempView;
			// Rows are numbered from 1, so position 0 is formatted with 1.
			itemView.setButtonText(String.format(mContext.getString(R.string.cpu), position + 1));
			itemView.setMax(this.maxValue);
			// Set on every call so that a reused row reports its new position.
			itemView.setListener(this.itemListener, position);
		}
		bindItem((ApItemView) tempView, (CoreState) mList.get(position), false);
		return tempView;
	}
}
