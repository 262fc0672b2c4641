package cn.dradaria.powermanage.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

public final class BatteryTempReceiver extends BroadcastReceiver {
	/**
	 * Starts at 0, so the first reading of 10 tenths or more is always sent.
	 */
	private int lastTemp;
	private Handler mHandler;

	public BatteryTempReceiver(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			// temperature is reported in tenths of a degree; notify only on a change of one degree or more
			int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			// Small changes are dropped: 315 after 310 is ignored, while 320 is sent.
			if (Math.abs(temp - this.lastTemp) >= 10) {
				this.lastTemp = temp;
				Message msg = Message.obtain();
				msg.what = 100;
				// Integer division truncates, so 315 tenths becomes "31".
				msg.obj = Integer.toString(temp / 10);
				this.mHandler.sendMessage(msg);
			}
		}
	}
}
