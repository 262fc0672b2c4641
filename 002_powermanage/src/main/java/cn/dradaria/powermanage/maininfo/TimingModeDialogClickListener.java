package cn.dradaria.powermanage.maininfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

final class TimingModeDialogClickListener implements DialogInterface.OnClickListener {

    private MainInfoSettingActivity activity;

    TimingModeDialogClickListener(MainInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog before opening TimingChangeModeActivity, whatever button index
        // arrives; the switch stays on, so the dismiss listener is dropped first.
        ((Dialog) dialog).setOnDismissListener(null);
        dialog.dismiss();
        Intent intent = new Intent(activity,
                TimingChangeModeActivity.class);
        activity.startActivity(intent);
    }
}
