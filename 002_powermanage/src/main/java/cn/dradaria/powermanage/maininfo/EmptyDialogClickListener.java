/*
 * Dialog click listener that ignores every button; its constructor discards the activity it is
 * given.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    EmptyDialogClickListener(MainInfoSettingActivity activity) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
