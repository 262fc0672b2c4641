/*
 * Handles toggles of a power-mode switch preference. When the switch is turned on for the keys
 * webpageoptimize or gpsoptimize, it shows a long toast. It then lets the preference's change
 * listener accept or veto the new state.
 */
package cn.dradaria.powermanage.widget;

import android.widget.CompoundButton;
import android.widget.Toast;

import cn.dradaria.powermanage.R;

final class PowerModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    private PowerModeSwitchPreference preference;
    
    PowerModeCheckListener(PowerModeSwitchPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The toast is shown before the change listener is asked, so it still appears when the
        // change is then rejected.
        if (isChecked) {
            if ("webpageoptimize".equals(preference.getKey())) {
            	Toast.makeText(preference.getContext(),
            			preference.getContext().getResources().getString(R.string.gpu_alert_web_msg), Toast.LENGTH_LONG).show();
            } else if ("gpsoptimize".equals(preference.getKey())) {
                Toast.makeText(preference.getContext(),
                		preference.getContext().getResources().getString(R.string.gpu_alert_nav_msg), Toast.LENGTH_LONG).show();
            }
        }
        if (preference.callChangeListener(isChecked)) {
            preference.setChecked(isChecked);
        } else {
            // On a veto the preference keeps its stored state and only the visible button is
            // flipped back.
            button.setChecked(!isChecked);
        }
    }
}
