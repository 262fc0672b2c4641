/*
 * Sends an app_refresh analytics event and then asks the owning AppListFragment to refresh its
 * list.
 */
package cn.dradaria.powermanage.appmanage;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	private AppListFragment owner;

	RefreshClickListener(AppListFragment owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		com.umeng.analytics.MobclickAgent.onEvent(owner.mContext, "app_refresh");
		owner.refresh();
	}
}
