/*
 * Attaches a PowerModeCheckListener to the row's switch widget each time the list binds the row.
 * Row taps are turned into switch toggles, so both tap paths reach that listener.
 */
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

    private CompoundButton switchView;

    public PowerModeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View switchView = view.findViewById(android.R.id.switch_widget);
        // If the bound layout has no CompoundButton under switch_widget, the field keeps whatever
        // it held before, and onClick's tag check decides between the toggle and the plain path.
        if (switchView instanceof CompoundButton) {
            this.switchView = (CompoundButton) switchView;
            // The tag records which preference now owns this recycled widget. onClick compares it
            // with this to tell whether the held switch still belongs to this row.
            this.switchView.setTag(this);
            this.switchView.setOnCheckedChangeListener(new PowerModeCheckListener(this));
        }
    }

    /**
     * A tap on the row flips its switch, so the change goes through PowerModeCheckListener. When
     * the list has since bound that switch to another row, the row changes the plain way.
     */
    @Override
    protected void onClick() {
        if (switchView != null && switchView.getTag() == this) {
            switchView.toggle();
        } else {
            super.onClick();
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
