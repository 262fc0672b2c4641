package cn.dradaria.powermanage.netmanage.ui;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;

/**
 * Reloads, sorts and rebinds the fragment's list. It does nothing while getActivity() returns null.
 */
final class TrafficRefreshRunnable implements Runnable {
	private WifiAppTrafficFragment fragment;

	TrafficRefreshRunnable(WifiAppTrafficFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (this.fragment.getActivity() != null) {
			this.fragment.apps = AppTrafficList.getAppTraffic(
					this.fragment.getActivity(), this.fragment.period, 1);

			if (this.fragment.apps != null) {
				this.fragment.sortApps(this.fragment.apps);
			}


			float totalTraffic = 0.0F;
			
			// In mode 2 the total passed to the adapter stays 0. Otherwise it is the sum of all
			// Wi-Fi bytes, e.g. 1.5 + 2.5 = 4.0.
			if (this.fragment.viewMode != 2) {
				for (int i = 0; i < this.fragment.apps.size(); i++) {
					totalTraffic += ((AppInfo) this.fragment.apps.get(i)).wifiTx
							+ ((AppInfo) this.fragment.apps.get(i)).wifiRx;
				}
			}

			// A new adapter is built on each run instead of updating the old adapter's data.
			this.fragment.adapter = new AppTrafficAdapter(
					this.fragment.getActivity(),
					R.layout.app_traffic_listitem, R.id.app_text,
					this.fragment.apps, totalTraffic,
					this.fragment.viewMode);
			this.fragment.listView.setAdapter(this.fragment.adapter);
			this.fragment.adapter.notifyDataSetChanged();
		}
	}
}
