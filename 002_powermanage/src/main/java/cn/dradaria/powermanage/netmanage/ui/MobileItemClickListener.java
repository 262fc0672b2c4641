/*
 * Click handler for one app's mobile box in the NetAppAdapter list. With the firewall enabled, it
 * adds or removes the app's uid on the "3G" chain. It also keeps the adapter's
 * mobileUncheckedCount and the mobile all-box in step. With the firewall off, the box is toggled
 * back.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.view.View;
import android.widget.CheckBox;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.util.FirewallUtil;

final class MobileItemClickListener implements View.OnClickListener {
	private NetAppAdapter adapter;
	private CheckBox checkBox;
	private AppInfo app;

	MobileItemClickListener(NetAppAdapter adapter, CheckBox checkBox,
			AppInfo app) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.app = app;
	}

	@Override
	public final void onClick(View v) {


		if (FirewallUtil.isFirewallEnabled(adapter.mContext)){
				// Branches on app.mobileAllowed, not on the box. Allowing lowers the unchecked count by
				// one and removing raises it.
				if (this.app.mobileAllowed) {
					adapter.mobileUncheckedCount = (-1 + adapter.mobileUncheckedCount);
					FirewallUtil.addAllowedUid(adapter.mContext,
							"3G", this.app.uid, true);
					if (adapter.mobileAllBox != null) {
						// One allowed app is enough to show the all-box as checked.
						adapter.mobileAllBox.setChecked(true);
					}
				} else {
					FirewallUtil.removeAllowedUid(adapter.mContext,
							"3G", this.app.uid, true);
					adapter.mobileUncheckedCount = (1 + adapter.mobileUncheckedCount);
					// The all-box clears only once every row is unchecked. For example, with 4
					// apps the count goes from 3 to 4, which equals apps.length.
					if ((adapter.mobileUncheckedCount == adapter.apps.length)
							&& (adapter.mobileAllBox != null)) {
						adapter.mobileAllBox.setChecked(false);
					}
				}
		}else{
			// Firewall is off: revert the click
			if (checkBox.isChecked())
				checkBox.setChecked(false);
			else{
				// Restores the state from before the click, so the row matches the unchanged
				// firewall.
				checkBox.setChecked(true);
			}
		}
	}
}
