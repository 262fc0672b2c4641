/*
 * Binds one tab view to a fixed page index. A click moves the activity's pager to that page and
 * highlights the matching tab through selectTab.
 */
package cn.dradaria.powermanage.appmanage;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	private AppPowerManageActivity activity;
	private int index = 0;

	public TabClickListener(AppPowerManageActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(index);
		activity.selectTab(index);
	}
}
