/*
 * Handles the negative button of the download dialog: it dismisses the dialog, sets the activity's
 * cancelled flag, then finishes the activity.
 */
package cn.dradaria.powermanage;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private DownNewVersionActivity activity;

	CancelClickListener(DownNewVersionActivity downNewVersionActivity) {
		this.activity = downNewVersionActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.cancelled = true;
		activity.finish();
	}
}
