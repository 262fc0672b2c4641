/*
 * Dialog button handler for MainInfoSettingActivity: whichever button is pressed, it dismisses the
 * dialog and then calls the PowerApplication instance's shutdown with the activity.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.DialogInterface;

import cn.dradaria.powermanage.PowerApplication;

final class PowerModeDialogClickListener implements DialogInterface.OnClickListener {

    private MainInfoSettingActivity activity;

    PowerModeDialogClickListener(MainInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PowerApplication.getInstance().shutdown(activity);
    }
}
