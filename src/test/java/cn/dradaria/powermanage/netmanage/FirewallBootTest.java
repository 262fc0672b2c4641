/*
 * Drives the app under Robolectric from launch to the firewall screen opened from tab 2, then taps
 * the switch, row boxes and the "all" box. Each step is checked against the chain files the shell
 * commands write under target/phone/iptables and against the DroidWallPrefs entries. The helpers
 * share process-wide statics and those files, which @Before resets, so every test starts with no
 * chains, no root service, no granted su and a new traffic manager. The last two tests use no
 * screen: they send the shutdown and boot-completed broadcasts and check the saved counters, the
 * started services, the restored chains and the system properties.
 */
package cn.dradaria.powermanage.netmanage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.SystemProperties;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.maininfo.FloatingService;
import cn.dradaria.powermanage.maininfo.MainService;
import cn.dradaria.powermanage.maininfo.StatusBarService;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.netmanage.traffic.TrafficManager;
import cn.dradaria.powermanage.netmanage.ui.NetCtrlActivity;
import cn.dradaria.powermanage.netmanage.util.FirewallUtil;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.ActionThrottle;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firewall screen (tab 2, its firewall row) and the boot/shutdown receiver. The phone's iptables
 * is the stand-in of stubs/bin: its chains are files under target/phone/iptables.
 */
@RunWith(RobolectricTestRunner.class)
public class FirewallBootTest {
    /**
     * Root directory the shell commands write to; each chain is one file, named after the chain,
     * in its iptables subdirectory.
     */
    static final File PHONE = new File("target/phone");

    @Before
    public void phone() {
        // The stand-in's chains and the app's statics outlive a test.
        File[] chains = new File(PHONE, "iptables").listFiles();
        // listFiles gives null while the directory does not exist yet, as before the first test,
        // hence the null guard in the loop condition.
        for (int i = 0; chains != null && i < chains.length; i++) {
            chains[i].delete();
        }
        RootShell.stopRootService();
        // With rootGranted false the next switch tap asks for su again, and with sTimeMillis at 0
        // the next tap is not dropped as following too soon after the last one.
        ReflectionHelpers.setStaticField(FirewallUtil.class, "rootGranted", false);
        ReflectionHelpers.setStaticField(ActionThrottle.class, "sTimeMillis", 0L);
        // A null instance makes TrafficManager build a new one on next use, and the cached app
        // list is cleared so rows come from the packages this test installs.
        ReflectionHelpers.setStaticField(TrafficManager.class, "instance", null);
        AppTrafficList.getInstance().clearCachedApps();
    }

