package cn.dradaria.powermanage.widget;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * SwitchPreference whose switch is watched by PowerModeCheckListener, which shows the warning
 * toasts of the optimize keys before asking the change listener.
 */
public class PowerModeSwitchPreference extends SwitchPreference {

    public PowerModeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View switchView = view.findViewById(android.R.id.switch_widget);
        if (switchView instanceof CompoundButton) {
            ((CompoundButton) switchView).setOnCheckedChangeListener(new PowerModeCheckListener(this));
        }
    }

    /**
     * Opened to PowerModeCheckListener, which lives in this package.
     */
    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }
}
