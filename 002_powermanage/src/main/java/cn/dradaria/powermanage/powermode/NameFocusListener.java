/*
 * Shows the same tip dialog on every focus change of the name field. Because hasFocus is not
 * checked, both gaining and losing focus show it. Its one button only dismisses the dialog.
 */
package cn.dradaria.powermanage.powermode;

import android.app.AlertDialog;
import android.view.View;

import cn.dradaria.powermanage.R;

final class NameFocusListener implements View.OnFocusChangeListener {
    NameFocusListener(ModeEditActivity activity) {
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        new AlertDialog.Builder(ModeEditActivity.mContext)
                .setTitle(R.string.txt_tip)
                .setMessage(R.string.not_modify_mode_name)
                .setNegativeButton(R.string.ok,
                        new FocusWarningDismissListener(this)).create()
                .show();
    }
}
