/*
 * Handler that updates PowerMainInfoActivity's remaining-time label for charging: message 0, which
 * MainInfoReceiver posts two seconds after power is connected, shows the fast-charge text when
 * readHvdcpStatus returns 1 and the normal charging text otherwise; other codes do nothing.
 */
package cn.dradaria.powermanage.maininfo;

import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.R;

final class ChargeStatusHandler extends Handler {

    private PowerMainInfoActivity activity;

    ChargeStatusHandler(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            boolean fast = PowerMainInfoActivity.readHvdcpStatus() == 1;
            if (fast) {
                activity.remainTimeLabel.setText(R.string.fast_power_charge);
            } else {
                activity.remainTimeLabel.setText(R.string.power_charge);
            }
            break;
        default:
        }
    }

}
