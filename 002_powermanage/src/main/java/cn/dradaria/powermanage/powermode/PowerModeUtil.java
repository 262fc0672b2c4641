/*
 * Static helpers that track which power mode is active, apply a mode's settings to the device, and
 * schedule a daily switch between two modes. The active key is cached in selectedModeKey and
 * mirrored to a state file, while the selected_powermode preference records the mode the list
 * marks as selected; applyMode updates both. scheduleModeTimers applies the mode that fits the
 * current time relative to the quiet-hours window and sets two daily alarms, one at each edge of
 * the window; cancelModeTimers removes them. The AlarmManager and both PendingIntents are kept in
 * static fields and reused within the process.
 */
package cn.dradaria.powermanage.powermode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.FileUtils;
import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.QuietHours;
import cn.dradaria.powermanage.utils.ToastHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * PowerModeUtil is a class used to manage the power modes.It includes methods
 * of getting mode count and id etc.
 * 
 */
public final class PowerModeUtil {

	/**
	 * Cached current mode key. It stays null until read from stateFilePath or set by
	 * setCurrentModeKey.
	 */
	private static String selectedModeKey = null;
	/**
	 * Kept in memory only and set when a mode is opened for editing.
	 */
	private static String defaultModeKey = "1";
	private static AlarmManager alarmManager = null;
	private static PendingIntent startPendingIntent = null;
	private static PendingIntent endPendingIntent = null;
	
	/**
	 * Holds the current mode key as one line so it outlives the process; it is read only while the
	 * cache is null.
	 */
	private static String stateFilePath = "/data/data/cn.dradaria.powermanage/powermode_state";
	
	
	
	private static boolean DEBUG = false;

	/**
	 * Get the symbol of select mode, the default is "1"
	 */
	public static String getSelectedMode(Context context) {
		return PreferenceHelper.getString(context,
				"selected_powermode", "1");
	}

	/**
	 * Get the number of modes.
	 */
	public static int getModeCount(Context context) {
		PowerModeManager mgr = PowerModeManager.getInstance(context
				.getApplicationContext());
		// A null manager is treated as having no modes.
		if (null == mgr) {
			return 0;
		}
		return mgr.getModeCount();
	}

