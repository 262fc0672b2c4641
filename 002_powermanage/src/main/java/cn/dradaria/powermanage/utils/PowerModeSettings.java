package cn.dradaria.powermanage.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.root.RootShell;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class for power mode apply and save.
 */
public final class PowerModeSettings {

    /**
     * These defaults apply until saveCurrentSettings runs. A brightness of -1 means automatic
     * mode.
     */
    private static int savedBrightness = 137;

    /**
     * The screen timeout is kept as text of milliseconds: "30000" is 30 seconds.
     */
    private static String savedScreenTimeout = "30000";// text

    private static int savedWifiState = WifiManager.WIFI_STATE_DISABLED;

    private static int savedMobileData = 0;

    private static int savedVibrate = 0;

    private static int savedBluetoothState = BluetoothAdapter.STATE_OFF;

    private static int savedSyncState = 0;

    private static int savedHaptic = 1;

    private static int savedAutoRotate = 0;

    private static int savedLedMiss = 1;

    private static int savedLedLowBattery = 0;
    /**
     * Airplane mode has no profile counterpart and is only written back by restoreSettings.
     */
    private static int savedAirplane = 0;

    private static int profileBrightness = 137;

    private static String profileScreenTimeout = "30000";// text

    private static int profileWifiState = WifiManager.WIFI_STATE_DISABLED;

    private static int profileMobileData = 0;

    private static int profileVibrate = 0;

    private static int profileBluetoothState = BluetoothAdapter.STATE_OFF;

    private static int profileSyncState = 0;

    private static int profileHaptic = 1;

    private static int profileAutoRotate = 0;

    private static int profileLedMiss = 1;

    private static int profileLedLowBattery = 0;

    /**
     * These managers are fetched on first use from the context of that call and are reused
     * afterwards.
     */
    private static ConnectivityManager connectivityManager;

    private static WifiManager wifiManager;

    private static BluetoothAdapter bluetoothAdapter;

    // Save all individual settings of current mode

    /**
     * Save the settings when going to start a new power mode.
     * 
     * @param context
     *            current Activity
     */
    public static void saveCurrentSettings(Context context) {
        // This saved set is what restoreSettings writes back on exit.
        savedBrightness = getBrightness(context.getContentResolver());
        savedScreenTimeout = getScreenTimeoutText(context.getContentResolver());
        savedWifiState = getWifiStateNow(context);
        savedMobileData = getMobileDataStateNow(context);
        savedVibrate = getVibrateWhenRinging(context.getContentResolver());
        savedBluetoothState = getBluetoothStateNow();
        savedSyncState = getSyncStateNow();
        savedHaptic = getHapticFeedback(context.getContentResolver());
        savedAutoRotate = getAutoRotate(context.getContentResolver());
        savedLedMiss = getLedLightEventMiss(context.getContentResolver());
        savedLedLowBattery = getLedLightBatteryLow(context.getContentResolver());
        savedAirplane = getAirplaneStateValue(context);
    }
    
    /**
     * This reads the same live values into the profile set. Airplane mode is not captured.
     */
    public static void saveProfileSettings(Context context) {
        profileBrightness = getBrightness(context.getContentResolver());
        profileScreenTimeout = getScreenTimeoutText(context.getContentResolver());
        profileWifiState = getWifiStateNow(context);
        profileMobileData = getMobileDataStateNow(context);
        profileVibrate = getVibrateWhenRinging(context.getContentResolver());
        profileBluetoothState = getBluetoothStateNow();
        profileSyncState = getSyncStateNow();
        profileHaptic = getHapticFeedback(context.getContentResolver());
        profileAutoRotate = getAutoRotate(context.getContentResolver());
        profileLedMiss = getLedLightEventMiss(context.getContentResolver());
        profileLedLowBattery = getLedLightBatteryLow(context.getContentResolver());
    }
    
