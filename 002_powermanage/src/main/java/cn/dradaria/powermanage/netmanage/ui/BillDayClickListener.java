package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class BillDayClickListener implements DialogInterface.OnClickListener {
    private NetTrafficSettingsActivity activity;
    private String[] billDays;

    BillDayClickListener(NetTrafficSettingsActivity a, String[] values) {
        activity = a;
        billDays = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This reads the wheel's index from the static selectedBillDay, preset by showBillDayDialog and
        // set by BillDayChangeListener. It stores that index, not the label.
        PreferenceHelper.setInt(activity, 
                "TrafficBillDayValue",
                NetTrafficSettingsActivity.selectedBillDay);
        activity.billDayText.setText(
                billDays[NetTrafficSettingsActivity.selectedBillDay]
                + activity.getString(R.string.txt_billday_unit));
    }
}