	/**
	 * Inside the window afterModeKey (timing_changemode_aftermode) is applied, outside it
	 * premodeKey (auto_changemode_premode). If lowpower_changemode_enable is set, no mode is
	 * applied, but the alarms are still set.
	 */
	public static void scheduleModeTimers(Context context) {
		if (null == alarmManager) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		long start = 0;
		long end = 0;

		Date startTime = QuietHours.startTime.getTime();
		Date endTime = QuietHours.endTime.getTime();
		Date curTime = Calendar.getInstance().getTime();
		String afterModeKey = PreferenceHelper.getString(context,
				"timing_changemode_aftermode", "2");
		String premodeKey = PreferenceHelper.getString(context,
				"auto_changemode_premode", "1");
		Date nowTime = Calendar.getInstance().getTime();
		boolean isOnTime = false;
		// If start is before end, the window lies within one day and now must fall strictly
		// between them. Otherwise the window wraps past midnight and now is inside if it is after
		// start or before end. For example, with 22:00 to 07:00, a time of 23:00 is inside.
		if (isDateBefore(startTime, endTime)) {
			if (isDateBefore(startTime, nowTime)
					&& isDateBefore(nowTime, endTime)) {
				isOnTime = true;
			}
		} else {
			if (isDateBefore(startTime, nowTime)
					|| isDateBefore(nowTime, endTime)) {
				isOnTime = true;
			}
		}
		if (isOnTime) {
			if (isDateBefore(startTime, endTime)) {
				start = startTime.getTime() + 24 * 60 * 60 * 1000;
				end = endTime.getTime();
			} else {
				// For the wrapping window 22:00 to 07:00 at 23:00, both edges gain 24 hours, so
				// the next alarms come at the following 22:00 and 07:00; at 06:00 both edges stay
				// as given.
				if (isDateBefore(startTime, curTime)) {
					start = startTime.getTime() + 24 * 60 * 60 * 1000;
					end = endTime.getTime() + 24 * 60 * 60 * 1000;
				} else if (isDateBefore(curTime, endTime)) {
					start = startTime.getTime();
					end = endTime.getTime();
				}
			}

			if (!PreferenceHelper.getBoolean(context,
					"lowpower_changemode_enable", false)) {
				applyMode(context, afterModeKey);
			}
		} else {
			// Outside a same-day window, a window still ahead keeps its times and one already
			// passed moves a day ahead. Outside a wrapping window only the end gains 24 hours,
			// since now lies between end and start.
			if (isDateBefore(startTime, endTime)) {
				if (isDateBefore(curTime, startTime)) {
					start = startTime.getTime();
					end = endTime.getTime();
				} else if (isDateBefore(endTime, curTime)) {
					start = startTime.getTime() + 24 * 60 * 60 * 1000;
					end = endTime.getTime() + 24 * 60 * 60 * 1000;
				}
			} else {
				start = startTime.getTime();
				end = endTime.getTime() + 24 * 60 * 60 * 1000;
			}

			if (!PreferenceHelper.getBoolean(context,
					"lowpower_changemode_enable", false)) {
				applyMode(context, premodeKey);
			}
		}

		Intent intent = new Intent("cn.dradaria.powermanage.timerchangemode");

		// Both PendingIntents share one action and differ only in request codes 0 and 1, which
		// keeps them apart because extras do not count when Android matches PendingIntents. The
		// start one is built while the extra still reads "start".
		if (null == startPendingIntent) {
			intent.putExtra("startorend", "start");
			startPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}

		if (null == endPendingIntent) {
			intent.putExtra("startorend", "end");
			endPendingIntent = PendingIntent.getBroadcast(context, 1, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		// Cancelling first means a repeated call replaces the alarms instead of adding more.
		alarmManager.cancel(startPendingIntent);
		alarmManager.cancel(endPendingIntent);

		// Below API 19 a repeating daily alarm is used; from 19 on, the set overload with a zero
		// window and the same daily interval is used.
		if (Build.VERSION.SDK_INT < 19) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start,
					AlarmManager.INTERVAL_DAY, startPendingIntent);

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, end,
					AlarmManager.INTERVAL_DAY, endPendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, start, 0,
					AlarmManager.INTERVAL_DAY, startPendingIntent, null);

			alarmManager.set(AlarmManager.RTC_WAKEUP, end, 0,
					AlarmManager.INTERVAL_DAY, endPendingIntent, null);
		}

	}
	/**
	 * Works whether or not scheduleModeTimers ran in this process, fetching the AlarmManager on
	 * demand.
	 */
	public static void cancelModeTimers(Context context) {
		if (null == alarmManager) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}

		// In a new process the alarms set earlier are reached through the same request codes.
		Intent intent = new Intent("cn.dradaria.powermanage.timerchangemode");
		alarmManager.cancel(null != startPendingIntent ? startPendingIntent
				: PendingIntent.getBroadcast(context, 0, intent, 0));
		alarmManager.cancel(null != endPendingIntent ? endPendingIntent
				: PendingIntent.getBroadcast(context, 1, intent, 0));
	}

	/**
	 * Strict comparison: equal times count as not before, so a time exactly at the start is
	 * outside a same-day window.
	 */
	private static boolean isDateBefore(Date date1, Date date2) {
		return date2.after(date1);
	}
	
	/**
	 * Get the symbol of current mode.
	 */
	public static String getCurrentModeKey() {
		// The state file is read only while the cache is empty; a missing file or blank content
		// gives "1".
		if (selectedModeKey == null) {
			
			String modeKey = FileUtils.readFile(stateFilePath);
			if(modeKey == null)	{
				selectedModeKey = "1";
			} else {
				modeKey = modeKey.trim();
				selectedModeKey = (modeKey.length() > 0) ? modeKey : "1";
			}
		}
		
		// Any key that does not parse as an integer, such as "abc" read from the file, is logged
		// and replaced by "1" in the cache only.
		try {
			Integer.valueOf(selectedModeKey).intValue();
		} catch (Exception e) {
			Log.e("[NPM]PowerModeUtil", "ERROR:mSelectedKey="+selectedModeKey);
			selectedModeKey = "1";
		}

		if (DEBUG) {
			Log.d("[NPM]PowerModeUtil", "getCurrentModekey():"+
					"mSelectedKey="+selectedModeKey);
		}
		
		return selectedModeKey;
	}

	/**
	 * Get the symbol of defaultModes.
	 */
	public static String getDefaultModeKey() {
		// Null and "0" both read as "1".
		return (defaultModeKey != null) && !defaultModeKey.equals("0") ? defaultModeKey
				: "1";
	}

	/**
	 * Apply the mode's config, including brightness and the state of modules,
	 * and show a hint when the mode changes.
	 */
	public static void applyMode(Context context, String modeKey) {
		// Airplane mode, mobile data state and title are captured before any change, so the
		// closing toast can report only what differed.
		boolean isAirplaneModePre = PowerModeSettings
				.isAirplaneModeOn(context);
		int mobileDataStatePre = PowerModeSettings
				.getMobileDataStateNow(context);
		String titlePre = getModeTitle(context, getCurrentModeKey());
		
		//Statistic mode usage
		com.umeng.analytics.MobclickAgent.onEvent(context, "mode_use_collect", modeKey);

		// The key and the state file change before any setting is pushed, so getCurrentModeKey
		// already returns the new mode during the rest of this method.
		setCurrentModeKey(modeKey);
		PowerModeManager mgr = PowerModeManager.getInstance(context
				.getApplicationContext());
		PowerMode mode = mgr.getMode(modeKey);
		PowerModeSettings.setBrightness(context.getContentResolver(),
				mode.getBrightness());
		PowerModeSettings.setScreenTimeout(context.getContentResolver(),
				mode.getOvertimeExtinguish());
		PowerModeSettings.setWifiState(context, mode.getWifiState());
		PowerModeSettings.setMobileData(context, mode.getNetwork());
		PowerModeSettings.setVibrateWhenRinging(context.getContentResolver(), mode.getVibrate());
		PowerModeSettings.setBluetoothState(mode.getBluetooth());
		PowerModeSettings.setSyncState(mode.getSynchronization());
		PowerModeSettings.setHapticFeedback(
				context.getContentResolver(),
				mode.getTouchFeedback());
		PowerModeSettings.setAutoRotate(context.getContentResolver(),
				mode.getScreenAutoRotate());
		PowerModeSettings.setLedLightEventMiss(context.getContentResolver(),
				mode.getBreathLightAlert());
		PowerModeSettings.setLedLightBatteryLow(context.getContentResolver(),
				mode.getBreathLightLowPowerAlert());

		// Airplane mode is changed only with root: turned on for modes 3 and 4 and off for all
		// others, each only when it is not already so.
		if (RootShell.isRootUid()) {
			if (modeKey.equals("3") || modeKey.equals("4")) {
				if (!PowerModeSettings.isAirplaneModeOn(context))
					PowerModeSettings.setAirplaneMode(context, 1);
			} else {
				if (true == PowerModeSettings.isAirplaneModeOn(context))
					PowerModeSettings.setAirplaneMode(context, 0);
			}
		}
		PreferenceHelper.setString(context,
				"selected_powermode", modeKey);
		context.sendBroadcast(new Intent("com.android.powermode.changemode"));
		String title = getModeTitle(context, modeKey);
		boolean isAirplaneMode = PowerModeSettings.isAirplaneModeOn(context);
		int mobileDataState = PowerModeSettings
				.getMobileDataStateNow(context);
		// No toast when the title is unchanged, as when re-applying the active mode. If airplane
		// mode changed, the toast reports the communication module off or on, adding data on when
		// the data state is 1. With no airplane change, a data state change reports data on or
		// off, and with neither only the new mode name is shown.
		if (!titlePre.equals(title)) {
			
			if(isAirplaneModePre != isAirplaneMode) {
				if (isAirplaneMode) {
					String off = context.getResources().getString(
							R.string.capital_off);
					ToastHelper.show(
							context,
							context.getResources().getString(
									R.string.current_mode_changed, title)
									+ context.getResources().getString(
											R.string.nextline)
									+ context.getResources().getString(
											R.string.communication_module, off));
				} else {
					if(1 != mobileDataState) {
						String on = context.getResources().getString(R.string.capital_on);
						ToastHelper.show(
								context,
								context.getResources().getString(
										R.string.current_mode_changed, title)
										+ context.getResources().getString(
												R.string.nextline)
										+ context.getResources().getString(
												R.string.communication_module, on));
					}else{
						String on = context.getResources().getString(R.string.capital_on);
						ToastHelper.show(
								context,
								context.getResources().getString(
										R.string.current_mode_changed, title)
										+ context.getResources().getString(
												R.string.nextline)
										+ context.getResources().getString(
												R.string.communication_module, on)
										+ context.getResources().getString(
												R.string.nextline)
										+ context.getResources().getString(
												R.string.data_net_on, on));
					}
				}
			} else {
				if(mobileDataState != mobileDataStatePre){
					if(1 == mobileDataState){
						String on = context.getResources().getString(R.string.capital_on);
						ToastHelper.show(
								context,
								context.getResources().getString(
										R.string.current_mode_changed, title)
										+ context.getResources().getString(
												R.string.nextline)
										+ context.getResources().getString(
												R.string.data_net_on, on));
					}else{
						String off = context.getResources().getString(R.string.capital_off);
						ToastHelper.show(
								context,
								context.getResources().getString(
										R.string.current_mode_changed, title)
										+ context.getResources().getString(
												R.string.nextline)
										+ context.getResources().getString(
												R.string.data_net_on, off));
					}
				} else {
					ToastHelper.show(
							context,
							context.getResources().getString(
									R.string.current_mode_changed, title));
				}
			}
			
		}
	}

	/**
	 * Storing the key as auto_changemode_premode makes it the mode scheduleModeTimers applies
	 * outside the timed window.
	 */
	public static void applyAutoMode(Context context, String modeKey) {
		PreferenceHelper.setString(context,
				"auto_changemode_premode", modeKey);

		applyMode(context, modeKey);
	}

	/**
	 * Built-in keys 1 to 4 use localized titles; other keys keep the stored title.
	 */
	public static String getModeTitle(Context context, String modeKey) {
		PowerModeManager mgr = PowerModeManager.getInstance(context
				.getApplicationContext());
		PowerMode mode = mgr.getMode(modeKey);
		String title = mode.getTitle();

		if (modeKey.equals("1")) {
			title = context.getResources().getString(R.string.origin_mode);
		} else if (modeKey.equals("2")) {
			title = context.getResources().getString(
					R.string.optimum_save_power);
		} else if (modeKey.equals("3")) {
			title = context.getResources().getString(
					R.string.limitation_power_mode);
		} else if(modeKey.equals("4")) {
			title = context.getResources().getString(R.string.alarm_clock_mode);
		}
		
		return title;
	}

	/**
	 * Only the preference changes; the cached key and the state file are left as they were.
	 */
	public static void saveSelectedMode(Context context, String modeKey) {
		PreferenceHelper.setString(context,
				"selected_powermode", modeKey);
	}

	/**
	 * The cache is updated even if the file write fails; a negative result from writeLine is only
	 * logged.
	 */
	public static void setCurrentModeKey(String modeKey) {
		selectedModeKey = modeKey;
		int ret = FileUtils.writeLine(stateFilePath, selectedModeKey);
		if (ret < 0) {
			Log.e("[NPM]PowerModeUtil",
					"setCurrentModeKey():set data to file error:ret=" + ret);
		}
	}

	/**
	 * Accepts any value; getDefaultModeKey maps null and "0" to "1" when read.
	 */
	public static void setDefaultModeKey(String modeKey) {
		defaultModeKey = modeKey;
	}
}
