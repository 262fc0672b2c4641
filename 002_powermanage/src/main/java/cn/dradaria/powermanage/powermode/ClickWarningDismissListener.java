/*
 * Dialog button handler that only dismisses the dialog it is attached to; the NameClickListener
 * passed to its constructor is not kept.
 */
package cn.dradaria.powermanage.powermode;

import android.content.DialogInterface;

final class ClickWarningDismissListener implements DialogInterface.OnClickListener {

    ClickWarningDismissListener(NameClickListener nameClickListener) {

    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
    }
}
