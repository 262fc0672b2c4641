/*
 * Robolectric tests for tab 0 of the main screen, PowerMainInfoActivity, and the services it
 * starts. They cover the battery header's digits and remaining time, the power-mode spinner, the
 * quick tiles, background-app clearing with its white list, the optimize rows, the one-tap
 * optimize, the drawer and pager, and the status-bar notification, screen-off cleaning and
 * floating speed window. The @Before method runs background tasks inline, clears the page's static
 * service fields and fixes brightness and timeout settings, so each test starts from known values.
 * page launches the app and opens the drawer. Icons are compared by the resource entry name each
 * drawable was built from. The StoppingActivityManager shadow makes force-stopped processes leave
 * the running list, so recounts drop.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.appmanage.WhiteListStore;
import cn.dradaria.powermanage.netmanage.traffic.SizeFormatter;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 0 of the main screen: battery header, mode spinner, quick tiles, optimize rows, and their helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainInfoPageTest.StoppingActivityManager.class)
public class MainInfoPageTest {

    /** The phone's activity manager: a force-stopped package's processes end. */
    @Implements(ActivityManager.class)
    public static class StoppingActivityManager extends ShadowActivityManager {
        /**
         * The super call still records the package as force-stopped, which isPackageForceStopped
         * reads. Removing the process entries named after the package makes later counts of
         * running apps drop, for example from 2 to 1 in the clear test.
         */
        @Implementation
        protected void forceStopPackageAsUser(String packageName, int userId) {
            super.forceStopPackageAsUser(packageName, userId);
            // Matches on processName, which install sets to the package name.
            getRunningAppProcesses().removeIf(p -> p.processName.equals(packageName));
        }
    }

    private ContentResolver resolver;

    @Before
    public void phone() {
        // Background tasks run at once, so each tap's result is there when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Mode key "1" is spinner position 0, which the spinner test expects at start.
        PowerModeUtil.setCurrentModeKey("1");
        // The page keeps its system services in statics: a new process starts without them.
        for (String name : new String[] {"wifiManager", "mAudioManager", "connectivityManager", "bluetoothAdapter"}) {
            // Each name must match a static field of the page, or setStaticField fails.
            ReflectionHelpers.setStaticField(PowerMainInfoActivity.class, name, null);
        }
        resolver = app().getContentResolver();
        // Manual brightness at 100 with a 60000 ms timeout gives the half-brightness icon, the
        // "timeout too long" text and the "not auto" text the tests expect at start.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }

    /** Tab 0 of the started app, with its drawer of tiles and rows opened. */
    private static PowerMainInfoActivity page() {
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
        AppDriver.launch();
        AppDriver.idle(2000);
        MainTabActivity main = (MainTabActivity) AppDriver.next();
        PowerMainInfoActivity page = (PowerMainInfoActivity) AppDriver.tab(main, 0);
        ((SlidingDrawer) page.findViewById(R.id.slidingDrawer1)).open();
        // Lets the drawer's opening settle before tiles are read or clicked.
        AppDriver.idle(100);
        return page;
    }

    private static String icon(ImageView view) {
        // Fails unless the drawable was created from a resource; yields names such as number8 or
        // maininfo_wifi_open.
        return app().getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String toast() {
        // Works only for toasts built with the app's custom layout holding textView_toast.
        TextView custom = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast);
        return custom.getText().toString();
    }

    private static void tap(ImageView tile) {
        tile.performClick();
        // Gives the click's broadcasts and posted updates 100 ms of main-looper time to redraw the
        // tile.
        AppDriver.idle(100);
    }

    /**
     * Registers the package; with running set, it also adds a process named after the package to
     * the running list the page counts.
     */
    private static void install(String packageName, boolean running) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        if (running) {
            ActivityManager manager = app().getSystemService(ActivityManager.class);
            manager.getRunningAppProcesses().add(new ActivityManager.RunningAppProcessInfo(packageName, 2000,
                    new String[] {packageName}));
        }
    }

    @Test
    public void batteryHeaderFollowsLevelAndChargeState() {
        PowerMainInfoActivity page = page();
        ImageView tens = page.findViewById(R.id.batLevel_1);
        ImageView units = page.findViewById(R.id.batLevel_2);
        // At 80 % the tens digit shows number8 and the units digit number0.
        assertEquals("number8", icon(tens));
        assertEquals("number0", icon(units));
        assertEquals(app().getString(R.string.battery_time), text(page.remainTimeLabel));
        // The times fit level × a per-percent rate, cut to whole minutes: mode 1 gives 19.2, so 80
        // % gives 1536 min, or 25h 36min, and 7 % gives 134.4, or 2h 14min.
        assertEquals("25h 36min", text(page.remainTimeText));
        assertEquals(80, (int) ReflectionHelpers.getField(page.batteryProgress, "progress"));

        AppDriver.battery(7, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // Below 10 % the tens digit is hidden and only the units digit shows.
        assertEquals(View.INVISIBLE, tens.getVisibility());
        assertEquals("number7", icon(units));
        assertEquals("2h 14min", text(page.remainTimeText));

        AppDriver.battery(100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // At 100 % the tens image is number10.
        assertEquals("number10", icon(tens));
        assertEquals(app().getString(R.string.power_charge), text(page.remainTimeLabel));
        // While charging, the label changes and the time is blank.
        assertEquals("", text(page.remainTimeText));
        // The label is cleared so that only the power-connected broadcast can set it again; idle
        // lets that receiver run.
        page.remainTimeLabel.setText("");
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        AppDriver.idle(2000);
        assertEquals(app().getString(R.string.power_charge), text(page.remainTimeLabel));

        AppDriver.battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(app().getString(R.string.power_charge_full), text(page.remainTimeLabel));
        // A full battery also stores its level in the power_level_value preference.
        assertEquals(100, PreferenceHelper.getInt(app(), "power_level_value", 0));
    }

    @Test
    public void modeSpinnerAppliesThePickAndFollowsChangesFromElsewhere() {
        PowerMainInfoActivity page = page();
        assertEquals(0, page.modeSpinner.getSelectedItemPosition());
        assertTrue(page.modeSpinner.getCount() >= 4);

        // Position 1 is mode "2"; picking it applies the mode, stores it as
        // auto_changemode_premode and rates 80 % at 22.8 min, giving 30h 24min.
        page.modeSpinner.setSelection(1);
        AppDriver.idle(100);
        assertEquals("2", PowerModeUtil.getCurrentModeKey());
        assertEquals("2", PreferenceHelper.getString(app(), "auto_changemode_premode", null));
        assertEquals("30h 24min", text(page.remainTimeText));
        assertEquals(app().getString(R.string.current_mode_changed, page.modeSpinner.getSelectedItem()), toast());

        // A mode set elsewhere moves the spinner to position 2 and the time to 35h 12min (80 ×
        // 26.4). The stored premode stays "2", so following an outside change does not count as a
        // pick, and suppressModeChange is false again afterwards.
        PowerModeUtil.applyMode(app(), "3");
        AppDriver.idle(100);
        assertEquals(2, page.modeSpinner.getSelectedItemPosition());
        assertEquals("35h 12min", text(page.remainTimeText));
        assertEquals("2", PreferenceHelper.getString(app(), "auto_changemode_premode", null));
        assertFalse(page.suppressModeChange);
    }

    @Test
    public void brightnessTileStepsTheLevel() {
        PowerMainInfoActivity page = page();
        ImageView tile = page.findViewById(R.id.imagebutton_brightness);
        assertEquals("maininfo_brightness_half", icon(tile));
        // Starting from 120, one tap raises the level to 255 and the window brightness to 1.0, and
        // a second tap turns auto brightness on.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 120);
        tap(tile);
        assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(1f, page.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("maininfo_brightness_on", icon(tile));
        tap(tile);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        assertEquals("maininfo_brightness_auto", icon(tile));
    }

    @Test
    public void wifiTileSwitchesWifi() {
        PowerMainInfoActivity page = page();
        WifiManager wifi = page.getSystemService(WifiManager.class);
        assertEquals("maininfo_wifi_open", icon(page.wifiIcon));
        // The tap switches Wi-Fi off through the page's WifiManager; the icon changes only after
        // the broadcast below.
        tap(page.wifiIcon);
        assertFalse(wifi.isWifiEnabled());
        // Robolectric keeps Wi-Fi state per WifiManager (the receiver's is the application's); a phone has one radio.
        app().getSystemService(WifiManager.class).setWifiEnabled(false);
        // The broadcast carries the page manager's state, which is now disabled.
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, wifi.getWifiState()));
        AppDriver.idle(100);
        assertEquals("maininfo_wifi_close", icon(page.wifiIcon));
    }

    @Test
    public void ringerTileCyclesTheRingerMode() {
        PowerMainInfoActivity page = page();
        AudioManager audio = page.getSystemService(AudioManager.class);
        assertEquals("maininfo_volumn_open", icon(page.ringerIcon));
        // From the normal ringer mode, one tap moves to vibrate.
        tap(page.ringerIcon);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("maininfo_vibra_open", icon(page.ringerIcon));
    }

    @Test
    public void bluetoothTileSwitchesBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Set before the page is built so its first icon shows Bluetooth off.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        PowerMainInfoActivity page = page();
        assertEquals("maininfo_bluetooth_close", icon(page.bluetoothIcon));
        tap(page.bluetoothIcon);
        assertEquals(BluetoothAdapter.STATE_ON, adapter.getState());
        // The tap turns the adapter on, but the icon follows only the state-change broadcast.
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppDriver.idle(100);
        assertEquals("maininfo_bluetooth_open", icon(page.bluetoothIcon));
    }

    @Test
    public void gpsTileOpensLocationSettingsAndFollowsTheProvider() {
        PowerMainInfoActivity page = page();
        assertEquals("maininfo_gps_open", icon(page.gpsIcon));
        // The GPS tile opens the location settings instead of switching the provider; the icon
        // follows the providers-changed broadcast.
        tap(page.gpsIcon);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppDriver.idle(100);
        assertEquals("maininfo_gps_close", icon(page.gpsIcon));
    }

    @Test
    public void mobileDataTileShowsTheDataState() {
        // Data subscription 1 maps to this same TelephonyManager, so the page reads the data state
        // set here.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        PowerMainInfoActivity page = page();
        assertEquals("maininfo_dataconnect_close", icon(page.mobileDataIcon));
        // Data is enabled behind the page's back; the tap must read the state again for the icon
        // to open.
        shadowOf(telephony).setDataEnabled(true);
        tap(page.mobileDataIcon);
        assertEquals("maininfo_dataconnect_open", icon(page.mobileDataIcon));
    }

    @Test
    public void syncTileSwitchesAutoSync() {
        PowerMainInfoActivity page = page();
        // Auto sync starts off, and the tap switches the master sync setting on.
        assertEquals("maininfo_syn_close", icon(page.syncIcon));
        tap(page.syncIcon);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals("maininfo_syn_open", icon(page.syncIcon));
    }

    @Test
    public void airplaneTileSwitchesAirplaneModeAsSystemAndOpensSettingsOtherwise() {
        PowerMainInfoActivity page = page();
        // Without the system uid, the tile only opens the airplane settings and keeps the closed
        // icon.
        tap(page.airModeIcon);
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals("maininfo_airmode_close", icon(page.airModeIcon));

        // As the system uid, the tile writes AIRPLANE_MODE_ON itself, and the data tile turns
        // closed and disabled.
        ShadowProcess.setUid(Process.SYSTEM_UID);
        tap(page.airModeIcon);
        assertEquals(1, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0));
        assertEquals("maininfo_airmode_open", icon(page.airModeIcon));
        assertEquals("maininfo_dataconnect_close", icon(page.mobileDataIcon));
        assertFalse(page.mobileDataIcon.isEnabled());
    }

    @Test
    public void clearButtonStopsBackgroundAppsButNotWhiteListedOnesAndRecounts() {
        // Three of the four packages run, yet the count starts at 2. After clearing, 1 remains and
        // com.example.chat was never stopped, because it is white-listed.
        install("com.example.game", true);
        install("com.example.chat", true);
        install("com.example.mail", false);
        install("com.android.settings", true);
        new WhiteListStore(app()).addToWhiteList("com.example.chat");
        PowerMainInfoActivity page = page();
        String running = app().getString(R.string.current_bg_app);
        assertEquals("2" + running, text(page.clearBgAppText));
        assertEquals(app().getString(R.string.maininfo_clear), text(page.clearButton));

        // The system uid lets the page force-stop packages.
        ShadowProcess.setUid(Process.SYSTEM_UID);
        page.clearButton.performClick();
        assertEquals("1" + running, text(page.clearBgAppText));
        assertEquals("1" + app().getString(R.string.clear_bg_app), ShadowToast.getTextOfLatestToast());
        // With nothing left to stop, the second click says no cleaning is needed.
        page.clearButton.performClick();
        assertEquals(app().getString(R.string.maininfo_noneed_cleared), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app().getSystemService(ActivityManager.class)).isPackageForceStopped("com.example.chat"));
    }

    @Test
    public void optimizeRowsSetTimeoutAndAutoBrightnessAndFollowTheSettings() {
        PowerMainInfoActivity page = page();
        // The 60000 ms timeout and manual brightness from @Before make both rows offer an
        // optimization.
        assertEquals(app().getString(R.string.timeout_too_long), text(page.timeoutText));
        assertEquals(app().getString(R.string.brightness_not_auto), text(page.brightnessText));
        page.optimizeTimeoutButton.performClick();
        page.optimizeBrightnessButton.performClick();
        AppDriver.idle(100);
        // Optimizing sets the timeout to 30000 ms and brightness to auto, and disables both
        // buttons.
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        assertEquals(app().getString(R.string.timeout_setted), text(page.timeoutText));
        assertEquals(app().getString(R.string.brightness_setted_auto), text(page.brightnessText));
        assertFalse(page.optimizeTimeoutButton.isEnabled());
        assertFalse(page.optimizeBrightnessButton.isEnabled());

        // Changes made outside the page reach it through the settings it watches; idle lets those
        // observers run, which re-enables both buttons.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        AppDriver.idle(100);
        assertEquals(app().getString(R.string.timeout_too_long), text(page.timeoutText));
        assertEquals(app().getString(R.string.brightness_not_auto), text(page.brightnessText));
        assertTrue(page.optimizeTimeoutButton.isEnabled());
        assertTrue(page.optimizeBrightnessButton.isEnabled());
    }

    @Test
    public void oneTapOptimizeCleansAndOptimizesAndSaysWhatItDid() {
        install("com.example.game", true);
        PowerMainInfoActivity page = page();
        ShadowProcess.setUid(Process.SYSTEM_UID);
        // One tap clears background apps and applies both optimizations; the toast lists what was
        // done, one line per action, starting with the count of apps stopped.
        page.findViewById(R.id.batt_btn).performClick();
        AppDriver.idle(100);
        assertEquals(80L, (long) ReflectionHelpers.getField(page.batteryProgress, "duration"));
        assertEquals("0" + app().getString(R.string.current_bg_app), text(page.clearBgAppText));
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        assertEquals(app().getString(R.string.timeout_setted), text(page.timeoutText));
        assertEquals(app().getString(R.string.brightness_setted_auto), text(page.brightnessText));
        assertEquals("1" + app().getString(R.string.clear_bg_app) + "\n" + app().getString(R.string.timeout_setted)
                + "\n" + app().getString(R.string.brightness_setted_auto), toast());

        // Once everything is done, a second tap only says no cleaning is needed.
        page.findViewById(R.id.batt_btn).performClick();
        AppDriver.idle(100);
        assertEquals(app().getString(R.string.maininfo_noneed_cleared), toast());
    }

    @Test
    public void drawerAndPagerNavigate() {
        PowerMainInfoActivity page = page();
        // The handle shows dragger_down while the drawer is open and dragger_up once it is closed.
        assertEquals("dragger_down", background(page.handleButton));
        assertEquals(2, page.viewPager.getAdapter().getCount());
        page.viewPager.setCurrentItem(1, false);
        // The indicator's currentPage follows the pager.
        assertEquals(1, (int) ReflectionHelpers.getField(page.findViewById(R.id.indicator), "currentPage"));
        page.clearBgAppText.performClick();
        // Clicking the background-app text leaves the pager on page 1.
        AppDriver.idle(1000);
        assertEquals(1, page.viewPager.getCurrentItem());
        ((SlidingDrawer) page.findViewById(R.id.slidingDrawer1)).close();
        assertEquals("dragger_up", background(page.handleButton));
    }

    private static String background(View view) {
        return app().getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private static Intent startedService(Class<?> type) {
        // Consumes started-service intents until one targets TYPE, so intents skipped on the way
        // are gone for later calls.
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(type.getName())) {
                return service;
            }
        }
        throw new AssertionError(type + " not started");
    }

    @Test
    public void statusBarNotificationShowsBatteryTemperatureAndModeTime() {
        page();
        // Robolectric hands a sticky broadcast over inside registerReceiver, before onStartCommand has built the
        // notification; a phone posts it to the main thread. So the battery's next broadcast comes after the start.
        Map<String, Intent> sticky = ReflectionHelpers.getField(shadowOf(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
        // Removes the sticky battery intent so the service's first battery update is the one sent
        // below.
        sticky.remove(Intent.ACTION_BATTERY_CHANGED);
        // The service is built from the intent the app actually sent, then created and started
        // with start id 1.
        Robolectric.buildService(StatusBarService.class, startedService(StatusBarService.class)).create().startCommand(0, 1);
        AppDriver.battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        View shown = notification();
        assertEquals("55%", text(shown.findViewById(R.id.notify_per)));
        assertEquals("31.0" + app().getString(R.string.battery_temperature_units), text(shown.findViewById(R.id.notify_per2)));
        // 55 % at mode 1's 19.2 min per percent gives 1056 min, or 17h 36min; mode 2's 22.8 gives
        // 1254 min, or 20h 54min.
        assertEquals("17h 36min", text(shown.findViewById(R.id.notify_time_value)));

        PowerModeUtil.applyMode(app(), "2");
        AppDriver.idle(100);
        assertEquals("20h 54min", text(notification().findViewById(R.id.notify_time_value)));
    }

    private static View notification() {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // Notification id 233; its RemoteViews are inflated into a FrameLayout so their texts can
        // be read.
        return shadowOf(manager).getNotification(233).contentView.apply(app(), new FrameLayout(app()));
    }

    @Test
    public void screenOffCleansAndUnlockSaysHowMany() {
        install("com.example.game", true);
        // Turns on cleaning when the screen goes off.
        PreferenceHelper.setBoolean(app(), "optimize_status_value", true);
        page();
        // Creating the service registers its screen receivers.
        Robolectric.buildService(MainService.class, startedService(MainService.class)).create();
        ShadowProcess.setUid(Process.SYSTEM_UID);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        // Screen-off force-stops the running game; unlocking then toasts the count stopped.
        assertTrue(shadowOf(app().getSystemService(ActivityManager.class)).isPackageForceStopped("com.example.game"));
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(100);
        assertEquals("1" + app().getString(R.string.clear_bg_app), toast());
    }

    @Test
    public void floatingWindowShowsNetTypeAndSpeed() {
        // Makes the page start FloatingService, whose intent is picked out below.
        PreferenceHelper.setBoolean(app(), "floating_value", true);
        page();
        ShadowTrafficStats.setTotalRxBytes(1000);
        FloatingService floating = Robolectric.buildService(FloatingService.class, startedService(FloatingService.class))
                .create().startCommand(0, 1).get();
        // One second lets the window take its first traffic sample of 1000 bytes.
        AppDriver.idle(1000);
        assertEquals("float_window_wifi", icon(floating.netStatusIcon));
        ShadowTrafficStats.setTotalRxBytes(5096);
        AppDriver.idle(2000);
        // Received bytes grow by 4096 over the 2000 ms idle, so the window shows 2048 bytes per
        // second.
        assertEquals(SizeFormatter.formatSizeLong(2048) + "/s", text(floating.netSpeedText));
    }
}
