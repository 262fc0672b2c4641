/*
 * Saves the usage figure typed into a dialog. Empty or whitespace-only input is ignored. Otherwise
 * the number, scaled by 1,000,000, is stored under msg_check_value, the key SmsTrafficHandler also
 * writes. The current time in milliseconds is stored as a string under check_time_value, and the
 * same scaled value is shown in the activity's check text.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.dradaria.powermanage.utils.NumberParser;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class CheckValueClickListener implements DialogInterface.OnClickListener {
    private EditText quotaInput;
    private NetTrafficSettingsActivity activity;

    CheckValueClickListener(NetTrafficSettingsActivity a, EditText input) {
        activity = a;
        quotaInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ("".equals(quotaInput.getText().toString().trim()) 
                || quotaInput.getText() == null 
                || "".equals(quotaInput.getText().toString())) {
            return;
        } else {
            String checkValueTime = String.valueOf(
                    System.currentTimeMillis());
            PreferenceHelper.setFloat(activity, 
                    "msg_check_value", 
                    NumberParser.parseFloatSafe(quotaInput.getText().toString()) * 1000 * 1000);
            PreferenceHelper.setString(activity, 
                    "check_time_value", 
                    checkValueTime);
            // Input "150" gives 150,000,000.
            float tempData = NumberParser.parseFloatSafe(quotaInput.getText().toString()) * 1000 * 1000;
            activity.setTrafficText(tempData, activity.checkTrafficText);
            return;
        }
    }
}