    /**
     * This fills the profile set from the stored mode named currentPowerModeName. No system
     * setting is changed.
     */
    public static void loadProfile(Context context, String currentPowerModeName) {
        PowerModeManager pm = PowerModeManager.getInstance(context.getApplicationContext());
        PowerMode currentMode = pm.getMode(currentPowerModeName);
        profileBrightness = currentMode.getBrightness();
        profileScreenTimeout = currentMode.getOvertimeExtinguish();
        profileWifiState = currentMode.getWifiState();
        profileMobileData = currentMode.getNetwork();
        profileVibrate = currentMode.getVibrate();
        profileBluetoothState = currentMode.getBluetooth();
        profileSyncState = currentMode.getSynchronization();
        profileHaptic = currentMode.getTouchFeedback();
        profileAutoRotate = currentMode.getScreenAutoRotate();
        profileLedMiss = currentMode.getBreathLightAlert();
        profileLedLowBattery = currentMode.getBreathLightLowPowerAlert();
    }

    /**
     * Restore the saved settings when exiting current power mode.
     * 
     * @param context
     *            current Activity
     */
    public static void restoreSettings(Context context) {
        setBrightness(context.getContentResolver(), savedBrightness);
        setScreenTimeout(context.getContentResolver(), savedScreenTimeout);
        setWifiState(context, savedWifiState);
        setMobileData(context, savedMobileData);
        setVibrateWhenRinging(context.getContentResolver(), savedVibrate);
        setBluetoothState(savedBluetoothState);
        setSyncState(savedSyncState);
        setHapticFeedback(context.getContentResolver(), savedHaptic);
        setAutoRotate(context.getContentResolver(), savedAutoRotate);
        setLedLightEventMiss(context.getContentResolver(), savedLedMiss);
        setLedLightBatteryLow(context.getContentResolver(), savedLedLowBattery);
        // Airplane mode is rewritten only under a root uid and only when the saved value differs
        // from the current one, so an unchanged state sends no airplane broadcast.
        if (RootShell.isRootUid()
                && savedAirplane != getAirplaneStateValue(context)) {
                setAirplaneMode(context, savedAirplane);
            
        }
        // This is sent after every setting is written, so receivers see the restored values.
        context.sendBroadcast(new Intent("com.android.powermode.changemode"));
    }

