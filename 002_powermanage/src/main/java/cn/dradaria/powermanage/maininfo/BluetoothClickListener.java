package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class BluetoothClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    BluetoothClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.a.a.k.k(PowerMainInfoActivity.mContext, "mainpage_bluetooth");
        // Toggles through ringerHelper unless it reports -1.
        if (activity.ringerHelper.getToggleState(PowerMainInfoActivity.mContext) != -1) {
            activity.ringerHelper.toggleState(PowerMainInfoActivity.mContext);
        }
    }
}
