/*
 * Handles two message kinds for TempMonitorActivity. Message 10 reads all temperatures from
 * apData, updates the views and reposts itself after 2000 ms until onPause removes it. Message 100
 * carries a battery temperature string from BatteryTempReceiver.
 */
package cn.dradaria.powermanage.ap;

import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.R;

import java.util.List;

final class TempMonitorHandler extends Handler {
	private TempMonitorActivity activity;

	TempMonitorHandler(TempMonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// periodic refresh of all temperature readings
			List coreTemps = this.activity.apData.getCoreTemps();
			int gpuTemp = this.activity.apData.getGpuTemp();
			int cpuTemp = this.activity.apData.getCpuTemp();
			int pmicTemp = this.activity.apData.getPmicTemp();
			int p1080Temp = this.activity.apData.getAmbientTemp();
			int batteryTemp = this.activity.apData.getBatteryTemp();
			int skinTemp = this.activity.apData.getSkinTemp();
			this.activity.updateTempView(this.activity.cpu1Temp,
					(Integer) coreTemps.get(0),
					this.activity.cpu1Icon, R.drawable.cpu1_normal,
					R.drawable.cpu1_medium, R.drawable.cpu1_high);
			this.activity.updateTempView(this.activity.cpu2Temp,
					(Integer) coreTemps.get(1),
					this.activity.cpu2Icon, R.drawable.cpu2_normal, 
					R.drawable.cpu2_medium, R.drawable.cpu2_high);
			this.activity.updateTempView(this.activity.cpu3Temp,
					(Integer) coreTemps.get(2),
					this.activity.cpu3Icon, R.drawable.cpu3_normal, 
					R.drawable.cpu3_medium, R.drawable.cpu3_high);
			this.activity.updateTempView(this.activity.cpu4Temp,
					(Integer) coreTemps.get(3),
					this.activity.cpu4Icon, R.drawable.cpu4_normal, 
					R.drawable.cpu4_medium, R.drawable.cpu4_high);
			this.activity.updateTempView(this.activity.gpuTemp, gpuTemp,
					this.activity.gpuIcon, R.drawable.gpu_normal, 
					R.drawable.gpu_medium, R.drawable.gpu_high);
			// The CPU reading feeds the lpass view, the PMIC reading feeds the wlan view and the
			// ambient reading feeds the p1080 view.
			this.activity.updateTempView(this.activity.lpassTemp, cpuTemp,
					this.activity.lpassIcon, R.drawable.lpass_normal, 
					R.drawable.lpass_medium, R.drawable.lpass_high);
			this.activity.updateTempView(this.activity.p1080Temp, p1080Temp,
					this.activity.p1080Icon, R.drawable.p1080_normal, 
					R.drawable.p1080_medium, R.drawable.p1080_high);
			this.activity.updateTempView(this.activity.wlanTemp, pmicTemp,
					this.activity.wlanIcon, R.drawable.wlan_normal, 
					R.drawable.wlan_medium, R.drawable.wlan_high);
			// These two go through setTempText, so they get no icon and show "?" for readings from
			// 100 to 1000.
			this.activity.setTempText(this.activity.control1Temp, batteryTemp);
			this.activity.setTempText(this.activity.control2Temp, skinTemp);
			sendMessageDelayed(obtainMessage(10), 2000L);
			break;
		case 100:
			// battery temperature sent by BatteryTempReceiver
			String batteryTempStr = (String) msg.obj;
			this.activity.batteryTemp.setText(this.activity.getString(
					R.string.temp_format, Integer.valueOf(batteryTempStr)));
			break;
		default:
		}
		super.handleMessage(msg);
	}
}
