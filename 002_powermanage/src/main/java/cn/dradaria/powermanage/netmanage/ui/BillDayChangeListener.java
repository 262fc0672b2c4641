/*
 * Stores each wheel selection index in the static NetTrafficSettingsActivity.selectedBillDay, from
 * which the dialog's confirm listener later saves it.
 */
package cn.dradaria.powermanage.netmanage.ui;

import cn.dradaria.powermanage.widget.OnWheelItemSelectedListener;

final class BillDayChangeListener implements OnWheelItemSelectedListener {
    BillDayChangeListener(NetTrafficSettingsActivity a) {
    }

    @Override
    public void onItemSelected(int id) {
        NetTrafficSettingsActivity.selectedBillDay = id;
    }
}
