/*
 * Runs the battery main page: a large two-digit charge percentage with a circular progress ring
 * and an estimated remaining time, a mode spinner, and a two-page pager with quick toggles and a
 * list of optimization actions. onCreate finds the views, saves the current system settings as
 * mode "1", fills the spinner with mode titles, paints every toggle icon from live system state,
 * attaches click listeners, and registers one broadcast receiver and three settings observers,
 * which onDestroy removes. The update methods read a system setting or service and repaint one
 * icon or row. The toggle methods change a setting and then call the matching update method, so
 * the icon shows the new state. Static fields hold system service handles and the current activity
 * for helpers, and onResume starts a background refresh task each time the page returns.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.widget.ActionBar;
import cn.dradaria.powermanage.widget.CirclePageIndicator;
import cn.dradaria.powermanage.widget.CircleProgress;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to the mode spinner; onItemSelected ignores events from any other adapter view.
 */
public class PowerMainInfoActivity extends Activity implements AdapterView.OnItemSelectedListener {
	Button handleButton;
	private SlidingDrawer slidingDrawer;
	private ImageView tensDigitView;
	private ImageView unitsDigitView;
	CircleProgress batteryProgress;
	private CirclePageIndicator pageIndicator;
	private Button battButton;

	ViewPager viewPager;
	/**
	 * Pages for the pager in display order: the toggle grid first, then the optimization list. It
	 * is filled near the end of onCreate.
	 */
	ArrayList pageViews;
	private ViewGroup firstPage;
	ViewGroup listPage;
	ViewSwitcher listSwitcher;

	TextView remainTimeText;

	TextView remainTimeLabel;
	Spinner modeSpinner;
	/**
	 * Assigned in onCreate. getScreenOffTimeout reads through it, so it must not be called before
	 * then.
	 */
	ContentResolver contentResolver = null;
	/**
	 * Kept across resumes and replaced once finished, because an AsyncTask instance can execute
	 * only once.
	 */
	private RefreshStatusTask loadTask;

	List appList = new ArrayList();

	private ImageView brightnessIcon = null; // brightness toggle
	ImageView wifiIcon = null; // wifi toggle
	ImageView ringerIcon = null; // ringer toggle
	ImageView bluetoothIcon = null; // bluetooth toggle
	ImageView gpsIcon = null; // gps toggle
	ImageView mobileDataIcon = null; // mobile data toggle
	ImageView syncIcon = null; // sync toggle
	ImageView airModeIcon = null; // airplane mode toggle

	Button clearButton = null; // clear button
	Button optimizeTimeoutButton = null; // optimize timeout button
	Button optimizeBrightnessButton = null; // optimize brightness
											// button

	TextView timeoutText = null; // timeout status text
	TextView brightnessText = null; // brightness status text
	TextView clearBgAppText = null;

	/**
	 * These helpers, and the observers and receiver below, are built during instance construction
	 * with a reference to this activity, before onCreate has assigned any view or service field.
	 */
	WifiToggle wifiToggle = new WifiToggle(this);
	SyncToggleItem syncToggle = new SyncToggleItem(this);
	MobileDataToggleItem mobileDataToggle = new MobileDataToggleItem(this);
	BluetoothToggleItem bluetoothToggle = new BluetoothToggleItem(this);
	GpsToggle gpsToggle = new GpsToggle(this);
	AirplaneToggle airplaneToggle = new AirplaneToggle(this);

	/**
	 * One-shot flag: when it is set, the next spinner selection is not applied as a mode change,
	 * and the flag is cleared.
	 */
	boolean suppressModeChange = false;
	boolean airplaneModeOn = false;

	boolean modeChanged = true;
	boolean timeRemainHidden = false;

	/**
	 * True only while switchBrightness is writing brightness settings. It is reset even when the
	 * write throws.
	 */
	boolean brightnessUpdating = false;

	Handler handler = new ChargeStatusHandler(this);

	/**
	 * Guards the registration in onCreate, so the receiver and observers are registered once per
	 * instance.
	 */
	private boolean receiversRegistered = false;

