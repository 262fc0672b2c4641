/*
 * Adds no behaviour to Switch; it only exposes the two-argument constructor that layout inflation
 * calls.
 */
package cn.dradaria.powermanage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the firewall screen.
 */
public class PMSwitch extends Switch {

    public PMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