    /**
     * A missing chain file reads as "", the same as an emptied one, which the assertions comparing
     * with "" rely on.
     */
    static String chain(String name) throws Exception {
        File file = new File(PHONE, "iptables/" + name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())).trim() : "";
    }

    /**
     * The rule line for one uid in a per-network chain, e.g. reject(10001) gives "-m owner
     * --uid-owner 10001 -j droidwall-reject".
     */
    static String reject(int uid) {
        return "-m owner --uid-owner " + uid + " -j droidwall-reject";
    }

    /**
     * Gives null for a key never written, so an assertion of "" proves the key was written empty.
     */
    static String stored(String key) {
        return app().getSharedPreferences("DroidWallPrefs", 0).getString(key, null);
    }

    /**
     * The package requests INTERNET and carries the given uid, so the firewall list gets one row
     * for it, keyed by that uid.
     */
    static void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Sets a start-up preference flag to false, launches, idles 2 s for the launch to settle and
     * takes the next started activity as the tab screen.
     */
    static MainTabActivity start() {
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
        AppDriver.launch();
        AppDriver.idle(2000);
        return (MainTabActivity) AppDriver.next();
    }

    /** Tab 2 of the started app, then its firewall row. */
    static NetCtrlActivity openFirewall(MainTabActivity main) {
        // The click only starts an intent; AppDriver.open builds that activity, and the 500 ms
        // idle lets its list and switch settle.
        AppDriver.tab(main, 2).findViewById(R.id.btn_netctl).performClick();
        NetCtrlActivity firewall = (NetCtrlActivity) AppDriver.open(shadowOf(app()).getNextStartedActivity());
        AppDriver.idle(500);
        return firewall;
    }

    /** The switch tapped; its handling runs 200 ms later. */
    static void tapSwitch(NetCtrlActivity firewall) {
        firewall.findViewById(R.id.firewall_checkbtn).performClick();
        // 300 ms covers the 200 ms delay with some margin.
        AppDriver.idle(300);
    }

    /** An "all" box tapped; its task runs off the main thread and makes the box clickable again. */
    static void tapAll(CheckBox all) throws InterruptedException {
        all.performClick();
        // Polls at most 250 times at 20 ms, about 5 s, idling the main looper each round so the
        // task's result posted there can run; a box that never becomes clickable ends the loop
        // silently and the next assertion fails.
        for (int i = 0; i < 250 && !all.isClickable(); i++) {
            Thread.sleep(20);
            AppDriver.idle(0);
        }
    }

    /** A box of the row of the app with this uid, as the list binds it. */
    static CheckBox box(NetCtrlActivity firewall, int uid, int id) {
        ListView list = firewall.findViewById(R.id.listview_firewall);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AppInfo) adapter.getItem(i)).uid == uid) {
                // A null convertView makes the adapter bind a new row, so the box shows the state
                // the adapter holds for that uid and a click on it goes through the adapter's
                // listener.
                return adapter.getView(i, null, list).findViewById(id);
            }
        }
        throw new AssertionError("no row for uid " + uid);
    }

    @Test
    public void firewallSwitchRowsAndAllBoxBecomeRejectRules() throws Exception {
        install("com.example.system", 1000);
        install("com.example.browser", 10001);
        NetCtrlActivity firewall = openFirewall(start());
        TextView tip = firewall.findViewById(R.id.firewall_tip);
        CheckBox allData = firewall.findViewById(R.id.allcheck_3g);
        // The "all" box is not clickable while the firewall is off.
        assertFalse(allData.isClickable());

        tapSwitch(firewall);
        // Mode 1 with the root service the launch started; the next test sees 2 and 3 once that
        // service is stopped.
        assertEquals(1, FirewallUtil.mode);
        assertTrue(FirewallUtil.isFirewallEnabled(app()));
        assertEquals(app().getString(R.string.application_tip_on), tip.getText().toString());
        // Turning on writes the jump from OUTPUT, the reject chain and, in droidwall, the jump for
        // wlan+ interfaces.
        assertEquals("-j droidwall", chain("OUTPUT"));
        assertEquals("-j REJECT", chain("droidwall-reject"));
        assertTrue(chain("droidwall").contains("-o wlan+ -j droidwall-wifi"));

        // Both Wi-Fi boxes on, then uid 1000's off: the rule and the stored entry of 10001 stay.
        box(firewall, 1000, R.id.itemcheck_wifi).performClick();
        // Rules keep the order of the clicks, so uid 1000's line comes first.
        box(firewall, 10001, R.id.itemcheck_wifi).performClick();
        assertEquals(reject(1000) + "\n" + reject(10001), chain("droidwall-wifi"));
        box(firewall, 1000, R.id.itemcheck_wifi).performClick();
        assertEquals(reject(10001), chain("droidwall-wifi"));
        // The stored entry lists only the uids still ticked.
        assertEquals("10001", stored("AllowedUidsWifi"));

        assertTrue(allData.isClickable());
        // The first tap ticks every row: both uids get a 3G rule, 10001 is stored, the choose
        // value becomes 1 and a rebound row shows its box checked.
        tapAll(allData);
        assertTrue(chain("droidwall-3g").contains(reject(1000)));
        assertTrue(chain("droidwall-3g").contains(reject(10001)));
        assertTrue(stored("AllowedUids3G").contains("10001"));
        assertEquals(1, PreferenceHelper.getInt(app(), "data_all_choose_value", 0));
        assertTrue(box(firewall, 10001, R.id.itemcheck_3g).isChecked());
        // The second tap clears them all again.
        tapAll(allData);
        assertEquals("", chain("droidwall-3g"));
        assertEquals("", stored("AllowedUids3G"));
        // The default 1 is the opposite of the expected 0, so the assertion passes only if the key
        // was written.
        assertEquals(0, PreferenceHelper.getInt(app(), "data_all_choose_value", 1));

        tapSwitch(firewall);
        assertFalse(FirewallUtil.isFirewallEnabled(app()));
        // Concatenating the two chains gives "" only when both are empty.
        assertEquals("", chain("droidwall-wifi") + chain("droidwall"));
        assertEquals(app().getString(R.string.application_tip_off), tip.getText().toString());
    }

    @Test
    public void withoutTheRootServiceSuTurnsTheSwitchElseRootPermissionShowsAndRowsStayOff() throws Exception {
        install("com.example.browser", 10001);
        MainTabActivity main = start();
        // Stopped after launch, so the screen opened next picks its mode without the root service.
        RootShell.stopRootService();
        NetCtrlActivity firewall = openFirewall(main);
        assertEquals(2, FirewallUtil.mode);
        // While this file exists under target/phone, su is refused; the finally block removes it
        // so later tests are granted su again.
        File denied = new File(PHONE, "su-denied");
        denied.createNewFile();
        try {
            // su granted once is kept for the process: the switch asks no more.
            tapSwitch(firewall);
            assertTrue(FirewallUtil.isFirewallEnabled(app()));
            assertEquals(app().getString(R.string.application_tip_on),
                    ((TextView) firewall.findViewById(R.id.firewall_tip)).getText().toString());
            tapSwitch(firewall);
            assertFalse(FirewallUtil.isFirewallEnabled(app()));

            // A new process on a phone that refuses su.
            ReflectionHelpers.setStaticField(FirewallUtil.class, "rootGranted", false);
            ReflectionHelpers.setStaticField(ActionThrottle.class, "sTimeMillis", 0L);
            firewall = openFirewall(main);
            assertEquals(3, FirewallUtil.mode);
            tapSwitch(firewall);
        } finally {
            denied.delete();
        }
        // The refusal is shown as a toast whose custom view holds the root_permission text in
        // textView_toast.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(app().getString(R.string.root_permission),
                ((TextView) toast.getView().findViewById(R.id.textView_toast)).getText().toString());
        assertFalse(((CompoundButton) firewall.findViewById(R.id.firewall_checkbtn)).isChecked());
        assertFalse(FirewallUtil.isFirewallEnabled(app()));

        // Without root a row tap leaves the box unchecked, writes an empty AllowedUidsWifi and no
        // rule.
        CheckBox wifi = box(firewall, 10001, R.id.itemcheck_wifi);
        wifi.performClick();
        assertFalse(wifi.isChecked());
        assertEquals("", stored("AllowedUidsWifi"));
        assertEquals("", chain("droidwall-wifi"));
    }

    @Test
    public void shutdownSavesTheMobileAndWifiCounters() throws Exception {
        // Mobile is 3000 + 2000 = 5000 bytes and total is 9000 + 4000 = 13000, so Wi-Fi is 13000 −
        // 5000 = 8000; both are stored as float strings.
        ShadowTrafficStats.setMobileRxBytes(3000);
        ShadowTrafficStats.setMobileTxBytes(2000);
        ShadowTrafficStats.setTotalRxBytes(9000);
        ShadowTrafficStats.setTotalTxBytes(4000);
        app().sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        AppDriver.idle(0);
        // The receiver saves on a thread whose class is named ShutdownThread; joining it, for up
        // to 5 s, waits for the save before reading.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("ShutdownThread")) {
                thread.join(5000);
            }
        }
        assertEquals("5000.0", TrafficManager.getStoredString(app(), "gprs_counter_name", "gprs_counter_value"));
        assertEquals("8000.0", TrafficManager.getStoredString(app(), "wifi_counter_name", "wifi_counter_value"));
    }

    @Test
    public void bootStartsStoredSwitchesAndRestoresFirewallAndProperties() throws Exception {
        // A phone whose auto modes the app drives: the app runs as the system uid there.
        ShadowBuild.setModel("NX505J");
        ShadowSystemProperties.override("sys.lucid.GameXtend.automode", "1");
        // The process uid and the package list for that uid together make a lookup of the caller's
        // packages find this app.
        ShadowProcess.setUid(Process.SYSTEM_UID);
        shadowOf(app().getPackageManager()).setPackagesForUid(Process.SYSTEM_UID, app().getPackageName());
        // Stored values that boot copies back into system properties; NavXtend has nothing stored
        // and still reads "0" afterwards.
        PreferenceHelper.setString(app(), "sys.lucid.GameXtend.automode", "0");
        PreferenceHelper.setString(app(), "sys.lucid.WebXtend.state", "3");
        PreferenceHelper.setBoolean(app(), "floating_value", true);
        // Both running flags are false, so boot starts the services, in the order asserted below,
        // the floating one because floating_value is true.
        StatusBarService.running = false;
        FloatingService.isRunning = false;
        // Enabled with one Wi-Fi uid and two 3G uids joined by '|', which boot turns into reject
        // rules in that order.
        app().getSharedPreferences("DroidWallPrefs", 0).edit().putBoolean("Enabled", true)
                .putString("AllowedUidsWifi", "10050").putString("AllowedUids3G", "10050|10051").commit();

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle(0);
        assertEquals(MainService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(StatusBarService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(FloatingService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("-j droidwall", chain("OUTPUT"));
        assertEquals(reject(10050), chain("droidwall-wifi"));
        assertEquals(reject(10050) + "\n" + reject(10051), chain("droidwall-3g"));
        assertEquals("0", SystemProperties.get("sys.lucid.GameXtend.automode"));
        assertEquals("3", SystemProperties.get("sys.lucid.WebXtend.state"));
        assertEquals("0", SystemProperties.get("sys.lucid.NavXtend.state"));
    }
}
