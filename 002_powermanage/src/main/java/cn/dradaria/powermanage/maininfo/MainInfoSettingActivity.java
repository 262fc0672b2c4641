/*
 * Runs the settings screen. onCreate loads the preference XML, looks up each entry by key,
 * registers this activity as its click or change listener, and hides entries the device cannot
 * use. onPreferenceChange turns switch toggles into QuietHours static flags and PreferenceHelper
 * storage, and starts or stops services, mode timers and mode restores to match. onPreferenceClick
 * sends entry taps to sub-screens, dialogs, the update check or shortcut creation. onResume
 * rebuilds each switch and summary from storage, so values changed while the screen was away show
 * up on return.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.ap.APManageActivity;
import cn.dradaria.powermanage.ap.TempMonitorActivity;
import cn.dradaria.powermanage.cpufreq.CpuControllers;
import cn.dradaria.powermanage.powermode.PowerModeActivity;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.update.UpdateManager;
import cn.dradaria.powermanage.utils.AutoModeUtils;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.QuietHours;
import cn.dradaria.powermanage.utils.ShortcutHelper;
import cn.dradaria.powermanage.utils.TimeUtils;
import cn.dradaria.powermanage.widget.ActionBar;
import cn.dradaria.powermanage.widget.PowerModeSwitchPreference;

import com.umeng.analytics.MobclickAgent;

public class MainInfoSettingActivity extends PreferenceActivity implements
		OnPreferenceChangeListener,OnPreferenceClickListener{
	/**
	 * Only gates the log call in onCreate.
	 */
	private static boolean DEBUG = false;
	private Preference aboutPref;
	private Preference shortcutPref;
	private Preference transmitPref;
	private Preference closePref;
	private Preference tempMonitorPref;
	private SwitchPreference notifyPref;
	private SwitchPreference powerOnPref;
	private SwitchPreference lowPowerSwitchOuter;
	SwitchPreference timingSwitch;
	private SwitchPreference terminalOptimize;
	private UpdateManager updater;
	private Preference updateApk = null;
	private Preference mVersion;
	private Preference mDefMode;
	private Preference mGpuIntelligentMode;
	private SwitchPreference floatingSwitch;

	/**
	 * Falls back to "1.0" when the package manager cannot find this app's own package; the result
	 * feeds the version summary in onResume.
	 */
	private static String getVersionName(Context context) {       
        String version = "1.0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }  
        return version;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference XML must be loaded before any findPreference call below; a key missing
		// from it returns null and fails on the next call.
		addPreferencesFromResource(R.xml.function_setting_preference);
		setContentView(R.layout.maininfo_setting_list);
		ActionBar actionBar = (ActionBar) findViewById(R.id.function_setting);
		actionBar.setTitle(R.string.function_set);
		
		notifyPref = (SwitchPreference) findPreference("statusbardisplay");
		notifyPref.setOnPreferenceChangeListener(this);
		floatingSwitch = (SwitchPreference) findPreference("floatingdisplay");
		floatingSwitch.setOnPreferenceChangeListener(this);
		// The field is typed SwitchPreference, but the XML entry must be a
		// PowerModeSwitchPreference or this cast throws ClassCastException; the same holds for
		// terminaloptimize.
		powerOnPref = (PowerModeSwitchPreference) findPreference("poweronenablement");
		powerOnPref.setOnPreferenceChangeListener(this);
		terminalOptimize = (PowerModeSwitchPreference) findPreference("terminaloptimize");
		terminalOptimize.setOnPreferenceChangeListener(this);
		mDefMode = findPreference("powermodeset");
		mDefMode.setOnPreferenceClickListener(this);
		mGpuIntelligentMode = findPreference("gpuintellegencesaving");
		mGpuIntelligentMode.setOnPreferenceClickListener(this);
		// Registered for both clicks and changes, so one tap on the row can update the switch
		// through onPreferenceChange and also open the detail screen through onPreferenceClick.
		lowPowerSwitchOuter = (SwitchPreference) findPreference("lowpowerautosaving");
		lowPowerSwitchOuter.setOnPreferenceClickListener(this);
		lowPowerSwitchOuter.setOnPreferenceChangeListener(this);
		timingSwitch = (SwitchPreference) findPreference("timingchangepowermode");
		timingSwitch.setOnPreferenceClickListener(this);
		timingSwitch.setOnPreferenceChangeListener(this);
		tempMonitorPref = findPreference("temp_monitor");
		tempMonitorPref.setOnPreferenceClickListener(this);
		findPreference("intellegenceadjfreq").setOnPreferenceClickListener(this);
        	//------auto mode not enabled, hide the GPU intelligent saving entry
		if(!AutoModeUtils.isAutoModeEnabled()){
			// The entry is disabled and detached, but the field stays set, so onResume can still
			// write its summary without a null check.
			mGpuIntelligentMode.setEnabled(false);
			PreferenceGroup cat = ((PreferenceGroup) findPreference("power_mode_category"));
			cat.removePreference(mGpuIntelligentMode);
		}
		//------not QUALCOMM board, should not show QUALCOMM temp monitor
		if(CpuControllers.isQualcommBoard() == false){
			if(DEBUG) Log.d("[NPM]MainInfoSettingActivity","try to remove mMonitorPref");
			PreferenceGroup cat = ((PreferenceGroup) findPreference("common_settings_category"));
			// On other boards the temperature entry is detached; its click listener stays
			// registered but the row is never shown.
			cat.removePreference(tempMonitorPref);
		}
		transmitPref = findPreference("user_feedback");
		transmitPref.setOnPreferenceClickListener(this);
		mVersion = findPreference("softwareversion");
		shortcutPref = findPreference("createshortcut");
		shortcutPref.setOnPreferenceClickListener(this);
		aboutPref = findPreference("aboutsoftware");
		aboutPref.setOnPreferenceClickListener(this);
		closePref = findPreference("closesoftware");
		closePref.setOnPreferenceClickListener(this);
		updateApk = findPreference("updateversion");
		updateApk.setOnPreferenceClickListener(this);
		PowerApplication.getInstance().addActivity(this);
		}
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics page
		// is closed.
		MobclickAgent.onPageEnd("MainInfoSettingActivity");
		MobclickAgent.onPause(this);
		
	}
	/**
	 * Dispatches on the preference key; each branch copies the new value into a QuietHours static
	 * flag and the switch, then persists it under its own storage key. Returning true lets the
	 * framework also store the value under the preference's own key.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if (preference.getKey().equals("lowpowerautosaving")) {
			// All keys handled here belong to switches, so newValue is a Boolean.
			QuietHours.lowPowerSwitchOn = (Boolean) newValue;
			lowPowerSwitchOuter.setChecked(QuietHours.lowPowerSwitchOn);
			//set summary begin
			String summary = getString(R.string.lowpower_auto_save_close);
			if (QuietHours.lowPowerSwitchOn) {
				MobclickAgent.onEvent(this, "setting_lpsaving", "true");
				//set settings and lowPowerSwitchOn is consist
				PreferenceHelper.setBoolean(this, "lowpower_changemode_value", true);
				// Defaults are threshold 20 and mode key "3"; with those, the summary is built
				// from "20" and the title PowerModeUtil returns for "3".
				int lowPowerLevel = PreferenceHelper.getInt(this, "lowpower_changemode_power_value", 20);
				String powerMode = PreferenceHelper.getString(this, "lowpower_changemode_aftermode", "3");
				// A negative stored threshold leaves the closed summary even though the switch is
				// on.
				if (lowPowerLevel >= 0 && powerMode != null) {
					String pckModeTitle = PowerModeUtil.getModeTitle(this, powerMode);
					summary = getString(R.string.open_power_lower_percent,
							String.valueOf(lowPowerLevel), pckModeTitle);

				}
			} else {
				MobclickAgent.onEvent(this, "setting_lpsaving", "false");
				PreferenceHelper.setBoolean(this, "lowpower_changemode_value", false);
				String powerMode = PreferenceHelper.getString(this, "lowpower_changemode_aftermode", "3");
				String premode = PreferenceHelper.getString(this, "auto_changemode_premode", "1");
				String curMode = PowerModeUtil.getCurrentModeKey();
				// The previous mode is restored only when the active mode is still the low-power
				// target, so a mode picked by hand since then is kept.
				if (curMode.equals(powerMode)) {// close low power mode,only when
												// current mode is this.
					PowerModeUtil.applyMode(this, premode);
				}
				// Clears the flag that MainService.checkLowPowerChangeMode reads before restoring
				// the previous mode, so that check will not restore it a second time.
				PreferenceHelper.setBoolean(this, "lowpower_changemode_enable", false);

			}
			lowPowerSwitchOuter.setSummary(summary);

		} else if (preference.getKey().equals("timingchangepowermode")) {

			/***
			 * begin timing change mode ********
			 */

			QuietHours.timingSwitchOn = (Boolean) newValue;
			timingSwitch.setChecked(QuietHours.timingSwitchOn);
			String summary = getString(R.string.timing_powermode_disable);
			if (QuietHours.timingSwitchOn) {
				MobclickAgent.onEvent(MainInfoSettingActivity.this, "setting_timingsaving", "true");
				// set settings and timingChangeMode is consist
				PreferenceHelper.setBoolean(this, "timing_changemode_value", true);
				// get timing and mode settings from settings
				String startTime = PreferenceHelper.getString(this, "timing_changemode_starttime_value", "0");
				String endTime = PreferenceHelper.getString(this, "timing_changemode_endtime_value", "0");
				String powerMode = PreferenceHelper.getString(this, "timing_changemode_aftermode", "2");
				//if the default settings were not set, it is 0, and then pop up the dialog to remind the user to set.
				if (startTime == null || endTime == null || startTime.equals("0") || endTime.equals("0")) {
					// In this case no timers are scheduled and the summary keeps the disabled
					// text, while the switch itself stays on because the method still returns
					// true.
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setMessage(getString(R.string.please_set_timing))
							.setOnDismissListener(new ModeDialogDismissListener(this))
							.setNegativeButton(getString(R.string.ok), new TimingModeDialogClickListener(this))
							.create();
					alertDialog.show();

				} else {
					// update the time when it has set
					QuietHours.startTime = TimingChangeModeActivity.parseDailyTime(startTime);
					QuietHours.endTime = TimingChangeModeActivity.parseDailyTime(endTime);
					// summary
					String pckModeTitle = PowerModeUtil.getModeTitle(this, powerMode);
					summary = getString(R.string.timing_powermode_enable,
							DateFormat.getTimeFormat(this).format(QuietHours.startTime.getTime()),
							DateFormat.getTimeFormat(this).format(QuietHours.endTime.getTime()),
							pckModeTitle);

					// Runs only after the times are refreshed, in the same order
					// MainService.onCreate uses when it reschedules the timers.
					PowerModeUtil.scheduleModeTimers(this);

				}

			} else {
				MobclickAgent.onEvent(MainInfoSettingActivity.this, "setting_timingsaving", "false");
				// set settings and timingChangeMode is consist
				PreferenceHelper.setBoolean(this, "timing_changemode_value", false);
				String powerMode = PreferenceHelper.getString(this, "timing_changemode_aftermode", "2");
				String premode = PreferenceHelper.getString(this, "auto_changemode_premode", "1");
				String curMode = PowerModeUtil.getCurrentModeKey();
				// Same restore rule as the low-power branch, with the timing target mode, default
				// "2", compared against the current mode.
				if (curMode.equals(powerMode)) {// close timing mode,only when
												// current mode is this.
					
					PowerModeUtil.applyMode(this, premode);
				}

				// Timers are cancelled whether or not the previous mode was restored.
				PowerModeUtil.cancelModeTimers(this);
			}
			timingSwitch.setSummary(summary);
			/***
			 * end timing change mode ********
			 */

		} else if (preference.getKey().equals("statusbardisplay")) {
			QuietHours.statusBarDisplayOn = (Boolean) newValue;
			notifyPref.setChecked(QuietHours.statusBarDisplayOn);
			if (QuietHours.statusBarDisplayOn == true) {
				MobclickAgent.onEvent(this, "setting_statusbar", "true");
				PreferenceHelper.setBoolean(this, "notify_status_value", true);
				// Starting or stopping the service here keeps the running service in step with the
				// stored flag; onResume reads that flag as true when unset.
				startService(new Intent(this, StatusBarService.class));

			} else {
				MobclickAgent.onEvent(this, "setting_statusbar", "false");
				PreferenceHelper.setBoolean(this, "notify_status_value", false);
				stopService(new Intent(this, StatusBarService.class));

			}

		} else if (preference.getKey().equals("floatingdisplay")) {
			QuietHours.floatingDisplayOn = (Boolean) newValue;
			floatingSwitch.setChecked(QuietHours.floatingDisplayOn);
			if (QuietHours.floatingDisplayOn) {
				MobclickAgent.onEvent(this, "setting_floating", "true");
				PreferenceHelper.setBoolean(this, "floating_value", true);
				// FloatingService is the service whose window FloatingTouchListener moves; it runs
				// only while floating_value is true.
				startService(new Intent(this, FloatingService.class));

			} else {
				MobclickAgent.onEvent(this, "setting_floating", "false");
				PreferenceHelper.setBoolean(this, "floating_value", false);
				stopService(new Intent(this, FloatingService.class));

			}

		} else if (preference.getKey().equals("poweronenablement")) {
			// auto_boot_value stores the inverse of the switch, so turning the switch on saves
			// false; onResume inverts it back when restoring the switch, and the analytics event
			// reports the stored value.
			QuietHours.autoBootValue = !(Boolean) newValue;
			if (QuietHours.autoBootValue == true) {
				MobclickAgent.onEvent(this, "setting_poweron", "true");
			} else {
				MobclickAgent.onEvent(this, "setting_poweron", "false");
			}
			powerOnPref.setChecked(QuietHours.autoBootValue);
			PreferenceHelper.setBoolean(this, "auto_boot_value", QuietHours.autoBootValue);

		} else if (preference.getKey().equals("terminaloptimize")) {
			QuietHours.terminalOptimizeOn = (Boolean) newValue;
			if (QuietHours.terminalOptimizeOn == true) {
				MobclickAgent.onEvent(this, "setting_lockclean", "true");
			} else {
				MobclickAgent.onEvent(this, "setting_lockclean", "false");
			}
			terminalOptimize.setChecked(QuietHours.terminalOptimizeOn);
			// Stored default is false, which onResume uses when nothing was saved yet.
			PreferenceHelper.setBoolean(this, "optimize_status_value", QuietHours.terminalOptimizeOn);

		}
		return true;
	}

	/**
	 * Navigation entries only set intent and share the single startActivity at the end; the about,
	 * close, update and shortcut entries act directly and leave intent null.
	 */
	@Override
	public boolean onPreferenceClick(final Preference preference) {
		Intent intent = null;
		if (preference.getKey().equals("powermodeset")) {
			// 跳转到电源模式设置界面
			intent = new Intent(this, PowerModeActivity.class);

		} else if (preference.getKey().equals("gpuintellegencesaving")) {
			
			int autoModeState = AutoModeUtils.getAutoModeState();
			// A state of -1 is the one onResume shows as unsupported; the tap then leaves intent
			// null and does nothing.
			if(autoModeState == -1){//auto mode unsupported, no need start new ativity. 
			}else{
				// 跳转到智能保护界面
				intent = new Intent(this, GpuSmartActivity.class);
			}

		} else if (preference.getKey().equals("lowpowerautosaving")) {
			// 跳转到低电量自动切换模式界面
			intent = new Intent(this, LPChangeModeActivity.class);

		} else if (preference.getKey().equals("timingchangepowermode")) {
			// 跳转到定时切换模式界面
			intent = new Intent(this, TimingChangeModeActivity.class);

		} else if (preference.getKey().equals("intellegenceadjfreq")) {
			// 跳转到智能频率管理界面
			intent = new Intent(this, APManageActivity.class);

		} else if (preference.getKey().equals("user_feedback")) {
			// 跳转到用户反馈界面
			intent = new Intent(this, UserFeedbackActivity.class);

		} else if (preference.getKey().equals("aboutsoftware")) {
			// 跳转到关于软件界面
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			// The about screen starts at once with FLAG_ACTIVITY_NEW_TASK instead of going through
			// the shared intent below.
			aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(aboutIntent);

		} else if (preference.getKey().equals("closesoftware")) {
			// 退出软件

			String titleTip = getResources().getString(R.string.txt_tip);
			String exitInfo = getResources().getString(
					R.string.setting_exit_info);
			String cancel = getResources().getString(R.string.cancel);
			String ok = getResources().getString(R.string.ok);
			// The cancel label is on the positive button with EmptyDialogClickListener, and the ok
			// label is on the negative button, which runs PowerModeDialogClickListener.
			AlertDialog closeDialog = new AlertDialog.Builder(this)
					.setTitle(titleTip)
					.setMessage(exitInfo)
					.setPositiveButton(cancel,
							new EmptyDialogClickListener(this))
					.setNegativeButton(ok,
							new PowerModeDialogClickListener(this)).create();
			closeDialog.show();

		} else if (preference.getKey().equals("updateversion")) {
			// Each tap builds a new UpdateManager and replaces the previous one held in updater.
			updater = new UpdateManager(this, 1);
			updater.checkUpdate();
			
		} else if (preference.getKey().equals("temp_monitor")) {
			// go to temp monitor Activity
			intent = new Intent(this, TempMonitorActivity.class);
		} else if (preference.getKey().equals("createshortcut")) {
			ShortcutHelper.createShortcut(this);
			// The confirmation toast is skipped on the two brands matched here, the first by exact
			// comparison and the second ignoring case.
			boolean addToHome = Build.BRAND.equals("nubia") || Build.BRAND.equalsIgnoreCase("zte");
			if (!addToHome)
				Toast.makeText(this, this.getString(R.string.msg_create_shortcut), Toast.LENGTH_SHORT).show();
		}
		if (intent != null) {
			startActivity(intent);
		}

		// Every tap counts as handled, including keys that match no branch.
		return true;
	}

	/**
	 * Re-reads all stored settings each time the screen is shown, so switch states and summaries
	 * match storage rather than the last in-memory toggle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainInfoSettingActivity");
		// Pairs with the onPause calls under the same page name.
		MobclickAgent.onResume(this);
		//update auto_boot switch summary
		powerOnPref.setChecked(!PreferenceHelper.getBoolean(this, "auto_boot_value", false));
		//status_bar switch summary
		notifyPref.setChecked(PreferenceHelper.getBoolean(this, "notify_status_value", true));
		//web_optimize switch summary
		terminalOptimize.setChecked(PreferenceHelper.getBoolean(this, "optimize_status_value", false));
		//floating switch summary
		floatingSwitch.setChecked(PreferenceHelper.getBoolean(this, "floating_value", false));
		//lowpower_changemode_summary
		String summary = getString(R.string.lowpower_auto_save_close);
		// The low-power switch shows as checked only when it is stored on and the threshold is not
		// negative; otherwise it is unchecked with the closed summary.
		boolean enable = PreferenceHelper.getBoolean(this, "lowpower_changemode_value", false);
		if(enable){
			// Same defaults as onPreferenceChange, threshold 20 and mode "3", so both paths build
			// the same summary for unset values.
			int lowPowerLevel = PreferenceHelper.getInt(this, "lowpower_changemode_power_value", 20);
			String powerMode = PreferenceHelper.getString(this, "lowpower_changemode_aftermode", "3");
			if (lowPowerLevel >= 0 && powerMode != null) {
				String pckModeTitle = PowerModeUtil.getModeTitle(this, powerMode);
				summary = getString(R.string.open_power_lower_percent,
						String.valueOf(lowPowerLevel), pckModeTitle);
				lowPowerSwitchOuter.setChecked(true);
			}else{
				lowPowerSwitchOuter.setChecked(false);
			}
		}else{
			lowPowerSwitchOuter.setChecked(false);
		}
		lowPowerSwitchOuter.setSummary(summary);

		//timing_changemode_summary
		String timingSummary = getString(R.string.timing_powermode_disable);
		// The timing switch shows as checked only when it is stored on and both stored times
		// differ from "0"; here the times are parsed with TimeUtils.parseMinuteTime, not
		// TimingChangeModeActivity.parseDailyTime as in onPreferenceChange.
		boolean timingEnabled = PreferenceHelper.getBoolean(this, "timing_changemode_value", false);
		if (timingEnabled) {
			String startTime = PreferenceHelper.getString(this, "timing_changemode_starttime_value", "0");
			String endTime = PreferenceHelper.getString(this, "timing_changemode_endtime_value", "0");
			String powerMode = PreferenceHelper.getString(this, "timing_changemode_aftermode", "2");
			// Unlike onPreferenceChange there is no null check here; the "0" defaults cover keys
			// that were never written.
			if (!startTime.equals("0") && !endTime.equals("0")) {
				QuietHours.startTime = TimeUtils.parseMinuteTime(startTime);
				QuietHours.endTime = TimeUtils.parseMinuteTime(endTime);
				String pckModeTitle = PowerModeUtil.getModeTitle(this, powerMode);
				timingSummary = getString(R.string.timing_powermode_enable,
						DateFormat.getTimeFormat(this).format(QuietHours.startTime.getTime()),
						DateFormat.getTimeFormat(this).format(QuietHours.endTime.getTime()),
						pckModeTitle);
				timingSwitch.setChecked(true);
			} else {
				timingSwitch.setChecked(false);
			}
		} else {
			timingSwitch.setChecked(false);
		}
		timingSwitch.setSummary(timingSummary);
		//current_software_version_summary
		String mCurVersion = getString(R.string.current_software_version, getVersionName(this));
		mVersion.setSummary(mCurVersion);
		//change gpu_optimize_summary
		int autoModeState = AutoModeUtils.getAutoModeState();
		if(autoModeState == -1){
			mGpuIntelligentMode.setSummary(R.string.gpu_optimize_unsupported);
		}else if(autoModeState == 11){
			mGpuIntelligentMode.setSummary(R.string.gpu_optimize_closed);
		}else if(autoModeState == 0){
			mGpuIntelligentMode.setSummary(R.string.gpu_manual_optimize);
		}else if(autoModeState == 1){
			mGpuIntelligentMode.setSummary(R.string.gpu_auto_optimize);
		}
	}
}
