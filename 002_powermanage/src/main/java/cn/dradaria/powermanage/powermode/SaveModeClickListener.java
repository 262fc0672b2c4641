/*
 * Turns the editor's current values into a PowerMode, stores it and broadcasts
 * "com.android.powermode.changemodenum". In add mode it inserts a new mode named from the name
 * field. In modify mode it updates the mode under activity.modeId. If that mode was the active
 * one, it also re-applies the mode and returns RESULT_OK. Both branches then finish the editor.
 */
package cn.dradaria.powermanage.powermode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.utils.ToastHelper;

/**
 * Saves the mode built from ModeEditActivity's static fields. Here modifyOrAdd holds "add" or "modify",
 * not a mode id. Any other value returns without closing the editor.
 */
final class SaveModeClickListener implements View.OnClickListener {

    private ModeEditActivity activity;

    private String modifyOrAdd;

    SaveModeClickListener(ModeEditActivity modeEditActivity,
            String modifyoradd) {
        this.activity = modeEditActivity;
        this.modifyOrAdd = modifyoradd;
    }

    @Override
    public final void onClick(View v) {
        // An empty name shows a toast and returns, leaving the editor open for the user to type
        // one.
        if (modifyOrAdd.equals("add")) {
            EditText modeNameEdit =
                    (EditText) activity.findViewById(R.id.mode_name);
            String modeTitle = modeNameEdit.getText().toString();
            if (modeTitle.equals("")) {
                ToastHelper.show(ModeEditActivity.mContext, activity.getString(R.string.no_mode_name));
                return;
            }
            // The id is passed as null. The values come from the static fields that
            // onPreferenceChange keeps current, so edits made before this click are included.
            PowerMode mode = new PowerMode(modeTitle, null,
                    ModeEditActivity.brightness,
                    ModeEditActivity.overtimeMillis, ModeEditActivity.wifiEnabled,
                    ModeEditActivity.dataNetworksEnabled, ModeEditActivity.vibrateEnabled,
                    ModeEditActivity.bluetoothEnabled, ModeEditActivity.syncEnabled,
                    ModeEditActivity.touchFeedbackEnabled, ModeEditActivity.autoRotateEnabled,
                    ModeEditActivity.breathLightAlertEnabled,
                    ModeEditActivity.breathLightLowPowerEnabled);
            PowerModeManager.getInstance(ModeEditActivity.mContext.getApplicationContext())
                    .insertMode(mode);
            // Sent after the insert, so receivers that reload the mode list see the new entry.
            Intent intent = new Intent("com.android.powermode.changemodenum");
            ModeEditActivity.mContext.sendBroadcast(intent);

        } else if (modifyOrAdd.equals("modify")) {
            // Reads the same name field through the activity's field rather than looking it up
            // again.
            String modeTitle = activity.modeNameEdit.getText().toString();
            if (modeTitle.equals("")) {
                ToastHelper.show(ModeEditActivity.mContext, activity.getString(R.string.no_mode_name));
                return;
            }
            PowerMode mode = new PowerMode(modeTitle, null,
                    ModeEditActivity.brightness,
                    ModeEditActivity.overtimeMillis, ModeEditActivity.wifiEnabled,
                    ModeEditActivity.dataNetworksEnabled, ModeEditActivity.vibrateEnabled,
                    ModeEditActivity.bluetoothEnabled, ModeEditActivity.syncEnabled,
                    ModeEditActivity.touchFeedbackEnabled, ModeEditActivity.autoRotateEnabled,
                    ModeEditActivity.breathLightAlertEnabled,
                    ModeEditActivity.breathLightLowPowerEnabled);
            // Replaces the stored title and settings of the mode under the edited key.
            PowerModeManager.getInstance(ModeEditActivity.mContext.getApplicationContext())
                    .updateMode(mode, activity.modeId);
            Intent intent = new Intent("com.android.powermode.changemodenum");
            ModeEditActivity.mContext.sendBroadcast(intent);
            // The new settings are applied at once only when the edited mode is the active one.
            // Otherwise no result is set, so the caller gets Android's default RESULT_CANCELED.
            if (activity.originalModeId.equals(activity.modeId)) {
                PowerModeUtil.applyAutoMode(ModeEditActivity.mContext, activity.modeId);
                Intent intentresult = new Intent();
                activity.setResult(Activity.RESULT_OK, intentresult);
            }
        } else {
            return;
        }
        // Reached after either save; the empty-name returns never get here.
        activity.finish();
    }
}
