/*
 * Keeps the app's background checks alive. onCreate registers receivers for battery changes,
 * screen off and unlock, and a custom timer action, queues checkRunnable after one second,
 * reschedules timing mode timers when that switch is stored on, and launches a helper binary from
 * the private libs directory. The static running flag is true from onCreate to onDestroy.
 * checkTrafficWarning and checkLowPowerChangeMode launch the warning screen or switch power modes
 * from stored settings and the batteryLevel field. onDestroy undoes onCreate by deleting the
 * marker file, dropping the queued runnable, closing the mode manager and unregistering each
 * receiver.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.text.SimpleDateFormat;

import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.FilePermissionUtils;
import cn.dradaria.powermanage.utils.FileUtils;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.QuietHours;

public class MainService extends Service {

	static {
		new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSSZ]");
	}
	public static boolean running = false;

	Handler handler = new Handler();
	Context mContext;
	int clearedCount;
	int batteryLevel;
	private BroadcastReceiver batteryReceiver = null;
	private BroadcastReceiver screenReceiver = null;
	boolean showClearedToast = false;
	boolean trafficWarningShown = false;
	int counter = 0;
	private PowerModeManager mPowerModeManagerService = null;
	/**
	 * Returning null means clients cannot bind, so the service runs only when started.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	private BroadcastReceiver timerReceiver = null;
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// The first check runs one second after creation; onDestroy removes it if it is still
		// pending.
		handler.postDelayed(this.checkRunnable, 1000 * 1);
		// The null checks keep a receiver from being registered twice; each is unregistered and
		// reset to null in onDestroy.
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryLevelReceiver(this);
			IntentFilter bfilter = new IntentFilter();
			bfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, bfilter);
		}
		if (screenReceiver == null) {
			screenReceiver = new ScreenStateReceiver(this);
			IntentFilter sfilter = new IntentFilter();
			sfilter.addAction(Intent.ACTION_SCREEN_OFF);
			sfilter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(screenReceiver, sfilter);
		}
		if (timerReceiver == null) {
			timerReceiver = new TimingModeReceiver(this);
			IntentFilter filter = new IntentFilter();
			// A custom action string, so only broadcasts sent with it reach TimingModeReceiver
			// while the service is alive.
			filter.addAction("cn.dradaria.powermanage.timerchangemode");
			registerReceiver(timerReceiver, filter);
		}

		running = true;
		trafficWarningShown = false;
		boolean timingClick = PreferenceHelper.getBoolean(mContext, "timing_changemode_value", false);
		if(timingClick){
			// Timers are rescheduled on each service start, but only when the timing switch was
			// stored on, from the stored times.
			QuietHours.startTime = TimingChangeModeActivity.parseDailyTime(PreferenceHelper.getString(mContext, "timing_changemode_starttime_value", "0"));
			QuietHours.endTime = TimingChangeModeActivity.parseDailyTime(PreferenceHelper.getString(mContext, "timing_changemode_endtime_value", "0"));
			PowerModeUtil.scheduleModeTimers(mContext);
		}
		mPowerModeManagerService = PowerModeManager.getInstance(this.getApplicationContext());
		//start auto mode native server
		String libDir = this.getDir("libs",MODE_PRIVATE).getAbsolutePath();
		File mutexFlag = new File(libDir, "main_service");
		// A marker file in the private libs directory, deleted again in onDestroy.
		FilePermissionUtils.createWorldWritableFile(mutexFlag);
		File autoModeTarget = new File(libDir, "npmdaemon");
		// The asset is copied only when absent, so an existing copy is reused; the second exists
		// check skips the launch when the file is still missing after copying.
		if(autoModeTarget.exists() == false){
			FileUtils.copyAsset(this.getApplicationContext(), "npmdaemon", autoModeTarget.getAbsolutePath());
		}
		
		if(autoModeTarget.exists()){
			// The binary must be made executable before the shell can run it.
			FileUtils.runCommand("chmod 0755 " + autoModeTarget.getAbsolutePath());
			FileUtils.runCommand("sh -c " + autoModeTarget.getAbsolutePath());
		}
	}
	
    @Override
    public void onDestroy() {
        String libDir = this.getDir("libs",MODE_PRIVATE).getAbsolutePath();
        File mutexFlag = new File(libDir, "main_service");
        if(mutexFlag.exists()){
            mutexFlag.delete();
        }
    	// Stops a pending check so it cannot run after the service is destroyed.
    	handler.removeCallbacks(checkRunnable);
    	running = false;
    	// mPowerModeManagerService is set in onCreate, so this relies on onCreate having
    	// completed.
    	mPowerModeManagerService.close();
    	super.onDestroy();
    	if (batteryReceiver != null) {
    		unregisterReceiver(batteryReceiver);
    		batteryReceiver = null;
    	}
    	if (screenReceiver != null) {
    		unregisterReceiver(screenReceiver);
    		screenReceiver = null;
    	}
    	if (timerReceiver != null) {
    		unregisterReceiver(timerReceiver);
    		timerReceiver = null;
    	}
    
	 }
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	// shows the traffic warning once the used traffic exceeds the quota (stored in MB);
	// a zero quota on first run falls back to 30 MB
	void checkTrafficWarning() {
		float usedTraffic = AppInfo.getMobileTotal(mContext);
		float quota = PreferenceHelper.getFloat(mContext, "MsgTrafficQotaValue", 1.0F);
		boolean firstRun = PreferenceHelper.getBoolean(getApplicationContext(), "nubiapower_first_pref", true);
		// The quota defaults to 1.0 when unset. For example, quota 2.0 gives a threshold of
		// 2,000,000, so a used total of 2,500,000 opens the warning; a zero quota on first run
		// gives 30,000,000.
		if (usedTraffic - (quota == 0.0F && firstRun ? 30.0F : quota) * 1000.0F * 1000.0F > 0.0F) {
			trafficWarningShown = true;
			Intent intent = new Intent(mContext.getApplicationContext(), TrafficWarningActivity.class);
			// NEW_TASK is needed to start an activity from a service context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// switches to the low power mode at or below the configured level and back to the previous mode above it
	void checkLowPowerChangeMode() {
		String powerMode = PreferenceHelper.getString(this, "lowpower_changemode_aftermode", "3");
		String premode = PreferenceHelper.getString(this, "auto_changemode_premode", "1");
		int lowPowerLevel = PreferenceHelper.getInt(this, "lowpower_changemode_power_value", 20);
		// A negative threshold turns off both switching and restoring. With threshold 20, level 15
		// sets the flag and applies mode "3"; a later level 25 with the flag set clears it and
		// applies premode "1"; level 25 with the flag clear changes nothing.
		if (lowPowerLevel >= 0) {
			if (batteryLevel <= lowPowerLevel) {
				PreferenceHelper.setBoolean(this, "lowpower_changemode_enable", true);
				PowerModeUtil.applyMode(this, powerMode);
			} else if (true == PreferenceHelper.getBoolean(this, "lowpower_changemode_enable", false)) {
				PreferenceHelper.setBoolean(this, "lowpower_changemode_enable", false);
				PowerModeUtil.applyMode(this, premode);
			}
		}
	}

	/**
	 * Created with this service as its owner when the field is initialised; onCreate queues it and
	 * onDestroy removes it.
	 */
	Runnable checkRunnable = new TrafficCheckRunnable(this);

}
