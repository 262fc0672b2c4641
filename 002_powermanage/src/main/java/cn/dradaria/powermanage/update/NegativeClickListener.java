/*
 * Closes the update prompt without starting a download; the UpdateManager argument is accepted but
 * not kept.
 */
package cn.dradaria.powermanage.update;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    NegativeClickListener(UpdateManager updateManager) {
    }
}
