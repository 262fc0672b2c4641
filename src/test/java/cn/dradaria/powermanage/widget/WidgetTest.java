/*
 * Robolectric tests for the app's custom widgets, each reached through the running app: the page
 * dots on the first tab, the bill-day wheel in the traffic settings dialog, the battery ring with
 * its clean animation, and a PowerModeSwitchPreference in the smart-saving settings. Touch input
 * is built by hand from MotionEvents with explicit times, so speed and pauses are under the test's
 * control. Each test launches the app afresh through main(), and laterRun stores the first-run
 * flag as false before that.
 */
package cn.dradaria.powermanage.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.BatteryManager;
import android.os.Parcel;
import android.preference.PreferenceActivity;
import android.os.Parcelable;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.powermode.PowerModeTest;
import cn.dradaria.powermanage.utils.ActionThrottle;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Before
    public void laterRun() {
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
    }

    static MainTabActivity main() {
        AppDriver.launch();
        AppDriver.idle(2000);
        return (MainTabActivity) AppDriver.next();
    }

    /** A finger moved across a view in ten steps. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share the down time t; the moves come every 20 ms and the up at 220 ms. For
        // example, dragging from x 90 to x 10 puts move 5 at x 50, halfway, at t + 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void draggingThePageDotsTurnsTheMainPageAndTheDotsKeepTheirPage() {
        android.app.Activity page = AppDriver.tab(main(), 0);
        CirclePageIndicator dots = page.findViewById(R.id.indicator);
        ViewPager pager = page.findViewById(R.id.pager);
        // A right-to-left drag over the dots, from 90% to 10% of their width, must turn the pager
        // from item 0 to item 1.
        drag(dots, dots.getWidth() * 0.9f, dots.getHeight() / 2f, dots.getWidth() * 0.1f, dots.getHeight() / 2f);
        // Forty 20 ms frames, with computeScroll called after each, give the pager's scroll time
        // to settle on its page.
        for (int frame = 0; frame < 40; frame++) {
            AppDriver.idle(20);
            pager.computeScroll();
        }
        assertEquals(1, pager.getCurrentItem());

        // The dots' saved state goes through a real Parcel and back. With the pager moved to 0
        // without animation, the restored currentPage must still be 1, so it comes from the dots'
        // own saved state.
        SparseArray<Parcelable> state = new SparseArray<>();
        dots.saveHierarchyState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray((SparseArray) state);
        parcel.setDataPosition(0);
        SparseArray<Parcelable> kept = parcel.readSparseArray(getClass().getClassLoader());
        pager.setCurrentItem(0, false);
        dots.restoreHierarchyState(kept);
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "currentPage"));
    }

    @Test
    public void draggingTheBillDayWheelPicksTheDay() {
        Activity traffic = AppDriver.tab(main(), 2);
        // The throttle's stored time is a static that can outlive an earlier test, so it is set to
        // 0 before the settings button is tapped.
        ReflectionHelpers.setStaticField(ActionThrottle.class, "sTimeMillis", 0L);
        traffic.findViewById(R.id.btn_traffic_settings).performClick();
        Activity settings = AppDriver.next();
        settings.findViewById(R.id.traffic_setting_billday).performClick();
        AppDriver.idle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_billday);
        // Two rows up at a finger's pace, held still before lifting (no fling).
        int rows = 2 * wheel.getItemHeight();
        float x = wheel.getWidth() / 2f;
        // Starting one pixel above the bottom edge leaves room to drag up two rows inside the
        // wheel.
        float y = wheel.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 100 ms apart, each covering a quarter of the distance; the last move repeats
        // the end point 1100 ms later.
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - rows * i / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y - rows, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y - rows, 0));
        // The negative button saves here; the stored value is 2 while the label reads 3, one more
        // than the stored value.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);
        assertEquals(2, PreferenceHelper.getInt(app(), "TrafficBillDayValue", 0));
        assertEquals("3" + app().getString(R.string.txt_billday_unit),
                ((TextView) settings.findViewById(R.id.traffic_billday)).getText().toString());
    }

    @Test
    public void theBatteryRingShowsTheLevelAndRunsTheCleanAnimationBackToIt() throws Exception {
        Activity page = AppDriver.tab(main(), 0);
        // Battery at 55% and discharging; the ring's progress follows it.
        AppDriver.battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        CircleProgress ring = page.findViewById(R.id.batt_progressBar);
        assertEquals(55, (int) ReflectionHelpers.getField(ring, "progress"));
        page.findViewById(R.id.batt_btn).performClick();
        assertTrue(running(ring));
        // Real 50 ms sleeps, with the main looper idled after each, give the clean animation up to
        // about 5 seconds to finish; it must end back at 55 out of 100.
        for (int tick = 0; tick < 100 && running(ring); tick++) {
            Thread.sleep(50);
            AppDriver.idle(0);
        }
        assertFalse(running(ring));
        assertEquals(100, ring.max);
        assertEquals(55, (int) ReflectionHelpers.getField(ring, "progress"));
    }

    static boolean running(CircleProgress ring) {
        // Reads the running flag of the ring's private animator.
        return ((ProgressAnimator) ReflectionHelpers.getField(ring, "animator")).running;
    }

    @Test
    public void switchingOnWebOptimizationWarnsFirst() {
        MainTabActivity main = main();
        // The device model, the uid and the six sys.lucid automode and state properties are set
        // before the settings tab opens, with all three features starting at 0.
        ShadowBuild.setModel("NX505J");
        ShadowProcess.setUid(Process.SYSTEM_UID);
        for (String feature : new String[] {"Nav", "Web", "Game"}) {
            ShadowSystemProperties.override("sys.lucid." + feature + "Xtend.automode", "0");
            ShadowSystemProperties.override("sys.lucid." + feature + "Xtend.state", "0");
        }
        PreferenceActivity settings = (PreferenceActivity) AppDriver.tab(main, 3);
        // Drains started intents, so the next started screen is the one the gpuintellegencesaving
        // tap opens.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        PowerModeTest.tap(settings, "gpuintellegencesaving");
        PreferenceActivity smart = (PreferenceActivity) AppDriver.next();
        // Switching on web optimization shows the gpu_alert_web_msg toast, leaves the switch
        // checked and stores 3 under the sys.lucid.WebXtend.state preference key.
        PowerModeTest.tap(smart, "webpageoptimize");
        assertEquals(app().getString(R.string.gpu_alert_web_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(((PowerModeSwitchPreference) smart.findPreference("webpageoptimize")).isChecked());
        assertEquals("3", PreferenceHelper.getString(app(), "sys.lucid.WebXtend.state", "0"));
    }
}
