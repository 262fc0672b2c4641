/*
 * Handles the update prompt's accept button: dismisses the dialog, then has UpdateManager open the
 * download screen with the APK URL it holds.
 */
package cn.dradaria.powermanage.update;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    private UpdateManager manager = null;

    PositiveClickListener(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        this.manager.openDownloadPage();
    }
}
