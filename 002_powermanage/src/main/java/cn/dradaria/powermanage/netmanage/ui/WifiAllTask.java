/*
 * Applies the Wi-Fi all-box to every internet app off the main thread. onPreExecute locks both
 * all-boxes. doInBackground updates each app's wifiAllowed flag and the "WIFI" chain, stores the
 * box state as 1 or 0 under "wifi_all_choose_value" and saves the allowed uids. onPostExecute
 * reloads the list and unlocks both boxes.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.AsyncTask;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.netmanage.util.FirewallUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;

/**
 * Raw AsyncTask, so params and the result are plain Objects, and the result is always null.
 */
final class WifiAllTask extends AsyncTask {
	private NetCtrlActivity activity;

	WifiAllTask(NetCtrlActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		AppTrafficList.getInstance();
		AppInfo[] apps = AppTrafficList
				.getInternetApps(this.activity.context);

		// When checked, only apps not yet allowed are added. When unchecked, mode 1 clears the
		// whole chain at once and mode 3 removes each uid in turn. In any other mode nothing
		// changes.
		if (this.activity.allWifiCheck.isChecked()) {
			for (int i = 0; i < apps.length; i++) {
				if (apps[i].wifiAllowed)
					continue;
				apps[i].wifiAllowed = true;
				FirewallUtil.addAllowedUid(this.activity, "WIFI",
						apps[i].uid, false);
			}
		} else if (FirewallUtil.mode == 1) {
			FirewallUtil.clearChain("WIFI");
			for (int j = 0; j < apps.length; j++)
				apps[j].wifiAllowed = false;
		} else if (FirewallUtil.mode == 3) {
			for (int k = 0; k < apps.length; k++) {
				FirewallUtil.removeAllowedUid(this.activity, "WIFI",
						apps[k].uid, false);
				apps[k].wifiAllowed = false;
			}
		}
		if (this.activity.allWifiCheck.isChecked())
			PreferenceHelper.setInt(
					this.activity.context,
					"wifi_all_choose_value", 1);
		else {
			PreferenceHelper.setInt(
					this.activity.context,
					"wifi_all_choose_value", 0);
		}
		// Saved in every branch, after the flags and chain are final.
		FirewallUtil.saveAllowedUids(this.activity.context);

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.loadApps();
		this.activity.allWifiCheck.setClickable(true);
		this.activity.allDataCheck.setClickable(true);
	}

	@Override
	protected final void onPreExecute() {
		// Locking both boxes until onPostExecute keeps either all-box from being toggled while
		// this task changes the firewall.
		this.activity.allWifiCheck.setClickable(false);
		this.activity.allDataCheck.setClickable(false);

		super.onPreExecute();
	}
}
