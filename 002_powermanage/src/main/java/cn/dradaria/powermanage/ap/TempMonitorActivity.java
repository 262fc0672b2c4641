/*
 * Shows temperatures for four CPU cores, the GPU and other zones, refreshed every two seconds by
 * TempMonitorHandler. The battery temperature is pushed separately by a BatteryTempReceiver.
 * onResume enables thermal zones, starts the refresh loop and registers the receiver; onPause
 * undoes all three. The handler reads apData and writes the package-visible views through two
 * methods. updateTempView also picks a normal, medium or high icon, while setTempText only sets
 * text.
 */
package cn.dradaria.powermanage.ap;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CpuController;
import cn.dradaria.powermanage.cpufreq.CpuControllers;

import com.umeng.analytics.MobclickAgent;

public class TempMonitorActivity extends Activity {
	private Handler refreshHandler;
	private BatteryTempReceiver batteryReceiver;
	/**
	 * Filled by TempMonitorHandler. Each Temp view pairs with the Icon view of the same prefix;
	 * batteryTemp, control1Temp and control2Temp have no icon.
	 */
	TextView cpu1Temp;
	TextView cpu2Temp;
	TextView cpu3Temp;
	TextView cpu4Temp;
	TextView gpuTemp;
	TextView lpassTemp;
	TextView p1080Temp;
	TextView wlanTemp;
	ImageView cpu1Icon;
	ImageView cpu2Icon;
	ImageView cpu3Icon;
	ImageView cpu4Icon;
	ImageView gpuIcon;
	ImageView lpassIcon;
	ImageView p1080Icon;
	ImageView wlanIcon;
	/**
	 * Set only from receiver messages, never by the periodic refresh.
	 */
	TextView batteryTemp;
	TextView control1Temp;
	TextView control2Temp;
	CpuController apData = null;

	// Values below 100 are degrees, values above 1000 millidegrees; anything else is shown as unknown
	final void setTempText(TextView tempView, int temp) {
		// Stays 0 for readings from 100 to 1000, which then show "?". For example, 42 shows 42,
		// 42000 shows 42 and 500 shows "?". A reading of 0 also shows "?".
		int temperature = 0;
		if (tempView == null) {
			Log.d("[NPM]TempMonitorActivity", "Exception--->set_pmic_temp: pmic_view=null,temp=" + temp);
		} else {
			if (temp < 100) {
				temperature = temp;
			}
			if (temp > 1000) {
				temperature = temp / 1000;
			}
			if (temperature != 0)
				tempView.setText(getString(R.string.temp_format, temperature));
			else
				tempView.setText(getString(R.string.temp_str_format, "?"));
		}
	}

	/**
	 * Shows tempInt in whole degrees and picks one of three icons by level. Readings of 1000 or
	 * more are treated as thousandths: 52000 becomes 52 and gets midId, while 56 gets highId. A
	 * zero reading shows "?" but still gets normalId. Unlike setTempText, values from 100 to 999
	 * are shown as given.
	 */
	final void updateTempView(TextView tempView, int tempInt, ImageView iconView,
			int normalId, int midId, int highId) {
		if (tempView == null) {
			Log.d("[NPM]TempMonitorActivity", "Exception--->updateView: tempView=null,temp="
					+ tempInt);
		} else {
			if (tempInt >= 1000) {
				tempInt /= 1000;
			}
			if (tempInt == 0)
				tempView.setText(getString(R.string.temp_str_format, "?"));
			else {
				tempView.setText(getString(R.string.temp_format, tempInt));
			}
			// 0: up to 45, 1: above 45 up to 55, 2: above 55
			int type = 0;
			type = tempInt > 45 ? 2 : 0;
			if ((45 < tempInt) && (tempInt <= 55)) {
				type = 1;
			}
			switch (type) {
			case 0:
				iconView.setImageResource(normalId);
				break;
			case 1:
				iconView.setImageResource(midId);
				break;
			case 2:
				iconView.setImageResource(highId);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tempeature_monitor);
		((TextView) findViewById(R.id.actionbar_text))
				.setText(R.string.temp_monitor);
		this.cpu1Temp = ((TextView) findViewById(R.id.temp_cpu1));
		this.cpu2Temp = ((TextView) findViewById(R.id.temp_cpu2));
		this.cpu3Temp = ((TextView) findViewById(R.id.temp_cpu3));
		this.cpu4Temp = ((TextView) findViewById(R.id.temp_cpu4));
		this.gpuTemp = ((TextView) findViewById(R.id.temp_gpu));
		this.lpassTemp = ((TextView) findViewById(R.id.temp_lpass));
		this.p1080Temp = ((TextView) findViewById(R.id.temp_p1080));
		this.wlanTemp = ((TextView) findViewById(R.id.temp_wlan));
		this.cpu1Icon = ((ImageView) findViewById(R.id.img_cpu1));
		this.cpu2Icon = ((ImageView) findViewById(R.id.img_cpu2));
		this.cpu3Icon = ((ImageView) findViewById(R.id.img_cpu3));
		this.cpu4Icon = ((ImageView) findViewById(R.id.img_cpu4));
		this.gpuIcon = ((ImageView) findViewById(R.id.img_gpu));
		this.lpassIcon = ((ImageView) findViewById(R.id.img_lpass));
		this.p1080Icon = ((ImageView) findViewById(R.id.img_p1080));
		this.wlanIcon = ((ImageView) findViewById(R.id.img_wlan));
		this.batteryTemp = ((TextView) findViewById(R.id.temp_battery));
		this.control1Temp = ((TextView) findViewById(R.id.temp_control1));
		this.control2Temp = ((TextView) findViewById(R.id.temp_control2));
		// The handler must exist before the receiver, which posts message 100 to it.
		this.refreshHandler = new TempMonitorHandler(this);
		this.apData = CpuControllers.getController();
		this.batteryReceiver = new BatteryTempReceiver(this.refreshHandler);
	}

	@Override
	protected void onPause() {
		// Must match the registration at the end of onResume.
		unregisterReceiver(this.batteryReceiver);
		if (this.refreshHandler != null) {
			// Ends the two-second loop so that no refresh reads apData after the thermal zones are
			// disabled below.
			this.refreshHandler.removeMessages(10);
		}
		// Undoes the enableThermalZone(-1) call made in onResume.
		this.apData.disableThermalZone(-1);
		super.onPause();
		MobclickAgent.onPageEnd("TempMonitorActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Called before the first refresh message is queued. It is paired with disableThermalZone(-1) in
		// onPause.
		this.apData.enableThermalZone(-1);
		this.refreshHandler.sendEmptyMessage(10);
		super.onResume();
		MobclickAgent.onPageStart("TempMonitorActivity");
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Battery changes are sticky broadcasts, so registering delivers the current battery state
		// at once. The receiver keeps its last reading across pauses and posts only when the new
		// reading differs by at least one degree.
		registerReceiver(this.batteryReceiver, filter);
	}
}
