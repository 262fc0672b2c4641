/*
 * Dialog click listener whose onClick does nothing, for buttons that need no extra action.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(NetTrafficSettingsActivity a) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
