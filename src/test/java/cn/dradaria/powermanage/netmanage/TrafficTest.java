/*
 * Tests the traffic side of tab 2: the overview figures, the detail pages, the settings dialogs,
 * the operator query by SMS, and the counters TrafficManager stores on network changes. A
 * TrafficStats shadow adds per-uid counts from a static map, while Robolectric's own shadow
 * supplies mobile and total counts. Tests move those counts, send connectivity broadcasts through
 * network(), and then read the app's traffic tables, its stored preferences or the screens.
 * @Before resets the static singletons and runs AsyncTasks inline, so a broadcast's work is done
 * once AppDriver.idle returns. Helpers pass ActionThrottle by zeroing its timestamp, find dialogs
 * through ShadowAlertDialog and read list rows from their adapters.
 */
package cn.dradaria.powermanage.netmanage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.telephony.SmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.maininfo.MainService;
import cn.dradaria.powermanage.maininfo.TrafficWarningActivity;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.netmanage.traffic.TrafficManager;
import cn.dradaria.powermanage.netmanage.ui.NetCtrlActivity;
import cn.dradaria.powermanage.netmanage.ui.NetTrafficDetailActivity;
import cn.dradaria.powermanage.netmanage.ui.NetTrafficSettingsActivity;
import cn.dradaria.powermanage.netmanage.util.DateUtil;
import cn.dradaria.powermanage.utils.ActionThrottle;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.widget.WheelView;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficTest.UidTraffic.class)
public class TrafficTest {

    /** The phone's per-uid byte counts (Robolectric's TrafficStats has none): {received, sent}. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        static final Map<Integer, long[]> UIDS = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // A uid that is not in the map reads -1.
            return UIDS.containsKey(uid) ? UIDS.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return UIDS.containsKey(uid) ? UIDS.get(uid)[1] : -1;
        }
    }

    /**
     * Package names that the tests install with uids 10061 and 10062.
     */
    static final String A = "com.ex.browser";
    static final String B = "com.ex.video";

    /** A fresh app process on a phone whose AsyncTasks finish at once. */
    @Before
    public void freshProcess() {
        UidTraffic.UIDS.clear();
        // A null instance and a null app list make the next use build both again from this test's
        // packages and preferences.
        ReflectionHelpers.setStaticField(TrafficManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppTrafficList.class, "appList", null);
        // The inline executor runs each AsyncTask's background work on the thread that starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
    }

    static MainTabActivity start() {
        AppDriver.launch();
        AppDriver.idle(2000);
        return (MainTabActivity) AppDriver.next();
    }

    /** Taps a view, a second after the last tap as a person does, and opens what it started. */
    static Activity tap(Activity screen, int id) {
        ReflectionHelpers.setStaticField(ActionThrottle.class, "sTimeMillis", 0L);
        screen.findViewById(id).performClick();
        return AppDriver.next();
    }

    static NetTrafficSettingsActivity settings(MainTabActivity main) {
        return (NetTrafficSettingsActivity) tap(AppDriver.tab(main, 2), R.id.btn_traffic_settings);
    }

