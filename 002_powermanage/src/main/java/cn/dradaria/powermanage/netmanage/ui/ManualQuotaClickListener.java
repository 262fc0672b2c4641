/*
 * Saves a manually typed quota under MsgTrafficQotaValue unscaled, as SmsTrafficHandler does, and
 * shows it through setTrafficText scaled by 1,000,000, so "500" stores 500 and displays from
 * 500,000,000.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.dradaria.powermanage.utils.NumberParser;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class ManualQuotaClickListener implements DialogInterface.OnClickListener {
    private EditText quotaInput;
    private NetTrafficSettingsActivity activity;

    ManualQuotaClickListener(NetTrafficSettingsActivity a, EditText input) {
        activity = a;
        quotaInput = input;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception is swallowed, so a failure before setFloat leaves the saved quota
        // unchanged.
        try {
            float trafficQota = NumberParser.parseFloatSafe(
                    quotaInput.getText().toString().trim());
            PreferenceHelper.setFloat(activity, 
                    "MsgTrafficQotaValue", 
                    trafficQota);
            activity.setTrafficText(trafficQota * 1000 * 1000, 
                    activity.quotaText);
        } catch (Exception e) {
        }
    }
}