    /**
     * Get screen brightness Manually && Automatically.
     * 
     * @param resolver
     *            current content resolver
     * @return A number range from (0-255) or -1(Auto brightness mode)
     */
    private static int getBrightness(ContentResolver resolver) {
        // A missing mode setting stays 0, which is treated as manual.
        int brightnessMode = 0;
        try {
            brightnessMode = Settings.System.getInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            // treated as manual brightness mode
        }
        // Automatic mode returns -1 whatever the stored level is. Manual mode returns the level,
        // or 137 when the level is unset.
        return brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? -1
                : Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS, 137);
    }

    /**
     * Get screen time out.
     * 
     * @param resolver
     *            current content resolver
     * @return screen off timeout in milliseconds as text
     */
    private static String getScreenTimeoutText(ContentResolver resolver) {
        // The long becomes text, e.g. 30000 gives "30000". An unset value yields "30000".
        return "" + Settings.System.getLong(resolver,
            Settings.System.SCREEN_OFF_TIMEOUT,
            30000L);
    }

    public static long getProfileScreenTimeout() {
        return NumberParser.parseLongSafe(profileScreenTimeout);
    }

    public static boolean isProfileWifiOn() {
        // A Wi-Fi radio that is still enabling counts as on.
        return (profileWifiState == WifiManager.WIFI_STATE_ENABLING ||
                profileWifiState == WifiManager.WIFI_STATE_ENABLED);
    }

    /**
     * Check mobile data open or not.
     * 
     * @param context
     *            current activity
     * @return 1 if mobile data is enabled and airplane mode is off, -2 if no
     *         connectivity service, otherwise 0.
     */
    public static int getMobileDataStateNow(Context context) {

        if (connectivityManager == null) {
            connectivityManager =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // -2 means the connectivity service is unavailable, distinct from data off (0).
        if (connectivityManager == null) {
            return -2;
        }

        Method getDataEnabled = null;

        try {
            // getMobileDataEnabled is looked up by reflection. If it is absent or the call fails,
            // data is reported off.
            getDataEnabled = connectivityManager.getClass().getMethod("getMobileDataEnabled");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        boolean mobileDataState = false;
        if (getDataEnabled != null) {
            try {
                mobileDataState = (Boolean) getDataEnabled.invoke(connectivityManager);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        boolean airplaneOn = isAirplaneModeOn(context);
        // Airplane mode forces 0 even when mobile data is enabled.
        return (mobileDataState && !airplaneOn) ? 1 : 0;
    }



    /**
     * Check whether Wi-Fi is currently connected to the network.
     * 
     * @param context
     *            current activity
     * @return True if network is Wi-Fi network, otherwise return false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connService =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        NetworkInfo networkInfo = connService.getActiveNetworkInfo();

        return networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Get device Wi-Fi state.
     * 
     * @param context
     *            current activity
     * @return wifi state(WIFI_STATE_UNKNOWN,WIFI_STATE_DISABLED
     *         ,WIFI_STATE_ENABLED, WIFI_STATE_ENABLING,
     *         WIFI_STATE_DISABLING)
     */
    private static int getWifiStateNow(Context context) {
        if (wifiManager == null) {
            wifiManager =
                    (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
        }

        return wifiManager.getWifiState();
    }

    /**
     * Get Bluetooth state.
     * 
     * @return the adapter state, or STATE_OFF if there is no adapter.
     */
    private static int getBluetoothStateNow() {

        if (bluetoothAdapter == null) {
            // getDefaultAdapter returns null on hardware without Bluetooth. The lookup is retried
            // on each call until an adapter is found.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Without an adapter, Bluetooth reports STATE_OFF.
        return (bluetoothAdapter == null ? BluetoothAdapter.STATE_OFF
                : bluetoothAdapter.getState());
    }

    /**
     * Get Auto Sync state.
     * 
     * @return 1 if is on, otherwise return 0.
     */
    private static int getSyncStateNow() {
        return !ContentResolver.getMasterSyncAutomatically() ? 0 : 1;
    }

    /**
     * Check whether current device supports breath led light for missed events.
     * 
     * @return True if support LED_LIGHT_EVENT_MISS, otherwise return false.
     */
    public static boolean supportsLedLightEventMiss() {
        try {
            // Only the field's existence is checked; its value is never read.
            Class.forName("android.provider.Settings$System").getField("LED_LIGHT_EVENT_MISS");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Check whether current device supports breath led light for low battery.
     * 
     * @return True if support LED_LIGHT_BATTERY_LOW, otherwise return false.
     */
    public static boolean supportsLedLightBatteryLow() {
        try {
            Class.forName("android.provider.Settings$System").getField("LED_LIGHT_BATTERY_LOW");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

/*************** user function ***********************/
    /**
     * Get the relative INDEX of time out setting value.
     *
     * @param ctx
     *            current context
     * @param screenOvertimeTimeout
     *            Screen overtime timeout value.
     * @return INDEX of overtime extinguish entry list according to the time
     *         out, or 0 if there is no match
     */
    public static int getOvertimeIndex(Context ctx, long screenOvertimeTimeout) {

        // The last matching entry wins. With no match the result is 0. Example with values
        // {"15000","30000","60000"}: 30000 gives 1 and 45000 gives 0.
        Resources res = ctx.getResources();
        String[] screenOvertimesValues = res
                .getStringArray(R.array.screen_overtime_values);
        int i = 0;
        for (int j = 0; j < screenOvertimesValues.length; j++) {
            if (screenOvertimeTimeout == NumberParser
                    .parseLongSafe(screenOvertimesValues[j])) {

                i = j;
            }
        }

        return i;
    }

    /**
     * Get the TEXT of overtime extinguish option list according to the
     * screenOvertimeTimeout setting value.
     *
     * @param screenOvertimeTimeout
     *            Screen overtime timeout value.
     * @return text of overtime extinguish option list according to the time
     *         out
     */
    public static String getOvertimeEntry(Context ctx, long screenOvertimeTimeout) {

        // Entries and values are paired by index, so both arrays need the same order and length.
        Resources res = ctx.getResources();
        String[] screenOvertimesEntries = res
                .getStringArray(R.array.screen_overtime_entries);
        String[] screenOvertimesValues = res
                .getStringArray(R.array.screen_overtime_values);
        int i = 0;

        for (int j = 0; j < screenOvertimesValues.length; j++) {
            if (screenOvertimeTimeout == NumberParser
                    .parseLongSafe(screenOvertimesValues[j])) {
                i = j;
            }
        }
        return screenOvertimesEntries[i];
    }

    /**
     * Get the INDEX of brightness setting value.
     * 
     * @param ctx
     *            current context
     * @param screenBrightnessSetting
     *            Screen brightness setting value.
     * @return INDEX of brightness setting value; the last one for auto
     *         brightness
     */
    public static int getBrightnessIndex(Context ctx,
            int screenBrightnessSetting) {
        Resources res = ctx.getResources();
        String[] brightnessValues = res
                .getStringArray(R.array.brightness_values);
        // Values must be ascending. The first entry whose value is at least the setting is chosen.
        // Zero or negative (auto) gives the last index, and a setting above every value gives 0.
        // Example with {"50","137","255"}: 100 gives 1, 255 gives 2, 300 gives 0, -1 gives 2.
        for (int i = 0; i < brightnessValues.length; i++) {
            // A non-numeric entry throws NumberFormatException.
            int brightnessValue = Integer.parseInt(brightnessValues[i]);
            if (screenBrightnessSetting <= 0) {
                i = brightnessValues.length - 1;
                return i;
            } else if (screenBrightnessSetting > brightnessValue) {
                continue;
            } else {
                return i;
            }
        }
        return 0;
    }

    /**
     * Get the TEXT of brightness setting option list according to the
     * screenBrightnessSetting setting value.
     *
     * @param screenBrightnessSetting
     *            Screen brightness setting value.
     */
    public static String getBrightnessLabel(Context ctx, int screenBrightnessSetting) {
        Resources res = ctx.getResources();

        String[] brightnessTexts = res
                .getStringArray(R.array.brightness_entries);
        String[] brightnessValues = res
                .getStringArray(R.array.brightness_values);

        // The lookup rule is the same as in getBrightnessIndex, but here the label at that index
        // is returned.
        for (int i = 0; i < brightnessValues.length; i++) {
            int brightnessValue = Integer.parseInt(brightnessValues[i]);
            if (screenBrightnessSetting <= 0) {
                // The parameter is reused as the index of the last entry, the auto-brightness
                // label.
                screenBrightnessSetting = brightnessValues.length - 1;
                return brightnessTexts[screenBrightnessSetting];
            } else if (screenBrightnessSetting > brightnessValue) {
                continue;
            } else {
                return brightnessTexts[i];
            }
        }

        return brightnessTexts[0];
    }

    /**
     * Write the screen brightness setting.
     *
     * @param resolver
     *            Current cr
     * @param screenBrightnessSetting
     *            Brightness value, or a negative value for automatic mode
     */
    public static void setBrightness(ContentResolver resolver,
            int screenBrightnessSetting) {
        // A negative value only switches to automatic and leaves the stored level as it is.
        // Otherwise manual mode is set before the level is written.
        if (screenBrightnessSetting < 0) {
            Settings.System.putInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                    screenBrightnessSetting);
        }
    }

    /**
     * Write the screen off timeout setting.
     *
     * @param resolver
     *            Current cr
     * @param screenOvertimeTimeout
     *            Screen time out value
     */
    public static void setScreenTimeout(ContentResolver resolver,
            String screenOvertimeTimeout) {
        // The text is parsed back to milliseconds, e.g. "30000" becomes 30000.
        Settings.System.putLong(resolver, Settings.System.SCREEN_OFF_TIMEOUT,
                NumberParser.parseLongSafe(screenOvertimeTimeout));
    }

    /**
     * Read the haptic feedback setting.
     * 
     * @param resolver
     *            Current cr
     */
    private static int getHapticFeedback(ContentResolver resolver) {
        // An unset value reads as 1 (on).
        return Settings.System.getInt(resolver,
            Settings.System.HAPTIC_FEEDBACK_ENABLED,
            1);
    }

    /**
     * Write the haptic feedback setting.
     * 
     * @param resolver
     *            Current cr
     * @param hapticFeedback
     *            HAPTIC.
     */
    public static void setHapticFeedback(ContentResolver resolver,
            int hapticFeedback) {
        Settings.System.putInt(resolver,
            Settings.System.HAPTIC_FEEDBACK_ENABLED, hapticFeedback);
    }

    /**
     * Read the screen auto rotate setting.
     * 
     * @param resolver
     *            Current cr
     */
    private static int getAutoRotate(ContentResolver resolver) {
        // An unset value reads as 0 (off).
        return Settings.System.getInt(resolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0);
    }

    /**
     * Write the screen auto rotate setting.
     * 
     * @param resolver
     *            Current cr
     * @param autoRotate
     *            screen auto rotate.
     */
    public static void setAutoRotate(ContentResolver resolver, int autoRotate) {
        Settings.System.putInt(resolver,
            Settings.System.ACCELEROMETER_ROTATION, autoRotate);
    }

    /**
     * Read the low battery breath light setting.
     * 
     * @param resolver
     *            Current activity cr
     */
    private static int getLedLightBatteryLow(ContentResolver resolver) {
        // This is a custom key, not a platform constant. An unset value reads as 1.
        return Settings.System.getInt(resolver,
            BATTERY_LOW_SETTING,
            1);
    }

    /**
     * Write the low battery breath light setting.
     * 
     * @param resolver
     *            Current activity cr
     * @param setLevelIndex
     *            setting value
     */
    public static void setLedLightBatteryLow(ContentResolver resolver,
            int setLevelIndex) {
        Settings.System.putInt(resolver, BATTERY_LOW_SETTING,
            setLevelIndex);
    }

    /**
     * Read the missed event breath light setting.
     * 
     * @param resolver
     *            Current activity cr
     */
    private static int getLedLightEventMiss(ContentResolver resolver) {
        // This is a custom key. An unset value reads as 1.
        return Settings.System.getInt(resolver,
            EVENT_MISS_SETTING,
            1);
    }

    /**
     * Write the missed event breath light setting.
     * 
     * @param resolver
     *            Current activity cr
     * @param setLevelIndex
     *            setting value
     */
    public static void setLedLightEventMiss(ContentResolver resolver,
            int setLevelIndex) {
        Settings.System.putInt(resolver, EVENT_MISS_SETTING,
            setLevelIndex);
    }

    /**
     * Turn Wi-Fi on or off according to a Wi-Fi state.
     * 
     * @param context
     *            the current activity
     * @param wifiState
     *            a WifiManager state
     */
    public static void setWifiState(Context context, int wifiState) {
        if (wifiManager == null) {
            wifiManager =
                    (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
        }

        // A turning-off state maps to off and a turning-on state maps to on. Any other value, such
        // as WIFI_STATE_UNKNOWN, leaves Wi-Fi unchanged.
        if (WifiManager.WIFI_STATE_DISABLED == wifiState
                || WifiManager.WIFI_STATE_DISABLING == wifiState) {
            wifiManager.setWifiEnabled(false);
        } else if (WifiManager.WIFI_STATE_ENABLED == wifiState
                || WifiManager.WIFI_STATE_ENABLING == wifiState) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Turn mobile data on or off.
     * 
     * @param context
     *            the current activity
     * @param isEnable
     *            0 to disable, any other value to enable
     */
    public static void setMobileData(Context context, int isEnable) {
        if (connectivityManager == null) {
            connectivityManager =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager == null) {
            return;
        }

        Method setDataEnabled = null;
        try {
            // setMobileDataEnabled is looked up by reflection. If it is absent or the call fails,
            // the error is printed and nothing changes.
            setDataEnabled = connectivityManager.getClass().getMethod("setMobileDataEnabled", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (setDataEnabled != null) {
            try {
                setDataEnabled.invoke(connectivityManager,
                    isEnable != 0);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read the vibrate when ringing setting.
     * 
     * @param resolver
     *            the current activity cr
     * @return the setting value, or 0 if it is not supported
     */
    private static int getVibrateWhenRinging(ContentResolver resolver) {

        Object obj = null;
        try {
            // RINGER_VIBRATE_SETTING names a Settings.System field. The settings key is that
            // field's value, not the name itself.
            Class<?> systemClass = Class.forName("android.provider.Settings$System");
            Field ringFiled = systemClass.getField(RINGER_VIBRATE_SETTING);
            if (ringFiled != null) {
                obj = ringFiled.get(null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // If the field cannot be resolved, the setting reads as 0.
        if (obj != null) {
            return Settings.System.getInt(resolver, obj.toString(),
                    0);
        }

        return 0;
    }

    /**
     * Set ringer(include alarm) vibrate.
     * 
     * @param resolver
     *            the current activity cr
     * @param vibrateSetting
     *            setting value
     */
    public static void setVibrateWhenRinging(ContentResolver resolver,
            int vibrateSetting) {
        Object obj = null;
        try {
            Class<?> systemClass = Class.forName("android.provider.Settings$System");
            Field ringFiled = systemClass.getField(RINGER_VIBRATE_SETTING);
            if (ringFiled != null) {
                obj = ringFiled.get(null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // If the field cannot be resolved, nothing is written.
        if (obj != null) {
            Settings.System.putInt(resolver, obj.toString(), vibrateSetting);
        }
    }

    /**
     * Turn Bluetooth on or off according to a Bluetooth state.
     * 
     * @param btState
     *            a BluetoothAdapter state
     */
    public static void setBluetoothState(int btState) {

        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (bluetoothAdapter == null) {
            return;
        }

        // A turning state maps to its target state. Any other value leaves Bluetooth unchanged.
        if (BluetoothAdapter.STATE_OFF == btState
                || BluetoothAdapter.STATE_TURNING_OFF == btState) {
            // Any running discovery is cancelled before the adapter is disabled.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            bluetoothAdapter.disable();
        } else if (BluetoothAdapter.STATE_ON == btState
                || BluetoothAdapter.STATE_TURNING_ON == btState) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Turn auto sync on or off.
     *
     * @param syncState
     *            0 to disable, any other value to enable
     */
    public static void setSyncState(int syncState) {
        // Any nonzero value enables sync, e.g. 2 counts as on.
        ContentResolver.setMasterSyncAutomatically(syncState != 0);
    }

/****************** getters **************************************/
    public static int getSavedWifiState() {
        return savedWifiState;
    }

    public static int getSavedMobileData() {
        return savedMobileData;
    }

    public static int getSavedVibrate() {
        return savedVibrate;
    }

    public static int getSavedBluetoothState() {
        return savedBluetoothState;
    }

    public static int getSavedSyncState() {
        return savedSyncState;
    }

    public static int getSavedHaptic() {
        return savedHaptic;
    }

    public static int getSavedAutoRotate() {
        return savedAutoRotate;
    }

    public static int getSavedLedMiss() {
        return savedLedMiss;
    }

    public static int getSavedLedLowBattery() {
        return savedLedLowBattery;
    }

    public static int getProfileBrightness() {
        return profileBrightness;
    }

    /**
     * The timeout text is parsed to milliseconds on each call.
     */
    public static long getSavedScreenTimeoutMillis() {
        return NumberParser.parseLongSafe(savedScreenTimeout);
    }
    
    public static int getSavedBrightness() {
        return savedBrightness;
    }

    public static String getSavedScreenTimeout() {
        return savedScreenTimeout;
    }

    /**
     * Checks without "Profile" read the saved set, and the Profile ones read the profile set.
     * Wi-Fi and Bluetooth count a turning-on state as on. The other checks need exactly 1.
     */
    public static boolean isWifiOn() {
        return (savedWifiState == WifiManager.WIFI_STATE_ENABLING || savedWifiState == WifiManager.WIFI_STATE_ENABLED);
    }

    public static boolean isMobileDataOn() {
        return savedMobileData == 1;
    }
    
    public static boolean isProfileMobileDataOn() {
        return profileMobileData == 1;
    }

    public static boolean isVibrateOn() {
        return savedVibrate == 1;
    }

    public static boolean isProfileVibrateOn() {
        return profileVibrate == 1;
    }

    public static boolean isBluetoothOn() {
        return savedBluetoothState == BluetoothAdapter.STATE_TURNING_ON || savedBluetoothState == BluetoothAdapter.STATE_ON;
    }

    public static boolean isProfileBluetoothOn() {
        return profileBluetoothState == BluetoothAdapter.STATE_TURNING_ON || profileBluetoothState == BluetoothAdapter.STATE_ON;
    }

    public static boolean isSyncOn() {
        return savedSyncState == 1;
    }

    public static boolean isProfileSyncOn() {
        return profileSyncState == 1;
    }

    public static boolean isHapticOn() {
        return savedHaptic == 1;
    }
    
    public static boolean isProfileHapticOn() {
        return profileHaptic == 1;
    }

    public static boolean isAutoRotateOn() {
        return savedAutoRotate == 1;
    }
    
    public static boolean isProfileAutoRotateOn() {
        return profileAutoRotate == 1;
    }

    public static boolean isLedMissOn() {
        return savedLedMiss == 1;
    }
    
    
    public static boolean isProfileLedMissOn() {
        return profileLedMiss == 1;
    }

    public static boolean isLedLowBatteryOn() {
        return savedLedLowBattery == 1;
    }
    
    public static boolean isProfileLedLowBatteryOn() {
        return profileLedLowBattery == 1;
    }

    /**
     * 当前飞行模式打开或关闭.
     * 
     * @param context
     *           当前activity
     * @return True if airplane mode is on, otherwise return false
     */
    public static boolean isAirplaneModeOn(Context context) {
        // From API 17 the airplane setting lives in Settings.Global. Up to API 16 it is in
        // Settings.System.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            return Settings.System.getInt(context.getContentResolver(), 
                android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(), 
                android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }
    
    /**
     * 根据当前飞行模式开关状态返回响应的状态值.
     * 
     * @param context
     *            当前activity
     * @return 1 或 0
     */
    private static int getAirplaneStateValue(Context context) {
        // Returns 1 when airplane mode is on, otherwise 0.
        return (true != PowerModeSettings.isAirplaneModeOn(context)) 
            ? 0 : 1; 
    }

    /**
     * set飞行模式打开或关闭.
     * 
     * @param context
     *           当前activity
     * @param airplaneState
     *            非0打开, 0关闭
     */
    public static void setAirplaneMode(Context context, int airplaneState) {
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The "state" extra carries the new airplane value to receivers.
        if (airplaneState != 0) {
            intent.putExtra("state", true);
        } else {
            intent.putExtra("state", false);
        }
        // Above API 16 the setting is written only under a root uid. Otherwise nothing is written
        // and no broadcast is sent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            android.provider.Settings.System.putInt(context.getContentResolver(),
                android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneState);
            context.sendBroadcast(intent);
        } else if (RootShell.isRootUid()) {
            android.provider.Settings.Global.putInt(context.getContentResolver(),
                android.provider.Settings.Global.AIRPLANE_MODE_ON, airplaneState);
            context.sendBroadcast(intent);
        }
    }

    // Key of ROM System
    private static final String BATTERY_LOW_SETTING = "led_light_battery_low";

    /**
     * This is a field name resolved by reflection on Settings.System, unlike the two literal keys
     * beside it.
     */
    private static final String RINGER_VIBRATE_SETTING = "VIBRATE_WHEN_RINGING";

    private static final String EVENT_MISS_SETTING = "led_light_event_miss";
}
