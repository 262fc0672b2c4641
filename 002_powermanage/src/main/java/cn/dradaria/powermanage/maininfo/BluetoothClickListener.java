/*
 * Handles a tap on the main page's Bluetooth control. It logs an analytics event, then reads the
 * activity's shared bluetoothToggle state and calls syncState on it when that state is not -1.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.View;

final class BluetoothClickListener implements View.OnClickListener {
    private PowerMainInfoActivity activity;

    BluetoothClickListener(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(PowerMainInfoActivity.mContext, "mainpage_bluetooth");
        // Toggles through bluetoothToggle unless it reports -1.
        if (activity.bluetoothToggle.getCurrentState(PowerMainInfoActivity.mContext) != -1) {
            activity.bluetoothToggle.syncState(PowerMainInfoActivity.mContext);
        }
    }
}
