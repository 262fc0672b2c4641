/*
 * On a tap in the app list, stores the tapped AppInfo in the static AppListFragment.selectedApp,
 * inserts an empty AppInfo right below it, and opens the action popup for that new row.
 */
package cn.dradaria.powermanage.appmanage;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	private AppListFragment owner;

	ItemClickListener(AppListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (owner.appList != null) {
			AppListFragment.selectedApp = (AppInfo) owner.appList.get(position);
			if (AppListFragment.selectedApp != null) {
				// Rows without a package name get no inserted row and no popup.
				if (AppListFragment.selectedApp.getPackageName() != null) {
					AppInfo emptyInfo = new AppInfo();
					owner.appList.add(position + 1, emptyInfo);
					owner.listAdapter.notifyDataSetChanged();
					owner.showEditPop(view, position + 1);
				}
			}
		}
	}
}
