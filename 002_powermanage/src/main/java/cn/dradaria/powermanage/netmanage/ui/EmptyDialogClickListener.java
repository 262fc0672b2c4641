/*
 * Dialog button listener whose click does nothing. The activity passed to the constructor is not
 * stored.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	
	EmptyDialogClickListener(NetTrafficSettingsActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog,
							  int which) {
	}
}
