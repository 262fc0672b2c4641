/*
 * Applies the mobile all-box to every internet app off the main thread. onPreExecute locks both
 * all-boxes. doInBackground updates each app's mobileAllowed flag and the "3G" chain, stores the
 * box state as 1 or 0 under "data_all_choose_value" and saves the allowed uids. onPostExecute
 * reloads the list and unlocks the boxes.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.AsyncTask;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.netmanage.util.FirewallUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class MobileAllTask extends AsyncTask<Void, Void, Void> {
	private NetCtrlActivity activity;

	MobileAllTask(NetCtrlActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Void [] params) {
		AppTrafficList.getInstance();
		AppInfo[] apps = AppTrafficList.getInternetApps(activity.context);

		// When checked, only apps not yet allowed are added. When unchecked, mode 1 clears the
		// whole chain at once and mode 3 removes each uid in turn. In any other mode nothing
		// changes.
		if (activity.allDataCheck.isChecked()) {
			for (int i = 0; i < apps.length; i++) {
				if (apps[i].mobileAllowed)
					continue;
				apps[i].mobileAllowed = true;
				FirewallUtil.addAllowedUid(activity, "3G",
						apps[i].uid, false);
			}
		} else if (FirewallUtil.mode == 1) {
			FirewallUtil.clearChain("3G");
			for (int j = 0; j < apps.length; j++)
				apps[j].mobileAllowed = false;
		} else if (FirewallUtil.mode == 3) {
			for (int k = 0; k < apps.length; k++) {
				FirewallUtil.removeAllowedUid(activity, "3G",
						apps[k].uid, false);
				apps[k].mobileAllowed = false;
			}
		}
		if (activity.allDataCheck.isChecked())
			PreferenceHelper.setInt(activity.context,
					"data_all_choose_value", 1);
		else {
			PreferenceHelper.setInt(activity.context,
					"data_all_choose_value", 0);
		}

		// Saved in every branch, after the flags and chain are final.
		FirewallUtil.saveAllowedUids(activity.context);

		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		activity.loadApps();
		activity.allWifiCheck.setClickable(true);
		activity.allDataCheck.setClickable(true);
	}

	@Override
	protected final void onPreExecute() {
		// Locking both boxes until onPostExecute keeps either all-box from being toggled while
		// this task changes the firewall.
		activity.allWifiCheck.setClickable(false);
		activity.allDataCheck.setClickable(false);
		super.onPreExecute();
	}
}