	/**
	 * Static, so service handles fetched by the first instance are reused by later ones; onCreate
	 * fetches each one only while it is still null.
	 */
	private static WifiManager wifiManager;
	static AudioManager mAudioManager;
	static ConnectivityManager connectivityManager;
	private static BluetoothAdapter bluetoothAdapter;
	/**
	 * Set to the most recently created instance in onCreate. switchBrightness casts it to
	 * Activity, and updateBackgroundAppView passes it to the app counter.
	 */
	static Context mContext;

	private ContentObserver brightnessObserver = new AutoBrightnessObserver(this, new Handler());
	private ContentObserver timeoutObserver = new TimeoutObserver(this, new Handler());
	private ContentObserver mobileDataObserver = new SettingsContentObserver(this, new Handler());

	private BroadcastReceiver statusReceiver = new MainInfoReceiver(this);

	/**
	 * Battery values: batteryPercent is computed in updateBatteryDisplay, and onItemSelected
	 * redraws using batteryLevel and batteryScale.
	 */
	int lastBatteryStatus;
	int batteryStatus;
	int lastBatteryLevel;
	int batteryLevel;
	int batteryScale;
	int batteryPercent;
	AutoClearTask cleanTask;

	/**
	 * Screen-off timeout in milliseconds. It falls back to 30000 when the setting is absent, which
	 * updateTimeoutOptimizeView counts as already optimized.
	 */
	final long getScreenOffTimeout() {
		return Settings.System.getLong(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
	}

	static int getImageEnhance(Context context) {
		// Defaults to 24 when absent. Only 25 and 26 select other levels in switchBrightness and
		// updateBrightnessIcon, so 24 and any other value take the default branch.
		return Settings.System.getInt(context.getContentResolver(), "image_enhance", 24);
	}

	private static int getScreenBrightness(Context context) {
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			// A missing setting is swallowed and 0 is returned, which updateBrightnessIcon shows
			// as the off icon.
			nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return nowBrightnessValue;
	}

	static boolean isAutoBrightness(Context context) {
		try {
			// Any read failure counts as manual mode.
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Draws one digit of the percentage. Values 0 to 9 work on either view; 10 is accepted only
	 * for the tens view, which happens at 100 percent. Any other value leaves the image unchanged.
	 */
	private void setDigitImage(int i, ImageView img) {
		if (i == 0) {
			img.setImageResource(R.drawable.number0);
		} else if (i == 1) {
			img.setImageResource(R.drawable.number1);
		} else if (i == 2) {
			img.setImageResource(R.drawable.number2);
		} else if (i == 3) {
			img.setImageResource(R.drawable.number3);
		} else if (i == 4) {
			img.setImageResource(R.drawable.number4);
		} else if (i == 5) {
			img.setImageResource(R.drawable.number5);
		} else if (i == 6) {
			img.setImageResource(R.drawable.number6);
		} else if (i == 7) {
			img.setImageResource(R.drawable.number7);
		} else if (i == 8) {
			img.setImageResource(R.drawable.number8);
		} else if (i == 9) {
			img.setImageResource(R.drawable.number9);
		} else if (i == 10 && tensDigitView == img) {
			img.setImageResource(R.drawable.number10);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) unitsDigitView.getLayoutParams();
			// At 100 percent, updateBatteryDisplay first sets this margin to -25 and then calls
			// here, so the -54 set here is the one that sticks and makes room for the wider image.
			params.rightMargin = -54;
			unitsDigitView.setLayoutParams(params);
		}
	}

	/**
	 * A ringer mode other than normal, vibrate or silent leaves the icon as it was.
	 */
	static void updateRingerIcon(AudioManager mAudioManager, ImageView ringerIcon) {
		switch (mAudioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			ringerIcon.setImageResource(R.drawable.maininfo_volumn_open);
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			ringerIcon.setImageResource(R.drawable.maininfo_vibra_open);
			break;

		case AudioManager.RINGER_MODE_SILENT:
			ringerIcon.setImageResource(R.drawable.maininfo_volumn_close);
			break;
		}
	}

	/**
	 * Reads the mobile data state through getMobileDataEnabled, looked up by reflection on
	 * ConnectivityManager. If the method is missing or the call fails, the state stays false and
	 * the closed icon is shown.
	 */
	private void updateMobileDataIcon(ConnectivityManager mConnMgr, ImageView dataIcon) {
		boolean enabled = false;
		Method method = null;
		try {
			method = mConnMgr.getClass().getMethod("getMobileDataEnabled");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (method != null) {
			try {
				enabled = (Boolean) method.invoke(mConnMgr);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		if (false == enabled) {
			dataIcon.setImageResource(R.drawable.maininfo_dataconnect_close);
		} else if (true == enabled) {
			dataIcon.setImageResource(R.drawable.maininfo_dataconnect_open);
		}
		// Airplane mode overrides the reflected value, so the icon is closed whenever
		// airplaneModeOn is set, even if data is reported as enabled.
		if (airplaneModeOn) {
			dataIcon.setImageResource(R.drawable.maininfo_dataconnect_close);
		}
	}

	/**
	 * Reflects the global auto-sync switch, not any single account.
	 */
	static void updateSyncIcon(ImageView syncIcon) {
		boolean syncOn = ContentResolver.getMasterSyncAutomatically();
		if (false == syncOn) {
			syncIcon.setImageResource(R.drawable.maininfo_syn_close);
		} else if (true == syncOn) {
			syncIcon.setImageResource(R.drawable.maininfo_syn_open);
		}
	}

	/**
	 * Under auto brightness there is nothing to optimize, so the button is disabled with the
	 * "already optimized" text. In manual mode it is enabled for the listener attached in
	 * onCreate.
	 */
	void updateBrightnessOptimizeView(Context context, TextView text, Button button) {
		boolean auto = isAutoBrightness(context);
		text.setTextColor(getResources().getColor(R.color.text_grave));
		if (auto) {
			text.setText(R.string.brightness_setted_auto);
			button.setText(R.string.maininfo_already_optimized);
			button.setTextColor(getResources().getColor(R.color.text_black));
			button.setBackgroundResource(R.drawable.clear_disable);
			button.setEnabled(false);
		} else {
			text.setText(R.string.brightness_not_auto);
			button.setText(R.string.maininfo_optimize);
			button.setTextColor(getResources().getColor(R.color.text_grave));
			button.setBackgroundResource(R.drawable.clear_enable);
			button.setEnabled(true);
		}
	}

	// Flips mobile data through the hidden ConnectivityManager API, unless airplane mode is on.
	void toggleMobileData(ConnectivityManager mConnMgr, ImageView dataIcon) {
		// While airplane mode is on, the call does nothing, not even an icon refresh.
		if (!airplaneModeOn) {
			Method getter = null;
			Method setter = null;
			try {
				getter = mConnMgr.getClass().getMethod("getMobileDataEnabled");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			try {
				setter = mConnMgr.getClass().getMethod("setMobileDataEnabled", boolean.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			// If the getter is missing or fails, the state counts as off, so the setter is asked
			// to turn data on.
			boolean enabled = false;
			if (getter != null) {
				try {
					enabled = (Boolean) getter.invoke(mConnMgr);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			if (setter != null) {
				try {
					if (!enabled) {
						setter.invoke(mConnMgr, true);
					} else {
						setter.invoke(mConnMgr, false);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			// Re-reads the state after the write instead of assuming the flip worked, so the icon
			// shows what the system reports.
			updateMobileDataIcon(mConnMgr, dataIcon);
		}
	}

	/**
	 * Flips the global auto-sync switch and repaints the icon from the new value.
	 */
	static void toggleSync(ImageView syncIcon) {
		boolean syncOn = ContentResolver.getMasterSyncAutomatically();
		if (false == syncOn) {
			ContentResolver.setMasterSyncAutomatically(true);
		} else if (true == syncOn) {
			ContentResolver.setMasterSyncAutomatically(false);
		}
		updateSyncIcon(syncIcon);
	}

	/**
	 * Counts background apps and shows the count followed by the current_bg_app string, for
	 * example "3". Either view may be null and is then skipped. With zero apps the button is
	 * disabled as already cleared.
	 */
	void updateBackgroundAppView(TextView text, Button button) {
		int count = AppCleanHelper.countBackgroundApps(mContext);
		if (text != null) {
			text.setText(String.valueOf(count) + getResources().getString(R.string.current_bg_app));
			text.setTextColor(getResources().getColor(R.color.text_grave));
		}
		if (button != null) {
			if (count == 0) {
				button.setText(R.string.maininfo_already_cleared);
				button.setTextColor(getResources().getColor(R.color.text_black));
				button.setEnabled(false);
			} else {
				button.setText(R.string.maininfo_clear);
				button.setTextColor(getResources().getColor(R.color.text_grave));
				button.setEnabled(true);
			}
		}
	}

	// Steps the brightness: auto -> 25 -> low -> high -> auto.
	void switchBrightness(Context context) {
		// 25 is the level used when leaving auto mode; the branches below replace it for the
		// manual steps.
		int brightness = 25;
		brightnessUpdating = true;
		// Level pairs by image_enhance value: 26 gives 127 and 50, 25 gives 191 and 76, and
		// anything else gives 255 and 102.
		int flag = getImageEnhance(context);
		try {
			int highLevel;
			int lowLevel;
			if (flag == 26) {
				highLevel = 127;
				lowLevel = 50;
			} else if (flag == 25) {
				highLevel = 191;
				lowLevel = 76;
			} else {
				highLevel = 255;
				lowLevel = 102;
			}
			ContentResolver resolver = context.getContentResolver();
			int current = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
			int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
			// With the default pair 255/102: auto goes to manual at 25; 25 is below 102, so it
			// becomes 102; 102 is below 255, so it becomes 255; 255 fails both tests and returns
			// to auto.
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
			} else if (current < lowLevel) {
				brightness = lowLevel;
			} else if (current < highLevel) {
				brightness = highLevel;
			} else {
				mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			}
			// The mode is written first. Brightness is written only for manual mode, so returning
			// to auto keeps the last manual value in the setting.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
				WindowManager.LayoutParams attributes = ((Activity) mContext).getWindow().getAttributes();
				// Applies the level to this window at once as a fraction from 0.0 to 1.0 (for
				// example, 102 gives 0.4), besides storing the 0 to 255 system value.
				attributes.screenBrightness = brightness / 255.0F;
				((Activity) mContext).getWindow().setAttributes(attributes);
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
			}
		} catch (Exception e) {
		}
		// Any failure, such as a missing setting, is dropped silently, and the flag is still
		// cleared here.
		brightnessUpdating = false;
	}

	// Cycles the ringer: normal -> vibrate -> silent -> normal.
	static void toggleRingerMode(AudioManager audioManager, ImageView ringerIcon) {
		if (audioManager != null) {
			int ringerMode = audioManager.getRingerMode();
			// Any mode other than normal and vibrate, silent included, goes to normal.
			audioManager.setRingerMode(ringerMode != AudioManager.RINGER_MODE_NORMAL ? (ringerMode == AudioManager.RINGER_MODE_VIBRATE ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL) : AudioManager.RINGER_MODE_VIBRATE);
		}
		// Repaints from the mode actually in effect after the set call.
		updateRingerIcon(audioManager, ringerIcon);
	}

	void updateTimeoutOptimizeView(TextView text, Button button) {
		// A timeout of 30000 ms or less counts as optimized: 15000 disables the button, while
		// 60000 enables it for the timeout listener.
		long timeout = getScreenOffTimeout();
		text.setTextColor(getResources().getColor(R.color.text_grave));
		if (timeout <= 30000L) {
			text.setText(R.string.timeout_setted);
			button.setText(R.string.maininfo_already_optimized);
			button.setTextColor(getResources().getColor(R.color.text_black));
			button.setBackgroundResource(R.drawable.clear_disable);
			button.setEnabled(false);
		} else {
			text.setText(R.string.timeout_too_long);
			button.setText(R.string.maininfo_optimize);
			button.setTextColor(getResources().getColor(R.color.text_grave));
			button.setBackgroundResource(R.drawable.clear_enable);
			button.setEnabled(true);
		}
	}

	/**
	 * Opens the system location settings screen with request code 0, instead of switching GPS
	 * here.
	 */
	void openLocationSettings(Context context) {
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
	}

	/**
	 * Opens the system airplane mode settings screen, also with request code 0.
	 */
	void openAirplaneModeSettings(Context context) {
		startActivityForResult(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), 0);
	}

	// Reads whether a high voltage dedicated charger is attached; -1 when unknown.
	static int readHvdcpStatus() {
		FileReader fr = null;
		BufferedReader mBufferedReader;
		String literal = null;
		int content = -1;
		try {
			// Parses the first line of this sysfs node as an integer. If the file can't be opened
			// or read, the -1 from the initializer is returned.
			fr = new FileReader("/sys/class/power_supply/qpnp-dc/is_hvdcp");
			mBufferedReader = new BufferedReader(fr);
			literal = mBufferedReader.readLine();
			content = Integer.valueOf(literal.trim());
			// Closing the buffered reader also closes fr. The finally block closes fr again to
			// cover paths where the reader was never closed.
			mBufferedReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Picks one of four icons. Auto brightness shows the auto icon; otherwise the icon depends on
	 * thresholds set by image_enhance (default 204/76, 25 gives 152/57, 26 gives 101/38). With the
	 * defaults, 230 shows full, 150 half, and 76 off, because the tests are strict.
	 */
	public final void updateBrightnessIcon(Context context) {
		int flag = getImageEnhance(context);

		int max_brattness_threshold = 204;
		int min_brattness_threshold = 76;
		if (flag == 26) {
			max_brattness_threshold = 101;
			min_brattness_threshold = 38;
		} else if (flag == 25) {
			max_brattness_threshold = 152;
			min_brattness_threshold = 57;
		}
		if (isAutoBrightness(context)) {
			brightnessIcon.setImageResource(R.drawable.maininfo_brightness_auto);
		} else {
			int brightness = getScreenBrightness(context);
			if (brightness > max_brattness_threshold) {
				brightnessIcon.setImageResource(R.drawable.maininfo_brightness_on);
			} else if (brightness > min_brattness_threshold) {
				brightnessIcon.setImageResource(R.drawable.maininfo_brightness_half);
			} else {
				brightnessIcon.setImageResource(R.drawable.maininfo_brightness_off);
			}
		}
	}

	public final void updateBatteryDisplay(int level, int scale) {
		// Maps the current mode key to the hours of use at full charge, since the formula below
		// gives exactly batteryMin at 100 percent. Keys outside 1 to 8 keep 32.
		Integer rawMode = Integer.valueOf(PowerModeUtil.getCurrentModeKey());
		int batteryMin = 32;
		switch (rawMode) {
		case 1:
			batteryMin = 32;
			break;
		case 2:
			batteryMin = 38;
			break;
		case 3:
			batteryMin = 44;
			break;
		case 4:
			batteryMin = 50;
			break;
		case 5:
			batteryMin = 36;
			break;
		case 6:
			batteryMin = 35;
			break;
		case 7:
			batteryMin = 34;
			break;
		case 8:
			batteryMin = 33;
			break;
		}
		// Integer percent: level 57 of scale 100 gives 57, which splits into tens digit 5 and
		// units digit 7.
		int percentLevel = (level * 100) / scale;
		int tenPercentLevel = (percentLevel / 10);
		int percentRemain = (percentLevel % 10);
		setDigitImage(percentRemain, unitsDigitView);
		// Below 10 percent the tens image is hidden and the units image moves to margin -5;
		// otherwise the margin is -25. At 100 percent the tens value is 10, which setDigitImage
		// handles.
		if (tenPercentLevel == 0) {
			tensDigitView.setVisibility(View.INVISIBLE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) unitsDigitView.getLayoutParams();
			params.rightMargin = -5;
			unitsDigitView.setLayoutParams(params);
		} else {
			tensDigitView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) unitsDigitView.getLayoutParams();
			params.rightMargin = -25;
			unitsDigitView.setLayoutParams(params);
			setDigitImage(tenPercentLevel, tensDigitView);
		}
		// Hours and minutes come from percent times batteryMin over 100. At 57 percent in mode 3
		// (44), the product is 2508, giving 25 hours plus 8 hundredths of an hour, which becomes
		// 8*60/100 = 4 minutes.
		int remainTime = (((level * 100 / scale) * (batteryMin)) / 100);
		int remainMinute = ((((level * 100 / scale) * (batteryMin)) % 100) * 60 / 100);
		// While the remaining time is hidden, the text keeps its last value, but the ring still
		// updates.
		if (!timeRemainHidden) {
			remainTimeText.setText(remainTime + this.getResources().getString(R.string.maininfo_hour) + remainMinute + this.getResources().getString(R.string.maininfo_minute));
		}
		batteryPercent = (level * 100) / scale;
		batteryProgress.setProgress(batteryPercent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: mContext and contentResolver are set before any helper that reads them,
		// and views are found before the update methods paint them.
		super.onCreate(savedInstanceState);
		mContext = PowerMainInfoActivity.this;
		contentResolver = getContentResolver();
		setContentView(R.layout.main_info2);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		battButton = (Button) findViewById(R.id.batt_btn);
		batteryProgress = (CircleProgress) findViewById(R.id.batt_progressBar);
		ActionBar act = (ActionBar) findViewById(R.id.main_tab_action);
		act.setTitle(R.string.battery_main_page);

		tensDigitView = (ImageView) findViewById(R.id.batLevel_1);
		unitsDigitView = (ImageView) findViewById(R.id.batLevel_2);
		remainTimeText = (TextView) findViewById(R.id.batRemain);
		remainTimeLabel = (TextView) findViewById(R.id.batRemainText);

		LayoutInflater inflater = getLayoutInflater();
		firstPage = (ViewGroup) inflater.inflate(R.layout.main_info_firstpage, null);
		listPage = (ViewGroup) inflater.inflate(R.layout.main_info_listview, null);

		clearBgAppText = (TextView) listPage.findViewById(R.id.clear_bg_app);
		clearButton = (Button) listPage.findViewById(R.id.button_clear1);
		optimizeTimeoutButton = (Button) listPage.findViewById(R.id.button_optimize1);
		timeoutText = (TextView) listPage.findViewById(R.id.optimize_timeout);
		optimizeBrightnessButton = (Button) listPage.findViewById(R.id.button_optimize2);
		brightnessText = (TextView) listPage.findViewById(R.id.optimize_brightness);
		listSwitcher = (ViewSwitcher) listPage.findViewById(R.id.list_switcher);
		listSwitcher.setDisplayedChild(1);

		// Captures the live settings first, then stores them as the origin mode under key "1", so
		// mode 1 holds the device state from when this page was opened.
		PowerModeSettings.saveCurrentSettings(mContext);
		PowerModeManager.getInstance(mContext.getApplicationContext()).updateMode(
				new PowerMode(getString(R.string.origin_mode), getString(R.string.origin_mode_status), PowerModeSettings.getSavedBrightness(), PowerModeSettings.getSavedScreenTimeoutMillis(),
						PowerModeSettings.isWifiOn(), PowerModeSettings.isMobileDataOn(), PowerModeSettings.isVibrateOn(), PowerModeSettings.isBluetoothOn(), PowerModeSettings.isSyncOn(),
						PowerModeSettings.isHapticOn(), PowerModeSettings.isAutoRotateOn(), PowerModeSettings.isLedMissOn(), PowerModeSettings.isLedLowBatteryOn()),
				"1");

		modeSpinner = (Spinner) findViewById(R.id.currentmodespinner);
		suppressModeChange = false;
		List<String> listItems = new ArrayList<String>();
		// Adds titles for keys 1 to getModeCount. Spinner position p maps to key p + 1 here and in
		// onItemSelected.
		for (int i = 1; i <= PowerModeUtil.getModeCount(mContext); i++) {
			String id = String.valueOf(i);
			listItems.add(PowerModeUtil.getModeTitle(mContext, id));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.current_mode_spinner_dropdown, listItems.toArray(new String[0]));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(adapter);

		int currentModeKey = Integer.valueOf(PowerModeUtil.getCurrentModeKey());
		// Selects the current mode before the listener is attached.
		modeSpinner.setSelection(currentModeKey - 1, true);
		modeSpinner.setOnItemSelectedListener(this);

		if (null == wifiManager) {
			wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		}
		if (null == mAudioManager) {
			mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
		if (null == connectivityManager) {
			connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		}
		if (null == bluetoothAdapter) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// Read once here. updateMobileDataIcon and toggleMobileData use this cached value.
		airplaneModeOn = PowerModeSettings.isAirplaneModeOn(mContext);

		brightnessIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_brightness);
		updateBrightnessIcon(mContext);
		brightnessIcon.setOnClickListener(new BrightnessClickListener(this));

		wifiIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_wifi);
		// Both transitional states share the turning icon, and any unknown state shows closed.
		switch (wifiManager.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLING:
		case WifiManager.WIFI_STATE_DISABLING:
			wifiIcon.setImageResource(R.drawable.maininfo_wifi_turnning);
			break;

		case WifiManager.WIFI_STATE_ENABLED:
			wifiIcon.setImageResource(R.drawable.maininfo_wifi_open);
			break;

		case WifiManager.WIFI_STATE_DISABLED:
			wifiIcon.setImageResource(R.drawable.maininfo_wifi_close);
			break;
		default:
			wifiIcon.setImageResource(R.drawable.maininfo_wifi_close);
		}
		wifiIcon.setOnClickListener(new WifiClickListener(this));

		ringerIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_ring);
		updateRingerIcon(mAudioManager, ringerIcon);
		ringerIcon.setOnClickListener(new RingClickListener(this));

		bluetoothIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_bluetooth);
		// Without an adapter the icon keeps its layout image, but the click listener is still
		// attached.
		if (null != bluetoothAdapter) {
			switch (bluetoothAdapter.getState()) {
			case BluetoothAdapter.STATE_ON:
				bluetoothIcon.setImageResource(R.drawable.maininfo_bluetooth_open);
				break;

			case BluetoothAdapter.STATE_TURNING_ON:
			case BluetoothAdapter.STATE_TURNING_OFF:
				bluetoothIcon.setImageResource(R.drawable.maininfo_bluetooth_turnning);
				break;

			case BluetoothAdapter.STATE_OFF:
				bluetoothIcon.setImageResource(R.drawable.maininfo_bluetooth_close);
				break;
			default:
				bluetoothIcon.setImageResource(R.drawable.maininfo_bluetooth_close);
				break;
			}
		}
		bluetoothIcon.setOnClickListener(new BluetoothClickListener(this));

		gpsIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_gps);
		LocationManager lm = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
		// Only the GPS provider is checked.
		if (true == lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsIcon.setImageResource(R.drawable.maininfo_gps_open);
		} else {
			gpsIcon.setImageResource(R.drawable.maininfo_gps_close);
		}
		gpsIcon.setOnClickListener(new GpsClickListener(this));

		mobileDataIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_4g);
		updateMobileDataIcon(connectivityManager, mobileDataIcon);
		mobileDataIcon.setOnClickListener(new Mobile4gClickListener(this));

		syncIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_synchronization);
		updateSyncIcon(syncIcon);
		syncIcon.setOnClickListener(new SyncClickListener(this));

		airModeIcon = (ImageView) firstPage.findViewById(R.id.imagebutton_airmode);
		// Reads airplane mode again instead of using airplaneModeOn.
		if (true == PowerModeSettings.isAirplaneModeOn(mContext)) {
			airModeIcon.setImageResource(R.drawable.maininfo_airmode_open);
		} else {
			airModeIcon.setImageResource(R.drawable.maininfo_airmode_close);
		}
		airModeIcon.setOnClickListener(new AirplaneModeClickListener(this));

		clearButton.setOnClickListener(new ClearAppsClickListener(this));
		optimizeTimeoutButton.setOnClickListener(new TimeoutOptimizeListener(this));
		optimizeBrightnessButton.setOnClickListener(new BrightnessOptimizeListener(this));
		// The pager adapter receives this activity and its filled page list, so pageViews is
		// complete before setAdapter; the indicator then binds to the pager.
		pageViews = new ArrayList();
		pageViews.add(firstPage);
		pageViews.add(listPage);
		viewPager.setAdapter(new InfoPagerAdapter(this));
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setFillColor(getResources().getColor(R.color.text_black));
		pageIndicator.setPageColor(Color.WHITE);
		pageIndicator.setStrokeColor(getResources().getColor(R.color.text_black));

		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		handleButton = (Button) findViewById(R.id.handle);
		slidingDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		slidingDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		slidingDrawer.setOnDrawerScrollListener(new EmptyDrawerScrollListener(this));

		battButton.setOnClickListener(new OneCleanClickListener(this));
		clearBgAppText.setOnClickListener(new PowerModeClickListener(this));

		// All events go to the single statusReceiver: two custom power-mode actions, plus battery,
		// radio, location, ringer, sync, airplane mode, brightness, image enhance and charger plug
		// events.
		if (true != receiversRegistered) {
			receiversRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.android.powermode.changemode");
			filter.addAction("com.android.powermode.changemodenum");
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			filter.addAction("android.intent.action.ANY_DATA_STATE");
			filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
			filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			filter.addAction("com.ztemt.data.CONNECTIVITY_SETTING_CHANGE");
			filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			filter.addAction("com.android.brightness.statechange");
			filter.addAction("com.android.settings.ImageEnhanceSettings.ACTION_IMAGE_ENHANCE_CHANGED");
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			registerReceiver(statusReceiver, filter);
			// The same brightness observer watches both level and mode; only the level URI also
			// reports changes to descendant URIs.
			mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);
			mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, brightnessObserver);
			mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), false, timeoutObserver);
			// The mobile_data setting is looked up in Settings.System up to Jelly Bean (API 16)
			// and in Settings.Global from API 17, where Settings.Global was introduced.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("mobile_data"), false, mobileDataObserver);
			} else {
				mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("mobile_data"), false, mobileDataObserver);
			}
		}
		PowerApplication.getInstance().addActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and all three observers unconditionally, matching the
		// registration in onCreate.
		unregisterReceiver(statusReceiver);
		mContext.getContentResolver().unregisterContentObserver(brightnessObserver);
		mContext.getContentResolver().unregisterContentObserver(timeoutObserver);
		mContext.getContentResolver().unregisterContentObserver(mobileDataObserver);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == this.modeSpinner) {
			// Spinner positions are 0-based and keys are 1-based, so position 0 is key "1", the
			// origin mode.
			String key = String.valueOf(position + 1);
			// The normal path logs an analytics event, clears modeChanged and applies the chosen
			// mode. A suppressed selection only consumes the flag.
			if (!suppressModeChange) {
				com.umeng.analytics.MobclickAgent.onEvent(mContext, "mainpage_currentmode");
				modeChanged = false;
				PowerModeUtil.applyAutoMode(mContext, key);
			} else {
				suppressModeChange = false;
			}
			// Redraws with the last stored level and scale because the remaining-time estimate
			// depends on the mode key.
			updateBatteryDisplay(batteryLevel, batteryScale);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page session opened in onResume.
		com.umeng.analytics.MobclickAgent.onPageEnd("PowerMainInfoActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("PowerMainInfoActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Re-attaches the spinner listener on each resume.
		modeSpinner.setOnItemSelectedListener(this);
		// A missing or finished task is replaced, and a pending one is started. A running one is
		// left alone, so two refreshes never overlap.
		if (loadTask == null) {
			loadTask = new RefreshStatusTask(this);
		}
		if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new RefreshStatusTask(this);
		}
		if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask.execute();
		}
	}
}
