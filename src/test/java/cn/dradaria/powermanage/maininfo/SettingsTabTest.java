/*
 * Drives the settings tab of the main screen under Robolectric. Each test launches the app,
 * reaches tab 3 and taps preference rows by key. It then runs the services those rows start and
 * feeds them broadcasts, battery levels, traffic counters, network types and alarms, checking
 * notifications, the floating window, mode changes and system properties. Every helper works on
 * the shared app from AppDriver, and run() records each service it builds so the @After step can
 * destroy it. Call order matters: main() comes before settings(), and the GPU test calls
 * gpuPhone() after main() but before settings().
 */
package cn.dradaria.powermanage.maininfo;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.ap.APManageActivity;
import cn.dradaria.powermanage.ap.TempMonitorActivity;
import cn.dradaria.powermanage.netmanage.traffic.TrafficManager;
import cn.dradaria.powermanage.powermode.PowerModeActivity;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 3 of the main screen: the settings hub and the services and screens its entries drive. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000. assertDailyAlarms uses it as the
     * repeat interval each alarm must have and as the furthest ahead a first trigger may lie.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Holds every controller built by run(), in start order, until stopServices destroys them. The
     * battery test removes entry 0 itself, to destroy StatusBarService early.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void freshModeState() {
        // PowerModeUtil and TrafficManager keep the mode, AlarmManager and context of an earlier test's app.
        for (String field : new String[] {"selectedModeKey", "alarmManager", "startPendingIntent", "endPendingIntent"}) {
            // The field names are given as strings, so renaming one in PowerModeUtil makes
            // ReflectionHelpers throw here instead of silently skipping the reset.
            ReflectionHelpers.setStaticField(PowerModeUtil.class, field, null);
        }
        ReflectionHelpers.setStaticField(TrafficManager.class, "instance", null);
        // Forced to false before every test, so no test depends on what an earlier one stored
        // under this key.
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
    }

    @After
    public void stopServices() {
        // Destroying each controller ends the services this test started, so their work can't run
        // on into the next test.
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    /**
     * Launches the app and lets 2000 ms of looper time pass before taking the next started
     * activity. The cast fails unless that activity is a MainTabActivity, so the delay must cover
     * whatever the launch shows first.
     */
    static MainTabActivity main() {
        AppDriver.launch();
        AppDriver.idle(2000);
        return (MainTabActivity) AppDriver.next();
    }

    static MainInfoSettingActivity settings(MainTabActivity main) {
        // Index 3 must hold the settings hub; the cast fails if another activity sits there.
        return (MainInfoSettingActivity) AppDriver.tab(main, 3);
    }

    /**
     * Reads keys in list order from the adapter, category headers included. A key's index here is
     * therefore the position a click must use, and hidden entries are simply absent.
     */
    static List<String> shown(PreferenceActivity screen) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getListView().getAdapter().getCount(); i++) {
            keys.add(((Preference) screen.getListView().getAdapter().getItem(i)).getKey());
        }
        return keys;
    }

    /** Taps the row of an entry, as a finger on the list does. */
    static void tap(PreferenceActivity screen, String key) {
        // indexOf gives -1 for an entry that isn't shown. The assert turns that into a failure
        // named after the key, rather than a click on the wrong row.
        int position = shown(screen).indexOf(key);
        assertTrue(key + " shown", position >= 0);
        // No row view exists, so null is passed and the position doubles as the row id. idle(0)
        // then runs the work the click posted.
        screen.getListView().performItemClick(null, position, position);
        AppDriver.idle(0);
    }

    static String started() {
        // Pops the next started activity, so each call consumes one. null means nothing was
        // started since the last pop.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs the service the app asked to start, as the phone does. */
    <T extends Service> T run(Class<T> type) {
        // Walks the queue of started services. Intents for other classes are popped and dropped,
        // so a later run() for one of those classes fails.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                // Builds the service from the intent the app sent, runs onCreate and then
                // onStartCommand with flags 0 and start id 1, and keeps the controller for
                // cleanup.
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
                return type.cast(services.get(services.size() - 1).get());
            }
        }
        // Reached when the queue runs dry without a match, including when an earlier run() already
        // took the wanted intent.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the app's own toast (ToastHelper's view). */
    static String toast() {
        // The app's toasts carry their own view, so the text is read from textView_toast in that
        // view.
        return text(ShadowToast.getLatestToast().getView(), R.id.textView_toast);
    }

    static void network(int type) {
        // Makes a connected, available NetworkInfo of the given ConnectivityManager type the
        // active network; the tests switch networks this way.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** A board and model with the GPU features, the app running with the system uid. */
    static void gpuPhone() {
        // The three automode properties start at "0", which the hub shows as manual optimisation.
        ShadowBuild.setBoard("msm8974");
        ShadowBuild.setModel("NX505J");
        for (String prop : new String[] {"Nav", "Web", "Game"}) {
            ShadowSystemProperties.override("sys.lucid." + prop + "Xtend.automode", "0");
        }
        ShadowProcess.setUid(1000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hubShowsItsEntriesAndOpensTheirScreens() throws Exception {
        MainTabActivity main = main();
        MainInfoSettingActivity settings = settings(main);
        // The screenshot needs the native graphics mode set on this test.
        AppDriver.screenshot(main, "settings-tab");
        // The full list in order, category headers included, so any entry added, removed or hidden
        // changes it.
        assertEquals(Arrays.asList("power_mode_category", "powermodeset", "intellegenceadjfreq", "lowpowerautosaving",
                "timingchangepowermode", "common_settings_category", "statusbardisplay", "floatingdisplay",
                "poweronenablement", "terminaloptimize", "about_category", "user_feedback", "updateversion",
                "softwareversion", "createshortcut", "aboutsoftware", "closesoftware"), shown(settings));
        assertEquals("Version 1.0", settings.findPreference("softwareversion").getSummary());
        // opens[i] is the activity expected for keys[i], so both arrays must keep the same length
        // and order.
        Class<?>[] opens = {PowerModeActivity.class, APManageActivity.class, LPChangeModeActivity.class,
                TimingChangeModeActivity.class, UserFeedbackActivity.class, AboutActivity.class};
        String[] keys = {"powermodeset", "intellegenceadjfreq", "lowpowerautosaving", "timingchangepowermode",
                "user_feedback", "aboutsoftware"};
        for (int i = 0; i < keys.length; i++) {
            tap(settings, keys[i]);
            // started() consumes each intent, so a tap that starts nothing fails with its key as
            // the message.
            assertEquals(keys[i], opens[i].getName(), started());
        }
    }

    @Test
    public void batteryNotificationFollowsBatteryAndMode() {
        MainInfoSettingActivity settings = settings(main());
        // A phone hands a sticky broadcast to a new receiver after registerReceiver returns.
        Map<String, Intent> sticky = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
        // The battery intent is taken out of the sticky store so the service registers with
        // nothing waiting. It is sent again after run() returns.
        Intent battery = sticky.remove(Intent.ACTION_BATTERY_CHANGED);
        run(StatusBarService.class);
        app().sendStickyBroadcast(battery);
        AppDriver.idle(0);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // The service posts under id 233. Its flags must be exactly ongoing plus no-clear, with no
        // others set.
        Notification notification = shadowOf(manager).getNotification(233);
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, notification.flags);
        // The RemoteViews are inflated to read the texts the notification would show.
        View view = notification.contentView.apply(app(), null);
        assertEquals("80%", text(view, R.id.notify_per));
        assertEquals("31.0°C", text(view, R.id.notify_per2));
        assertEquals("25h 36min", text(view, R.id.notify_time_value));
        assertEquals("Current mode: " + app().getString(R.string.origin_mode),
                text(view, R.id.notify_current_mode));

        // A new battery level and a mode change through PowerModeUtil must each refresh the
        // notification already posted under 233.
        AppDriver.battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        PowerModeUtil.applyMode(app(), "3");
        AppDriver.idle(0);
        view = shadowOf(manager).getNotification(233).contentView.apply(app(), null);
        assertEquals("50%", text(view, R.id.notify_per));
        assertEquals("22h 0min", text(view, R.id.notify_time_value));
        assertEquals("Current mode: " + app().getString(R.string.limitation_power_mode),
                text(view, R.id.notify_current_mode));
        // The content intent of the first notification opens MainTabActivity.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), tapped.getComponent().getClassName());

        // The tap stores false and stops the service. Destroying its controller, the only one so
        // far, must then remove notification 233.
        tap(settings, "statusbardisplay");
        assertFalse(PreferenceHelper.getBoolean(app(), "notify_status_value", true));
        assertEquals(StatusBarService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        services.remove(0).destroy();
        assertNull(shadowOf(manager).getNotification(233));
    }

    @Test
    public void floatingWindowShowsTheSpeedAndFollowsTheFinger() {
        MainInfoSettingActivity settings = settings(main());
        // Counters start at 1000 received and 0 sent before the switch starts the service, giving
        // the first sample its baseline.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(0);
        tap(settings, "floatingdisplay");
        assertTrue(PreferenceHelper.getBoolean(app(), "floating_value", false));
        FloatingService service = run(FloatingService.class);
        View window = service.netSpeedText.getRootView();
        assertTrue(window.isAttachedToWindow());
        // One second with no new bytes shows 0B/s, with the Wi-Fi icon expected before any network
        // is set here.
        AppDriver.idle(1000);
        assertEquals("0B/s", service.netSpeedText.getText().toString());
        assertEquals(R.drawable.float_window_wifi, shadowOf(service.netStatusIcon.getDrawable()).getCreatedFromResId());
        // Received bytes grow by 4096 and 2000 ms pass. The expected 2.0KB/s is 2048 bytes a
        // second, the 4096 spread over two seconds. Switching to mobile swaps the icon.
        ShadowTrafficStats.setTotalRxBytes(5096);
        network(ConnectivityManager.TYPE_MOBILE);
        AppDriver.idle(2000);
        assertEquals("2.0KB/s", service.netSpeedText.getText().toString());
        assertEquals(R.drawable.float_window_mobile, shadowOf(service.netStatusIcon.getDrawable()).getCreatedFromResId());

        // The finger goes down at (10, 5) and moves to (200, 300). The window keeps that touch
        // offset, so it lands at 200 − 10 = 190 and 300 − 5 = 295.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 300, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(190, params.x);
        assertEquals(295, params.y);
    }

    /** The phone ends a process that the system uid force-stops. */
    @Implements(ActivityManager.class)
    public static class StoppingActivityManager extends ShadowActivityManager {
        @Implementation
        protected void forceStopPackage(String packageName) {
            // After the package is recorded as force-stopped, its process is dropped from the
            // running list, so code that lists processes again sees it gone.
            super.forceStopPackage(packageName);
            // Works on a copy, which then replaces the stored process list. Processes with other
            // names are kept.
            List<RunningAppProcessInfo> left = new ArrayList<>(getRunningAppProcesses());
            left.removeIf(process -> process.processName.equals(packageName));
            setProcesses(left);
        }
    }

    @Test
    @Config(shadows = StoppingActivityManager.class)
    public void bootStartsTheServicesUnlessOffAndScreenOffCleans() {
        MainInfoSettingActivity settings = settings(main());
        run(MainService.class);
        // The first tap stores auto_boot_value as true.
        tap(settings, "poweronenablement");
        assertTrue(PreferenceHelper.getBoolean(app(), "auto_boot_value", false));
        // Drains the started-services queue, so the next checks see only what the boot broadcast
        // starts.
        while (shadowOf(app()).getNextStartedService() != null) {
            continue;
        }
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle(0);
        // With the value as the first tap left it, boot starts nothing. After the second tap, boot
        // starts MainService and then StatusBarService, in that order.
        assertNull(shadowOf(app()).getNextStartedService());
        tap(settings, "poweronenablement");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle(0);
        assertEquals(MainService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(StatusBarService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // A fake installed game runs beside the app's own process. Only the game is expected to be
        // force-stopped, and the toast count of 1 covers it alone.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app().getPackageManager()).installPackage(game);
        ActivityManager activityManager = app().getSystemService(ActivityManager.class);
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new RunningAppProcessInfo(app().getPackageName(), 1234, new String[] {app().getPackageName()}),
                new RunningAppProcessInfo("com.example.game", 4321, new String[] {"com.example.game"})));
        ShadowProcess.setUid(1000);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(0);
        // With terminaloptimize still off, screen off stops nothing.
        assertFalse(shadowOf(activityManager).isPackageForceStopped("com.example.game"));
        tap(settings, "terminaloptimize");
        assertTrue(PreferenceHelper.getBoolean(app(), "optimize_status_value", false));
        // Once it is on, screen off followed by user present leads to the stop. The toast puts the
        // count before the clear_bg_app text.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(0);
        assertTrue(shadowOf(activityManager).isPackageForceStopped("com.example.game"));
        assertEquals("1" + app().getString(R.string.clear_bg_app), toast());
    }

    @Test
    public void lowBatterySwitchesToThePickedModeAtTheLevelAndBack() {
        MainInfoSettingActivity settings = settings(main());
        tap(settings, "lowpowerautosaving");
        assertTrue(PreferenceHelper.getBoolean(app(), "lowpower_changemode_value", false));
        LPChangeModeActivity screen = (LPChangeModeActivity) AppDriver.next();
        SeekBar level = screen.findViewById(R.id.power_set_seekbar);
        // Progress 30 only counts once onStopTrackingTouch runs, as it would when a finger lifts
        // off the bar.
        level.setProgress(30);
        screen.onStopTrackingTouch(level);
        ((Spinner) screen.findViewById(R.id.set_mode_spinner)).setSelection(3);
        AppDriver.idle(0);
        // Save stores level 30 and mode key "4" for spinner position 3, then finishes the screen.
        screen.findViewById(R.id.lowpower_button_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(30, PreferenceHelper.getInt(app(), "lowpower_changemode_power_value", 0));
        assertEquals("4", PreferenceHelper.getString(app(), "lowpower_changemode_aftermode", ""));
        // The reopened screen picks position 1, but cancel must leave the stored key at "4".
        screen = (LPChangeModeActivity) AppDriver.open(new Intent(app(), LPChangeModeActivity.class));
        ((Spinner) screen.findViewById(R.id.set_mode_spinner)).setSelection(1);
        AppDriver.idle(0);
        screen.findViewById(R.id.lowpower_button_cancel).performClick();
        assertEquals("4", PreferenceHelper.getString(app(), "lowpower_changemode_aftermode", ""));

        MainService service = run(MainService.class);
        // At 31% the mode stays "1". At exactly the stored 30 it becomes "4" within 10 s. Charging
        // at 31% restores "1" and clears lowpower_changemode_enable.
        AppDriver.battery(31, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        AppDriver.idle(1000);
        assertEquals("1", PowerModeUtil.getCurrentModeKey());
        AppDriver.battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        AppDriver.idle(10000);
        assertEquals(30, service.batteryLevel);
        assertEquals("4", PowerModeUtil.getCurrentModeKey());
        AppDriver.battery(31, BatteryManager.BATTERY_STATUS_CHARGING, 1);
        AppDriver.idle(10000);
        assertEquals("1", PowerModeUtil.getCurrentModeKey());
        assertFalse(PreferenceHelper.getBoolean(app(), "lowpower_changemode_enable", true));
    }

    /** The hour and minute it will be the given hours from now. */
    static int[] later(int hours) {
        Calendar time = Calendar.getInstance();
        // Calendar.add rolls over midnight, so the hour wraps: 23:10 plus 2 hours gives hour 1 and
        // minute 10.
        time.add(Calendar.HOUR_OF_DAY, hours);
        return new int[] {time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)};
    }

    /** Each alarm goes off at the next time of day given (start first), then every day. */
    static List<ScheduledAlarm> assertDailyAlarms(int[]... times) {
        List<ScheduledAlarm> alarms = shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Exactly two alarms must exist, one for the start and one for the end.
        assertEquals(2, alarms.size());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            ScheduledAlarm alarm = alarms.get(i);
            // Request code 0 is taken as the start alarm and 1 as the end. If the list order
            // differs, the other alarm is used, so times[0] is always checked against code 0.
            if (shadowOf(alarm.operation).getRequestCode() != i) {
                alarm = alarms.get(1 - i);
            }
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // The first trigger must lie after now and at most one DAY ahead, matching the next
            // occurrence of that time of day.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + DAY);
            assertEquals(times[i][0], at.get(Calendar.HOUR_OF_DAY));
            assertEquals(times[i][1], at.get(Calendar.MINUTE));
            assertEquals(DAY, alarm.getIntervalMs());
            assertEquals("cn.dradaria.powermanage.timerchangemode", shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return alarms;
    }

    /** What the phone's alarm sends at the start or end time (Robolectric keeps one Intent for both). */
    static void alarmGoesOff(String startOrEnd) {
        // Sends the timer action with its start-or-end extra directly, standing in for the alarm
        // firing.
        app().sendBroadcast(new Intent("cn.dradaria.powermanage.timerchangemode").putExtra("startorend", startOrEnd));
        AppDriver.idle(0);
    }

    static void pick(TimingChangeModeActivity screen, int button, int[] time) {
        // Opens the picker from the button, sets hour and minute, and confirms. idle(0) runs what
        // the confirm posts.
        screen.findViewById(button).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(time[0], time[1]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
    }

    @Test
    public void dailyTimerSwitchesToThePickedModeBetweenThePickedTimes() {
        MainTabActivity main = main();
        MainInfoSettingActivity settings = settings(main);
        run(MainService.class);
        SwitchPreference timing = (SwitchPreference) settings.findPreference("timingchangepowermode");
        // With no times stored the switch asks for them: back on that prompt turns it off, OK opens the times.
        tap(settings, "timingchangepowermode");
        ShadowDialog.getLatestDialog().onBackPressed();
        AppDriver.idle(0);
        assertFalse(timing.isChecked());
        assertFalse(PreferenceHelper.getBoolean(app(), "timing_changemode_value", true));
        tap(settings, "timingchangepowermode");
        // Discards an activity start the tap may have queued, so AppDriver.next() below sees the
        // one the prompt's button starts.
        started();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);
        // The prompt's negative button is the one that leads to this times screen.
        TimingChangeModeActivity screen = (TimingChangeModeActivity) AppDriver.next();
        int[] start = later(2);
        int[] end = later(3);
        pick(screen, R.id.start_time, start);
        pick(screen, R.id.end_time, end);
        ((Spinner) screen.findViewById(R.id.select_mode_spinner)).setSelection(2);
        AppDriver.idle(0);
        // Save stores position 2 as mode key "3" and the start time with seconds 00. Only the time
        // part is checked, not the date before it.
        screen.findViewById(R.id.button_save).performClick();
        assertEquals("3", PreferenceHelper.getString(app(), "timing_changemode_aftermode", ""));
        assertTrue(PreferenceHelper.getString(app(), "timing_changemode_starttime_value", "")
                .endsWith(String.format(" %02d:%02d:00", start[0], start[1])));
        assertDailyAlarms(start, end);
        // Pausing and resuming the tab host makes the hub reread the stored state, after which the
        // switch shows checked.
        main.getLocalActivityManager().dispatchPause(false);
        main.getLocalActivityManager().dispatchResume();
        assertTrue(timing.isChecked());
        assertEquals("1", PowerModeUtil.getCurrentModeKey());
        // The start alarm applies the saved mode "3", and the end alarm returns to "1".
        alarmGoesOff("start");
        assertEquals("3", PowerModeUtil.getCurrentModeKey());
        alarmGoesOff("end");
        assertEquals("1", PowerModeUtil.getCurrentModeKey());
        // While the low-battery switch holds its mode, the timer leaves the mode alone.
        PreferenceHelper.setBoolean(app(), "lowpower_changemode_enable", true);
        alarmGoesOff("start");
        assertEquals("1", PowerModeUtil.getCurrentModeKey());
    }

    @Test
    public void timerPickedOnAnEarlierDayIsScheduledForTodayWhenTheServiceStarts() {
        // The stored times carry an earlier date, with hours still ahead today. Starting the
        // service must still schedule both for their next occurrence within a day.
        int[] start = later(5);
        int[] end = later(7);
        PreferenceHelper.setString(app(), "timing_changemode_starttime_value",
                String.format("2020-03-01 %02d:%02d:00", start[0], start[1]));
        PreferenceHelper.setString(app(), "timing_changemode_endtime_value",
                String.format("2020-03-01 %02d:%02d:00", end[0], end[1]));
        PreferenceHelper.setBoolean(app(), "timing_changemode_value", true);
        MainInfoSettingActivity settings = settings(main());
        run(MainService.class);
        assertDailyAlarms(start, end);
        // Switched off in a later process, which has not made the alarms' PendingIntents itself.
        ReflectionHelpers.setStaticField(PowerModeUtil.class, "startPendingIntent", null);
        ReflectionHelpers.setStaticField(PowerModeUtil.class, "endPendingIntent", null);
        // Turning the switch off must cancel both alarms, even though the PendingIntents were
        // cleared above.
        tap(settings, "timingchangepowermode");
        assertTrue(shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void overQuotaWarningShowsOnceAServiceRunOffWifi() {
        settings(main());
        // Mobile received bytes are set before the service starts. With no mobile network active,
        // 21 s pass without a warning.
        ShadowTrafficStats.setMobileRxBytes(5000000);
        run(MainService.class);
        AppDriver.idle(21000);
        assertNull(started());
        network(ConnectivityManager.TYPE_MOBILE);
        // Once mobile is active the warning opens within 20 s, and the next 40 s must bring no
        // second one.
        AppDriver.idle(20000);
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(TrafficWarningActivity.class.getName(), shown.getComponent().getClassName());
        AppDriver.idle(40000);
        assertNull(started());

        TrafficWarningActivity warning = (TrafficWarningActivity) AppDriver.open(shown);
        // Ticking the notice box and pressing OK stores traffic_notice as false and closes the
        // warning.
        warning.findViewById(R.id.notice_cb).performClick();
        warning.findViewById(R.id.traffic_warning_dialog_ok).performClick();
        assertTrue(warning.isFinishing());
        assertFalse(PreferenceHelper.getBoolean(app(), "traffic_notice", true));
    }

    @Test
    public void gpuScreenSetsAndReadsTheSystemProperties() {
        MainTabActivity main = main();
        // Runs after the main screen starts and before settings(), so the hub includes
        // temp_monitor.
        gpuPhone();
        MainInfoSettingActivity settings = settings(main);
        assertTrue(shown(settings).contains("temp_monitor"));
        tap(settings, "temp_monitor");
        assertEquals(TempMonitorActivity.class.getName(), started());
        assertEquals(app().getString(R.string.gpu_manual_optimize),
                settings.findPreference("gpuintellegencesaving").getSummary());
        tap(settings, "gpuintellegencesaving");
        GpuSmartActivity gpu = (GpuSmartActivity) AppDriver.next();
        tap(gpu, "gpsoptimize");
        tap(gpu, "game_fps_optimize_pref");
        // The Nav state is written both to the system property and to a preference named after it,
        // and the game entry raises its alert toast.
        assertEquals("3", SystemProperties.get("sys.lucid.NavXtend.state"));
        assertEquals("3", PreferenceHelper.getString(app(), "sys.lucid.NavXtend.state", ""));
        assertEquals(app().getString(R.string.gpu_alert_game_msg), ShadowToast.getTextOfLatestToast());
        // The high radio button inside the list sets the Game state to "4".
        gpu.getListView().findViewById(R.id.rb_game_optimize_high).performClick();
        assertEquals("4", SystemProperties.get("sys.lucid.GameXtend.state"));

        // A fresh screen reads the switches back from the stored and system values.
        gpu = (GpuSmartActivity) AppDriver.open(new Intent(app(), GpuSmartActivity.class));
        assertFalse(((SwitchPreference) gpu.findPreference("autooptimize")).isChecked());
        assertTrue(((SwitchPreference) gpu.findPreference("gpsoptimize")).isChecked());
        assertFalse(((SwitchPreference) gpu.findPreference("webpageoptimize")).isChecked());
        // Auto optimisation sets all three automode properties to "1" and resets the Game state to
        // "0".
        tap(gpu, "autooptimize");
        for (String prop : new String[] {"Nav", "Web", "Game"}) {
            assertEquals("1", SystemProperties.get("sys.lucid." + prop + "Xtend.automode"));
        }
        assertEquals("0", SystemProperties.get("sys.lucid.GameXtend.state"));

        // After a restart the phone has its own values; the boot receiver puts back the stored ones.
        ShadowSystemProperties.reset();
        gpuPhone();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle(0);
        // The boot receiver restores the stored automode and Nav state into the fresh properties.
        assertEquals("1", SystemProperties.get("sys.lucid.WebXtend.automode"));
        assertEquals("3", SystemProperties.get("sys.lucid.NavXtend.state"));
    }
}
