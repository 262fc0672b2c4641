/*
 * Plain field holder for a list row's icon, title text and two check boxes.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功能：辅助View
 */
class ViewHolder {
    ImageView iconImage;
    TextView titleText;
    CheckBox checkBox;
    CheckBox secondCheckBox;
}
