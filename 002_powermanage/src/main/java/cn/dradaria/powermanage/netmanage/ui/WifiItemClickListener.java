/*
 * Click handler for one app's Wi-Fi box in the NetAppAdapter list. With the firewall enabled, it
 * adds or removes the app's uid on the "WIFI" chain. It also keeps the adapter's
 * wifiUncheckedCount and the Wi-Fi all-box in step. With the firewall off, the box is toggled
 * back.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import android.widget.CheckBox;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.util.FirewallUtil;

final class WifiItemClickListener implements View.OnClickListener {
	private NetAppAdapter adapter;
	private CheckBox checkBox;
	private AppInfo app;

	WifiItemClickListener(NetAppAdapter adapter, CheckBox checkBox,
			AppInfo app) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.app = app;
	}

	@Override
	public final void onClick(View v) {


			if (FirewallUtil.isFirewallEnabled(adapter.mContext)){
				// Branches on app.wifiAllowed, not on the box. Allowing lowers the unchecked count
				// by one and removing raises it.
				if (this.app.wifiAllowed) {
					FirewallUtil.addAllowedUid(adapter.mContext,
							"WIFI", this.app.uid, true);
					adapter.wifiUncheckedCount = (-1 + adapter.wifiUncheckedCount);
					if (adapter.wifiAllBox != null) {
						// One allowed app is enough to show the all-box as checked.
						adapter.wifiAllBox.setChecked(true);
					}
				} else {
					FirewallUtil.removeAllowedUid(adapter.mContext,
							"WIFI", this.app.uid, true);
					adapter.wifiUncheckedCount = (1 + adapter.wifiUncheckedCount);
					// The all-box clears only once every row is unchecked. For example, with 4
					// apps the count goes from 3 to 4, which equals apps.length.
					if ((adapter.wifiUncheckedCount == adapter.apps.length)
							&& (adapter.wifiAllBox != null)) {
						adapter.wifiAllBox.setChecked(false);
					}
				}
			}else {
				// Firewall is off: revert the click
				if (checkBox.isChecked()){
					checkBox.setChecked(false);
				}else{
					// Restores the state from before the click, so the row matches the unchanged
					// firewall.
					checkBox.setChecked(true);
				}
			}
	
	}
}