    /** Shows tab 2 again, as after a visit to another tab. */
    static Activity overview(MainTabActivity main) {
        AppDriver.tab(main, 3);
        return AppDriver.tab(main, 2);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog's Done button (the code puts it in the negative slot). */
    static void done(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The idle lets the handlers that run after Done finish.
        AppDriver.idle(0);
    }

    /** Opens a settings row's dialog, types into its field and presses Done. */
    static void enter(Activity screen, int row, int field, String text) {
        // The row click shows the dialog; dialog() returns that latest dialog both for typing and
        // for Done.
        screen.findViewById(row).performClick();
        ((EditText) dialog().findViewById(field)).setText(text);
        done(dialog());
    }

    static void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        // Unlike the firewall test's packages, the permission is marked granted as well as
        // requested.
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static void mobileBytes(int bytes) {
        // All mobile bytes count as received and none as sent, so the mobile total equals bytes.
        ShadowTrafficStats.setMobileRxBytes(bytes);
        ShadowTrafficStats.setMobileTxBytes(0);
    }

    /** The phone's network changes (connects, or is lost with no other network) and says so. */
    static void network(int type, String name, boolean connected) {
        // Subtype 0, and available only when connected; the type name is set by reflection so the
        // receiver sees "MOBILE" or "WIFI".
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        ShadowConnectivityManager connectivity = shadowOf(app().getSystemService(ConnectivityManager.class));
        // A lost network also clears the active network, so the app sees no connection at all.
        connectivity.setActiveNetworkInfo(connected ? info : null);
        connectivity.setNetworkInfo(type, info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(0);
    }

    /** app_rcv + app_snd of a package's row in a traffic table, -1 when there is none. */
    static long row(String table, String pkg, int netType) {
        // Opens the app's database file directly; the tests pass netType 0 for mobile rows and 1
        // for Wi-Fi rows.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("NubiaTraffics.db").getPath(),
                null, 0); Cursor c = db.rawQuery("select app_rcv + app_snd from " + table
                + " where pgk_name = ? and net_type = ?", new String[] {pkg, "" + netType})) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** "name total" of each row a traffic page shows, the all-apps row first. */
    static List<String> rows(FragmentActivity detail, int page) {
        // Each round sleeps so the pages' threads can post and then idles past 2 s so the delayed
        // posts run; three rounds cover rebuilds that post further rebuilds.
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(50); // the pages' threads post their rebuilds, 1 s and 2 s on
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AppDriver.idle(2100);
        }
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page's fragment.
        ListView list = detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page).getView()
                .findViewById(R.id.listview_traffic);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.app_text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_total)).getText());
        }
        return rows;
    }

    @Test
    public void overviewShowsMobileDataUsedAgainstTheQuotaAndOpensItsScreens() {
        // The quota is 30 MB and 3,000,000 mobile bytes show as 3.0M, at 1M per 1,000,000 bytes;
        // 3/30 gives progress 10.
        PreferenceHelper.setFloat(app(), "MsgTrafficQotaValue", 30f);
        mobileBytes(3000000);
        Activity tab = AppDriver.tab(start(), 2);
        assertEquals("3.0M", text(tab, R.id.txt_traffictotal));
        assertEquals("/30.0M", text(tab, R.id.txt_traffictotal1));
        assertEquals(10, (int) ReflectionHelpers.getField(tab.findViewById(R.id.pb), "progress"));

        assertTrue(tap(tab, R.id.btn_traffic_detail) instanceof NetTrafficDetailActivity);
        assertTrue(tap(tab, R.id.btn_traffic_settings) instanceof NetTrafficSettingsActivity);
        // The firewall screen is checked only by its started intent rather than built.
        ReflectionHelpers.setStaticField(ActionThrottle.class, "sTimeMillis", 0L);
        tab.findViewById(R.id.btn_netctl).performClick();
        assertEquals(NetCtrlActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkChangesRecordMobileTotalsAndPerAppTrafficByNetwork() {
        install(A, 10061);
        MainTabActivity main = start();
        // At connect the mobile counter is 1,000,000 and uid 10061 has 400,000 + 100,000 bytes; at
        // loss they are 1,600,000 and 700,000 + 200,000 = 900,000.
        mobileBytes(1000000);
        UidTraffic.UIDS.put(10061, new long[] {400000, 100000});
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        mobileBytes(1600000);
        UidTraffic.UIDS.put(10061, new long[] {700000, 200000});
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        UidTraffic.UIDS.put(10061, new long[] {1000000, 260000});
        // By Wi-Fi connect uid 10061 has 1,000,000 + 260,000 = 1,260,000 bytes.
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);

        assertEquals(900000, row("appdailytraffic", A, 0));
        assertEquals(900000, row("appmonthtraffic", A, 0));
        // The Wi-Fi figure is the growth since the app's last Wi-Fi reading (none yet).
        assertEquals(1260000, row("appdailytraffic", A, 1));
        assertEquals(1260000, row("appmonthtraffic", A, 1));
        // The used figure ends at the mobile counter's last reading, 1,600,000, as nothing was
        // stored before.
        assertEquals(1600000f, PreferenceHelper.getFloat(app(), "msg_check_value", 0f), 0f);
        assertEquals("1.6M", text(overview(main), R.id.txt_traffictotal));
    }

    @Test
    public void countersThatDropAfterARebootCountMobileAnewButNotWifi() {
        TrafficManager.putStoredString(app(), "gprs_counter_name", "gprs_counter_value", "5000000.0");
        TrafficManager.putStoredString(app(), "wifi_counter_name", "wifi_counter_value", "5000000.0");
        TrafficManager.putStoredString(app(), "wifi_total", "wifi_total_value", "5000000.0");
        PreferenceHelper.setFloat(app(), "msg_check_value", 5000000f);
        mobileBytes(1000000);
        ShadowTrafficStats.setTotalRxBytes(8000000);
        ShadowTrafficStats.setTotalTxBytes(0);
        TrafficManager manager = TrafficManager.getInstance(app());
        // The argument is the net type, 0 for mobile and 1 for Wi-Fi, as in the traffic tables.
        manager.refreshTraffic(0);
        manager.refreshTraffic(1);
        assertEquals(6000000f, PreferenceHelper.getFloat(app(), "msg_check_value", 0f), 0f);
        // Wi-Fi is total minus mobile, 8,000,000 − 1,000,000 = 7,000,000; its growth of 2,000,000
        // over the stored counter lifts wifi_total from 5,000,000 to 7,000,000.
        assertEquals("7000000.0", TrafficManager.getStoredString(app(), "wifi_total", "wifi_total_value"));

        // Wi-Fi now reads 4,000,000 − 1,000,000 = 3,000,000, below the stored 7,000,000, and the
        // drop adds nothing.
        ShadowTrafficStats.setTotalRxBytes(4000000);
        manager.refreshTraffic(1);
        assertEquals("7000000.0", TrafficManager.getStoredString(app(), "wifi_total", "wifi_total_value"));
    }

    @Test
    public void detailListsEveryAppSortedForTodayOrThisMonth() {
        install(A, 10061);
        install(B, 10062);
        MainTabActivity main = start();
        UidTraffic.UIDS.put(10061, new long[] {800000, 100000});
        UidTraffic.UIDS.put(10062, new long[] {100000, 0});
        // At this change uid 10061 has 900,000 bytes and uid 10062 has 100,000.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        // That was yesterday; today's first change starts a new day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        TrafficManager.putStoredString(app(), "LastUpdatePrefs", "LastUpdateDate", DateUtil.formatDate(yesterday));
        // The stored bill day is one less than the day it means (see
        // billDayPastTheMonthsEndFallsOnItsLastDay), so today % 28 is never today, e.g. on the
        // 15th it means the 16th and on the 28th the 1st, and the month period does not restart
        // now.
        PreferenceHelper.setInt(app(), "TrafficBillDayValue", Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28);
        UidTraffic.UIDS.put(10061, new long[] {900000, 100000});
        UidTraffic.UIDS.put(10062, new long[] {500000, 100000});
        // Today A grows 900,000 → 1,000,000 (100 KB) and B 100,000 → 600,000 (500 KB), 600 KB in
        // all; for the month, A has 1.0 MB, B 600 KB and all 1.6 MB.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);

        FragmentActivity detail = (FragmentActivity) tap(AppDriver.tab(main, 2), R.id.btn_traffic_detail);
        String self = app().getApplicationInfo().loadLabel(app().getPackageManager()) + " 0";
        String all = app().getString(R.string.traffic_all_apps);
        // Rows are sorted by total, largest first, with this app's own row, at 0, last.
        assertEquals(Arrays.asList(all + " 600KB", B + " 500KB", A + " 100KB", self), rows(detail, 0));
        assertEquals(Arrays.asList(all + " 1.6MB", A + " 1.0MB", B + " 600KB", self), rows(detail, 1));

        ReflectionHelpers.setStaticField(ActionThrottle.class, "sTimeMillis", 0L);
        detail.findViewById(R.id.btn_showType).performClick();
        // Item 1 switches page 0 to the month figures and the button text to btn_month.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(app().getString(R.string.btn_month), text(detail, R.id.btn_showType));
        assertEquals(Arrays.asList(all + " 1.6MB", A + " 1.0MB", B + " 600KB", self), rows(detail, 0));
    }

    @Test
    public void billDayPickedOnTheWheelResetsThePeriodOnThatDay() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        MainTabActivity main = start();
        NetTrafficSettingsActivity settings = settings(main);
        settings.findViewById(R.id.traffic_setting_billday).performClick();
        AlertDialog wheel = dialog();
        ((WheelView) wheel.findViewById(R.id.wheel_billday)).selectItem(today - 1);
        done(wheel);
        assertEquals(today + app().getString(R.string.txt_billday_unit), text(settings, R.id.traffic_billday));

        // Yesterday 80 MB were used in the period; today a new process starts.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        TrafficManager.putStoredString(app(), "LastUpdatePrefs_dev", "LastUpdateDate_dev", DateUtil.formatDate(yesterday));
        PreferenceHelper.setFloat(app(), "msg_check_value", 80000000f);
        // A null instance stands for a new process that reads the stale date, finds today is the
        // bill day and starts the period at 0.
        ReflectionHelpers.setStaticField(TrafficManager.class, "instance", null);
        mobileBytes(1500000);
        // The new period starts from 0 and counts the mobile counter anew (80 + 1.5 without the reset).
        assertEquals("1.5M", text(overview(main), R.id.txt_traffictotal));
    }

    @Test
    public void billDayPastTheMonthsEndFallsOnItsLastDay() {
        // The stored value means the day after it, clamped to the month's last day: 30 means the
        // 31st, so February 2025 gets the 28th, April the 30th and May the 31st, not the 30th; 4
        // means the 5th.
        PreferenceHelper.setInt(app(), "TrafficBillDayValue", 30);
        assertTrue(DateUtil.isBillDay(app(), new GregorianCalendar(2025, Calendar.FEBRUARY, 28)));
        assertFalse(DateUtil.isBillDay(app(), new GregorianCalendar(2025, Calendar.FEBRUARY, 27)));
        assertTrue(DateUtil.isBillDay(app(), new GregorianCalendar(2025, Calendar.APRIL, 30)));
        assertFalse(DateUtil.isBillDay(app(), new GregorianCalendar(2025, Calendar.MAY, 30)));
        assertTrue(DateUtil.isBillDay(app(), new GregorianCalendar(2025, Calendar.MAY, 31)));
        PreferenceHelper.setInt(app(), "TrafficBillDayValue", 4);
        assertTrue(DateUtil.isBillDay(app(), new GregorianCalendar(2025, Calendar.MAY, 5)));
        assertFalse(DateUtil.isBillDay(app(), new GregorianCalendar(2025, Calendar.MAY, 4)));
    }

    @Test
    public void quotaAndUsedCorrectionAreStoredAndShownInTheOverview() {
        MainTabActivity main = start();
        NetTrafficSettingsActivity settings = settings(main);
        enter(settings, R.id.traffic_setting_qota, R.id.traffic_quota_value, "500");
        // Used figures are entered in MB and stored in bytes: 120.5 × 1,000,000 = 120,500,000,
        // shown without its decimals as 120MB.
        enter(settings, R.id.traffic_setting_check, R.id.traffic_quota_input_edt, "120.5");
        assertEquals("500MB", text(settings, R.id.traffic_qota));
        assertEquals("120MB", text(settings, R.id.traffic_check));
        assertEquals(500f, PreferenceHelper.getFloat(app(), "MsgTrafficQotaValue", 0f), 0f);
        assertEquals(120500000f, PreferenceHelper.getFloat(app(), "msg_check_value", 0f), 0f);

        Activity tab = overview(main);
        assertEquals("120M", text(tab, R.id.txt_traffictotal));
        assertEquals("/500M", text(tab, R.id.txt_traffictotal1));
        // 120.5 of 500 is 24.1 percent, stored as progress 24.
        assertEquals(24, (int) ReflectionHelpers.getField(tab.findViewById(R.id.pb), "progress"));
    }

    @Test
    public void entriesThatAreNoNumberCountAsZero() {
        MainTabActivity main = start();
        NetTrafficSettingsActivity settings = settings(main);
        // "1.2.3" and "." are both unparseable, so the quota and the used figure become 0.
        enter(settings, R.id.traffic_setting_qota, R.id.traffic_quota_value, "1.2.3");
        enter(settings, R.id.traffic_setting_check, R.id.traffic_quota_input_edt, ".");
        assertEquals("0", text(settings, R.id.traffic_qota));
        assertEquals("0", text(settings, R.id.traffic_check));

        mobileBytes(2000000);
        Activity tab = overview(main);
        assertEquals("2.0M", text(tab, R.id.txt_traffictotal));
        assertEquals("/0M", text(tab, R.id.txt_traffictotal1));
        // With a quota of 0 any use shows as full, progress 100.
        assertEquals(100, (int) ReflectionHelpers.getField(tab.findViewById(R.id.pb), "progress"));
    }

    /** Starts the automatic check and hands the query SMS to the operator, whose reply arrives. */
    static void autoCheck(NetTrafficSettingsActivity settings, String sim, float totalMb, float usedMb) {
        // The SIM operator decides which number the query is sent to.
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimOperator(sim);
        settings.findViewById(R.id.traffic_setting_check).performClick();
        AlertDialog check = dialog();
        check.findViewById(R.id.traffic_auto_check).performClick();
        done(dialog());
        assertFalse(check.isShowing());
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The reply is built from the sent number and text and carries the total and used figures
        // in MB.
        SmsStandIn.answer(app(), sent.getDestinationAddress(), sent.getText(), totalMb, usedMb);
        AppDriver.idle(0);
    }

    @Test
    public void askTheOperatorByCallSmsOrAutomaticCheck() {
        Robolectric.setupContentProvider(SmsStandIn.class, "sms");
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimOperator("46000");
        NetTrafficSettingsActivity settings = settings(start());
        settings.findViewById(R.id.traffic_setting_check).performClick();
        dialog().findViewById(R.id.traffic_check_tel).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // For SIM operator 46000 the call, the SMS and the automatic query all use 10086, the SMS
        // with body "CXLL".
        assertEquals("tel:10086", call.getDataString());
        dialog().findViewById(R.id.traffic_check_mms).performClick();
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("CXLL", sms.getStringExtra("sms_body"));

        autoCheck(settings, "46000", 100f, 30.5f);
        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(100f, PreferenceHelper.getFloat(app(), "MsgTrafficQotaValue", 0f), 0f);
        // 30.5 MB is stored as 30,500,000 bytes; figures from the reply show with one decimal and
        // a space, unlike typed entries.
        assertEquals(30500000f, PreferenceHelper.getFloat(app(), "msg_check_value", 0f), 0f);
        assertEquals("30.5 MB", text(settings, R.id.traffic_check));
        assertEquals("100.0 MB", text(settings, R.id.traffic_qota));
        assertEquals(app().getString(R.string.traffic_autocheck_success), ShadowToast.getTextOfLatestToast());
        // After the check, the reply is no longer in the SMS provider.
        try (Cursor inbox = app().getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            assertEquals(0, inbox.getCount());
        }
    }

    @Test
    public void replyWithoutTotalOrUsedFigureGetsItFromTheOtherTwo() {
        Robolectric.setupContentProvider(SmsStandIn.class, "sms");
        NetTrafficSettingsActivity settings = settings(start());
        // For these operators the reply lacks one of the figures, yet 200 MB total and 50 MB used,
        // 50,000,000 bytes, are still stored.
        autoCheck(settings, "46001", 200f, 50f);
        assertEquals(200f, PreferenceHelper.getFloat(app(), "MsgTrafficQotaValue", 0f), 0f);
        assertEquals(50000000f, PreferenceHelper.getFloat(app(), "msg_check_value", 0f), 0f);
        autoCheck(settings, "46003", 1000f, 250.5f);
        assertEquals(1000f, PreferenceHelper.getFloat(app(), "MsgTrafficQotaValue", 0f), 0f);
        assertEquals(250500000f, PreferenceHelper.getFloat(app(), "msg_check_value", 0f), 0f);
    }

    @Test
    public void noticeSwitchTurnsTheOverQuotaWarningOffAndOn() {
        // A quota of 1 MB, so the 2,000,000 mobile bytes set below exceed it.
        PreferenceHelper.setFloat(app(), "MsgTrafficQotaValue", 1f);
        MainTabActivity main = start();
        NetTrafficSettingsActivity settings = settings(main);
        CheckBox notice = settings.findViewById(R.id.Notice_checkBox);
        assertTrue(notice.isChecked());
        notice.performClick();
        assertFalse(PreferenceHelper.getBoolean(app(), "traffic_notice", true));

        mobileBytes(2000000);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        // The service is created directly here; 30 s of idle without a warning shows the unticked
        // notice holds it back, and 20 s after ticking again the warning screen starts.
        Robolectric.buildService(MainService.class).create();
        AppDriver.idle(30000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        notice.performClick();
        AppDriver.idle(20000);
        assertEquals(TrafficWarningActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
