/*
 * Dialog button handler that only dismisses the dialog it belongs to; the NameFocusListener passed
 * to its constructor is not kept.
 */
package cn.dradaria.powermanage.powermode;

import android.content.DialogInterface;

final class FocusWarningDismissListener implements DialogInterface.OnClickListener {

    FocusWarningDismissListener(NameFocusListener nameFocusListener) {

    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
    }
}
