package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;

/**
 * Each instance holds one page index and passes it to viewPager.setCurrentItem on click.
 */
public final class IndexClickListener implements View.OnClickListener {
	private NetTrafficDetailActivity activity;
	private int index;

	public IndexClickListener(NetTrafficDetailActivity activity, int position) {
		this.index = 0;
		this.activity = activity;
		this.index = position;
	}

	@Override
	public final void onClick(View view) {
			this.activity.viewPager.setCurrentItem(index);
	}
}
