/*
 * Shows a tip dialog saying the mode name cannot be changed whenever the name field is clicked.
 * The dialog is built on ModeEditActivity.mContext, and its one button dismisses it.
 */
package cn.dradaria.powermanage.powermode;

import android.app.AlertDialog;
import android.view.View;

import cn.dradaria.powermanage.R;

final class NameClickListener implements View.OnClickListener {
    NameClickListener(ModeEditActivity activity) {
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(ModeEditActivity.mContext)
                .setTitle(R.string.txt_tip)
                .setMessage(R.string.not_modify_mode_name)
                .setNegativeButton(R.string.ok,
                        new ClickWarningDismissListener(this)).create().show();
    }
}
