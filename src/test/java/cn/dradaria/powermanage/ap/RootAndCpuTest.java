/*
 * Each test starts from a fixed board name, a core count and two frequency tables placed in
 * SysfsCpuController's static caches. All of that is cleared afterwards, together with the
 * CpuControllers controller, the binder calling uid and the root service, because all of them are
 * static. Tests reach the CPU and temperature screens from the settings tab as a user would. They
 * then check what reached each phone path under target/phone, which commands were logged, and
 * which toasts appeared.
 */
package cn.dradaria.powermanage.ap;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CpuController;
import cn.dradaria.powermanage.cpufreq.CpuControllers;
import cn.dradaria.powermanage.cpufreq.SysfsCpuController;
import cn.dradaria.powermanage.maininfo.MainInfoSettingActivity;
import cn.dradaria.powermanage.root.IRootService;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The root service and the CPU/GPU screens on an MSM8974 phone. The phone's sysfs files are not on
 * this machine: the frequency tables the app reads once and caches are given as the phone's, every
 * other read finds no file, and every write goes through the root service to the stand-ins
 * (stubs/bin), whose state is under target/phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootAndCpuTest {

    /**
     * take reads and clears one written path under this directory, and sent counts lines in its
     * commands log.
     */
    static final File PHONE = new File("target/phone");
    /**
     * These paths have no leading slash, so new File(PHONE, path) resolves them under PHONE.
     */
    static final String GPU_MAX = "sys/class/kgsl/kgsl-3d0/max_gpuclk";
    static final String GOVERNOR = "sys/devices/system/cpu/cpu0/cpufreq/scaling_governor";
    /**
     * The tests count this exact command line as one refresh of a screen. A higher count between
     * two idle points means the refresh timer fired.
     */
    static final String ZONE3_ON = "echo enabled > /sys/class/thermal/thermal_zone3/mode";

    @Before
    public void phoneBoard() {
        // release comes after the caches are set, so the next controller is built for this board
        // and these tables.
        ShadowBuild.setBoard("MSM8974");
        // Four cores and four steps per table, so every seek bar runs 0..3. CPU steps are in kHz
        // (960000 is 960 MHz) and GPU steps in Hz (450000000 is shown as 450 mhz).
        ReflectionHelpers.setStaticField(SysfsCpuController.class, "cachedCpuCount", 4);
        ReflectionHelpers.setStaticField(SysfsCpuController.class, "cachedAvailableCpuFreqs",
                new int[] {300000, 960000, 1497600, 2265600});
        ReflectionHelpers.setStaticField(SysfsCpuController.class, "cachedAvailableGpuFreqs",
                new int[] {200000000, 320000000, 450000000, 578000000});
        CpuControllers.release();
    }

    @After
    public void noBoard() {
        // Zero and null empty the caches, so the next test class reads its own values rather than
        // these.
        ReflectionHelpers.setStaticField(SysfsCpuController.class, "cachedCpuCount", 0);
        ReflectionHelpers.setStaticField(SysfsCpuController.class, "cachedAvailableCpuFreqs", null);
        ReflectionHelpers.setStaticField(SysfsCpuController.class, "cachedAvailableGpuFreqs", null);
        CpuControllers.release();
        ShadowBinder.reset();
        RootShell.stopRootService();
    }

    /** What the stand-ins hold for a phone path, null when nothing wrote it; the path is cleared. */
    static String take(String path) throws IOException {
        // The file is deleted even after it is read. Calling take before an action clears old
        // values, so a take afterwards sees only that action's write. trim drops the newline that
        // echo adds.
        File file = new File(PHONE, path);
        String value = file.exists() ? new String(Files.readAllBytes(file.toPath())).trim() : null;
        file.delete();
        return value;
    }

    /**
     * Counts exact matches in the commands log, or 0 while no log exists. The log is never cleared
     * here, so callers compare a count taken before with one taken after.
     */
    static long sent(String command) throws IOException {
        File log = new File(PHONE, "commands");
        return log.exists() ? Files.readAllLines(log.toPath()).stream().filter(command::equals).count() : 0;
    }

    /**
     * The app's toasts carry their own view, so the text is read from its textView_toast. Null
     * means no toast was shown.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textView_toast)).getText().toString();
    }

    /** The app from its launcher to the settings tab (tab 3), as on a later run. */
    static MainInfoSettingActivity settings() {
        // Clearing the first-run flag skips the guide, so next() lands on the main tab screen.
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
        AppDriver.launch();
        AppDriver.idle(2000);
        return (MainInfoSettingActivity) AppDriver.tab((MainTabActivity) AppDriver.next(), 3);
    }

    /** Taps a settings row; the activity it asks to start. */
    static Intent tap(MainInfoSettingActivity settings, String key) {
        // Rows are found by preference key rather than position. The click goes through the
        // ListView so the preference's own click handling runs. The result is null if the row
        // started no activity.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                AppDriver.idle(0);
                return shadowOf(app()).getNextStartedActivity();
            }
        }
        throw new AssertionError(key + " not shown");
    }

    /** A finger drags a seek bar to a step and lets go. */
    static void release(SeekBar bar, int progress) {
        // The protected touch hooks are called by reflection around the progress change, so
        // listeners see start, change and stop in the order a drag produces.
        ReflectionHelpers.callInstanceMethod(bar, "onStartTrackingTouch");
        bar.setProgress(progress);
        ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
    }

    @Test
    public void mainScreenStartsTheRootServiceThatActsForTheApp() throws Exception {
        // Starting with no service shows that opening the main screen creates one.
        RootShell.stopRootService();
        settings();
        IRootService service = RootShell.getRootService();
        assertNotNull(service);
        // The service's looper is kept so the test can check that its thread ends after stop.
        Looper looper = ReflectionHelpers.getField(service, "myLooper");

        // The command runs through the service, and its write shows up under target/phone as "1".
        assertTrue(RootShell.checkAllowed("echo 1 > /sys/kernel/test/value"));
        assertEquals("1", take("sys/kernel/test/value"));
        RootShell.forceStopPackage("com.example.game");
        assertTrue(shadowOf(app().getSystemService(ActivityManager.class))
                .isPackageForceStoppedAsUser("com.example.game", Process.myUid()));

        RootShell.stopRootService();
        // join waits up to 5 s for the looper thread, so the isAlive check does not race the quit.
        looper.getThread().join(5000);
        assertFalse(looper.getThread().isAlive());
        assertNull(RootShell.getRootService());
        // With the service gone, commands are refused and nothing is written.
        assertFalse(RootShell.checkAllowed("echo 2 > /sys/kernel/test/value"));
        assertNull(take("sys/kernel/test/value"));
    }

    @Test
    public void callerWithoutThePermissionIsRefused() throws Exception {
        RootShell.init();
        IRootService service = RootShell.getRootService();
        Looper looper = ReflectionHelpers.getField(service, "myLooper");
        // A uid one above the app's own makes every following binder call look as if it came from
        // another app.
        ShadowBinder.setCallingUid(Process.myUid() + 1);

        // For that caller the command is refused, the force stop is ignored, and quit leaves the
        // looper thread running.
        assertFalse(service.execShellCmd("echo 3 > /sys/kernel/test/value"));
        assertNull(take("sys/kernel/test/value"));
        service.stopPackage("com.example.game");
        assertFalse(shadowOf(app().getSystemService(ActivityManager.class))
                .isPackageForceStoppedAsUser("com.example.game", Process.myUid()));
        service.quit();
        assertTrue(looper.getThread().isAlive());
    }

    @Test
    public void apScreenShowsGpuAndCoresAndSetsALimitOnRelease() throws Exception {
        APManageActivity ap = (APManageActivity) AppDriver.open(tap(settings(), "intellegenceadjfreq"));
        AppDriver.screenshot(ap, "ap-APManageActivity");
        SeekBar gpu = ap.findViewById(R.id.gpu_item).findViewById(R.id.seek_bar);
        ListView cpus = ap.findViewById(R.id.cpulist);
        // Four table steps give each bar a max of 3, and the list holds one row per core.
        assertEquals(3, gpu.getMax());
        assertEquals(4, cpus.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("CPU" + (i + 1), ((TextView) cpus.getChildAt(i).findViewById(R.id.button_image)).getText().toString());
            assertEquals(3, ((SeekBar) cpus.getChildAt(i).findViewById(R.id.seek_bar)).getMax());
        }
        // cpu0 runs whether or not it has an online file; a row the list reuses shows its new core.
        assertTrue(((SeekBar) cpus.getChildAt(0).findViewById(R.id.seek_bar)).isEnabled());
        // Row 0's view is passed as the convertView for position 1.
        View reused = cpus.getAdapter().getView(1, cpus.getAdapter().getView(0, null, cpus), cpus);
        assertEquals("CPU2", ((TextView) reused.findViewById(R.id.button_image)).getText().toString());

        // The count is taken after idle(0) so start-up work is excluded. No new refresh by 1.5 s
        // but one by 2 s puts the refresh period between 1.5 and 2 s.
        AppDriver.idle(0);
        long refreshes = sent(ZONE3_ON);
        AppDriver.idle(1500);
        assertEquals(refreshes, sent(ZONE3_ON));
        AppDriver.idle(500);
        assertTrue(sent(ZONE3_ON) > refreshes);

        // The file is cleared first, so the value read after the release comes from this drag.
        take(GPU_MAX);
        // Step 2 of the GPU table is 450000000 Hz. It is written as is and shown as 450 mhz.
        release(gpu, 2);
        assertEquals("450000000", take(GPU_MAX));
        assertEquals("450 mhz", ((TextView) ap.findViewById(R.id.gpu_item).findViewById(R.id.freq_value)).getText().toString());
        for (int i = 0; i < 4; i++) {
            SeekBar bar = cpus.getChildAt(i).findViewById(R.id.seek_bar);
            String limit = "sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_max_freq";
            take(limit);
            // Only cores whose bar is enabled get a limit. Step 1 of the CPU table is 960000.
            if (bar.isEnabled()) {
                release(bar, 1);
                assertEquals("960000", take(limit));
            }
        }

        // Without the root service the write is refused, a toast asks for root permission, and the
        // GPU file stays unwritten.
        RootShell.stopRootService();
        release(gpu, 0);
        assertEquals(app().getString(R.string.root_permission), toast());
        assertNull(take(GPU_MAX));
    }

    @Test
    public void resetPutsCoresAndGpuAtTheirTopAndGovernorOnlyTells() throws Exception {
        APManageActivity ap = (APManageActivity) AppDriver.open(tap(settings(), "intellegenceadjfreq"));
        // The governor button only shows a toast; it leaves the governor as it is.
        ap.findViewById(R.id.cpu_governor).performClick();
        assertEquals(app().getString(R.string.no_use_governor), toast());

        take(GOVERNOR);
        take(GPU_MAX);
        // Reset writes interactive as the governor, the top GPU step 578000000, and the top CPU
        // step 2265600 to each online core. A core whose bar is disabled keeps no written limit,
        // so its take returns null.
        ap.findViewById(R.id.reset).performClick();
        assertEquals(app().getString(R.string.reset_success), toast());
        assertEquals("interactive", take(GOVERNOR));
        assertEquals("578000000", take(GPU_MAX));
        ListView cpus = ap.findViewById(R.id.cpulist);
        for (int i = 0; i < 4; i++) {
            String limit = take("sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_max_freq");
            boolean online = ((SeekBar) cpus.getChildAt(i).findViewById(R.id.seek_bar)).isEnabled();
            assertEquals(online ? "2265600" : null, limit);
        }

        // As with the seek bars, reset without root only shows the toast and writes nothing.
        RootShell.stopRootService();
        ap.findViewById(R.id.reset).performClick();
        assertEquals(app().getString(R.string.root_permission), toast());
        assertNull(take(GOVERNOR));
    }

    @Test
    public void cpuUsageOpensFromTheApScreenAndCloses() throws Exception {
        APManageActivity ap = (APManageActivity) AppDriver.open(tap(settings(), "intellegenceadjfreq"));
        ap.findViewById(R.id.cpu_usage_status).performClick();
        // next() opens the activity that the click asked to start.
        CpuUseageActivity usage = (CpuUseageActivity) AppDriver.next();
        // No cpu0 time_in_state on this machine: the list the controller reads is empty.
        assertEquals(0, usage.getListAdapter().getCount());
        usage.findViewById(R.id.button_exit).performClick();
        assertTrue(usage.isFinishing());
    }

    @Test
    public void temperatureMonitorRefreshesAndFollowsTheBattery() throws Exception {
        // The ActivityController is kept so the test can pause the screen later.
        ActivityController<TempMonitorActivity> screen =
                Robolectric.buildActivity(TempMonitorActivity.class, tap(settings(), "temp_monitor")).setup();
        TempMonitorActivity temp = screen.get();
        AppDriver.screenshot(temp, "ap-TempMonitorActivity");
        TextView battery = temp.findViewById(R.id.temp_battery);
        // No thermal zones on this machine: each reading is 0, shown as "?" with its normal icon.
        assertEquals(app().getString(R.string.temp_str_format, "?"), ((TextView) temp.findViewById(R.id.temp_gpu)).getText().toString());
        ImageView gpuIcon = temp.findViewById(R.id.img_gpu);
        assertEquals(R.drawable.gpu_normal, shadowOf(gpuIcon.getDrawable()).getCreatedFromResId());
        // 31 comes from the 310 tenths in the sticky battery broadcast that AppDriver.phone sends.
        assertEquals(app().getString(R.string.temp_format, 31), battery.getText().toString());

        // 315 still shows 31 because the tenth is dropped, not rounded up. 330 then shows 33.
        batteryTemperature(315);
        assertEquals(app().getString(R.string.temp_format, 31), battery.getText().toString());
        batteryTemperature(330);
        assertEquals(app().getString(R.string.temp_format, 33), battery.getText().toString());

        // This is the same refresh-period check as on the AP screen: silent at 1.5 s, refreshed by
        // 2 s.
        long refreshes = sent(ZONE3_ON);
        AppDriver.idle(1500);
        assertEquals(refreshes, sent(ZONE3_ON));
        AppDriver.idle(500);
        assertTrue(sent(ZONE3_ON) > refreshes);
        refreshes = sent(ZONE3_ON);
        // After the pause, 4 s of idling adds no refresh, and a new battery reading of 400 is not
        // shown. Both the timer and the battery updates stop with the pause.
        screen.pause();
        AppDriver.idle(4000);
        batteryTemperature(400);
        assertEquals(refreshes, sent(ZONE3_ON));
        assertEquals(app().getString(R.string.temp_format, 33), battery.getText().toString());
    }

    /**
     * Only the temperature extra is set. This sticky broadcast takes the place of the one
     * AppDriver.battery sent, and idle(0) delivers it.
     */
    static void batteryTemperature(int tenths) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths);
        app().sendStickyBroadcast(intent);
        AppDriver.idle(0);
    }

    @Test
    public void temperatureLevelsAndUnits() {
        TempMonitorActivity temp = Robolectric.buildActivity(TempMonitorActivity.class).setup().get();
        TextView text = temp.findViewById(R.id.temp_cpu1);
        ImageView icon = temp.findViewById(R.id.img_cpu1);
        // Each row holds the input, the value shown and the expected icon: up to 45 is normal, 46
        // to 55 medium, and 56 high. 55000 shows that readings in thousandths are divided by 1000
        // first.
        int[][] levels = {{45, 45, R.drawable.cpu1_normal}, {46, 46, R.drawable.cpu1_medium},
                {55000, 55, R.drawable.cpu1_medium}, {56, 56, R.drawable.cpu1_high}};
        for (int[] level : levels) {
            temp.updateTempView(text, level[0], icon, R.drawable.cpu1_normal, R.drawable.cpu1_medium, R.drawable.cpu1_high);
            assertEquals(app().getString(R.string.temp_format, level[1]), text.getText().toString());
            assertEquals(level[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // 45000 becomes 45, while 500 shows "?" rather than a number, so it is not taken as a
        // reading.
        temp.setTempText(text, 45000);
        assertEquals(app().getString(R.string.temp_format, 45), text.getText().toString());
        temp.setTempText(text, 500);
        assertEquals(app().getString(R.string.temp_str_format, "?"), text.getText().toString());
    }

    @Test
    public void exitReleasesTheCpuLayerAndTheRootService() {
        MainInfoSettingActivity settings = settings();
        // The controller the AP screen holds is kept for comparison after the exit.
        CpuController held = ((APManageActivity) AppDriver.open(tap(settings, "intellegenceadjfreq"))).apData;
        tap(settings, "closesoftware");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // After the dialog's negative button is clicked, the root service is gone, and
        // CpuControllers returns a controller other than the one the screen held.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);
        assertNull(RootShell.getRootService());
        assertNotSame(held, CpuControllers.getController());
    }
}
