/*
 * Dialog click listener with an empty body; clicking its button runs no code here.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    EmptyClickListener(NetTrafficSettingsActivity a) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
