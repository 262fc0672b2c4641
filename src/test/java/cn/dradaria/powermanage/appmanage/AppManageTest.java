/*
 * Robolectric tests drive the power-management screens of the app through their views, as a user
 * would. Each test starts from phone(), which installs four apps under fixed uids, gives each a
 * battery use and registers that under the "batterystats" service. It also queues background tasks
 * on a paused executor, so a test decides when loads finish by calling load(). The two nested
 * shadows add state that tests change directly: extra service registrations and packages whose
 * component changes are refused. Robolectric clears that state between tests through their
 * @Resetter methods.
 */
package cn.dradaria.powermanage.appmanage;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Process;
import android.os.ServiceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.internal.app.BatteryStatsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.ShortcutActivity;
import cn.dradaria.powermanage.WidgetCleanActivity;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.ShortcutHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h800dp qualifier gives the screen enough height for every list row to be laid out, which
 * matters because row and texts only read a list's laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp", shadows = {AppManageTest.Services.class, AppManageTest.Packages.class})
public class AppManageTest {

    /** The phone's service registry: a service is registered with ServiceManager.addService, as the system does. */
    @Implements(value = ServiceManager.class, isInAndroidSdk = false)
    public static class Services extends ShadowServiceManager {
        /**
         * Static, so one registration is seen by every lookup in a test; reset empties it before
         * the next test.
         */
        static final Map<String, IBinder> added = new HashMap<>();

        /**
         * Replaces the real registration so that phone() can publish stats under "batterystats"
         * and the screens find it by that name.
         */
        @Implementation
        protected static void addService(String name, IBinder service) {
            added.put(name, service);
        }

        /**
         * A name registered here wins; any other name falls through to Robolectric's own service
         * table, so the usual system services keep working.
         */
        @Implementation
        protected static IBinder getService(String name) {
            return added.containsKey(name) ? added.get(name) : ShadowServiceManager.getService(name);
        }

        /**
         * Both the local map and the parent's table are cleared, so a binder added in one test is
         * never found in the next.
         */
        @Resetter
        public static void reset() {
            added.clear();
            ShadowServiceManager.reset();
        }
    }

    /**
     * The phone's package manager: a force-stopped package reads as stopped (FLAG_STOPPED), and the
     * components of the packages in refused can't be changed, as for an app without
     * CHANGE_COMPONENT_ENABLED_STATE.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Packages extends ShadowApplicationPackageManager {
        /**
         * Package names whose components tests make unchangeable;
         * autoStartListsUserAppsWithReceiversAndTogglesThem fills it and clears it again in
         * mid-test.
         */
        static final Set<String> refused = new HashSet<>();

        /**
         * The stopped flag is computed on every call from the activity manager's force-stop
         * record, so a package closed during a test reads as stopped without touching its
         * installed info.
         */
        @Implementation
        protected ApplicationInfo getApplicationInfo(String packageName, int flags)
                throws PackageManager.NameNotFoundException {
            ApplicationInfo info = super.getApplicationInfo(packageName, flags);
            if (stopped(packageName)) {
                info.flags |= ApplicationInfo.FLAG_STOPPED;
            }
            return info;
        }

        /**
         * Throws before delegating, so a refused change leaves the stored enabled state exactly as
         * it was.
         */
        @Implementation
        protected void setComponentEnabledSetting(ComponentName component, int state, int flags) {
            if (refused.contains(component.getPackageName())) {
                throw new SecurityException("CHANGE_COMPONENT_ENABLED_STATE");
            }
            super.setComponentEnabledSetting(component, state, flags);
        }

        /**
         * The parent reset is also needed because Robolectric only runs this shadow's resetter in
         * place of the parent's.
         */
        @Resetter
        public static void reset() {
            refused.clear();
            ShadowApplicationPackageManager.reset();
        }
    }

    // Uids at or above 10000, the range Android gives to apps; phone() and the battery figures are
    // keyed by them.
    static final int GAME = 10061, MAIL = 10062, SETTINGS = 10063, NOTES = 10064;
    // Filled per uid by phone() and published as the "batterystats" service; a test may change a
    // uid's figures and press refresh to reload them.
    final BatteryStatsStandIn stats = new BatteryStatsStandIn();
    // Background loads wait here until load() runs them, so a test can see the screen in its
    // loading state first.
    final PausedExecutorService tasks = new PausedExecutorService();
    final PackageManager pm = app().getPackageManager();

    /** Force-stopped for any user, however it was asked for. */
    static boolean stopped(String pkg) {
        // Reads Robolectric's private record, a map from user id to force-stopped package names,
        // by reflection. Every user's set is scanned, so a stop for any user counts.
        Map<Integer, Set<String>> users = ReflectionHelpers.getStaticField(ShadowActivityManager.class,
                "forceStoppedPackages");
        for (Set<String> packages : users.values()) {
            if (packages.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    // Registers a package with Robolectric's package manager and returns the ApplicationInfo built
    // here, so a caller can still adjust it, as phone() does for Game.
    static ApplicationInfo install(String pkg, String label, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        // A path under /data/app that no file backs; only Game gets a real file, in phone().
        info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(app().getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    // Registers a broadcast receiver, one intent filter for each action given, and returns its
    // component for later enabled-state checks.
    static ComponentName receiver(String pkg, String name, String... actions) {
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = pkg;
        receiver.name = name;
        // The package must already be installed, so tests call this after phone() has run; the
        // receiver shares that package's application info.
        receiver.applicationInfo = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo;
        shadowOf(app().getPackageManager()).addOrUpdateReceiver(receiver);
        ComponentName component = new ComponentName(pkg, name);
        for (String action : actions) {
            shadowOf(app().getPackageManager()).addIntentFilterForReceiver(component, new IntentFilter(action));
        }
        return component;
    }

    // Runs before each test and builds the phone every test sees: four apps, their battery
    // figures, the battery service, the paused task executor and one preference.
    @Before
    public void phone() throws Exception {
        ApplicationInfo game = install("com.example.game", "Game", GAME, 0);
        // The apk gets a real temporary file of 1,101,004 bytes. That is just under 1.05 ×
        // 1,048,576, so the details test's "APK size: 1.04 MB" requires the size to be cut to two
        // places, not rounded.
        game.publicSourceDir = File.createTempFile("game", ".apk").getPath();
        try (RandomAccessFile apk = new RandomAccessFile(game.publicSourceDir, "rw")) {
            apk.setLength(1101004);
        }
        install("com.example.mail", "Mail", MAIL, 0);
        install("com.android.settings", "Settings", SETTINGS, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.notes", "Notes", NOTES, ApplicationInfo.FLAG_STOPPED);
        // Use since the last charge; at 0.1 mA for CPU, wakelock and Wi-Fi (125 bytes a ms) alike the
        // shares are 70, 19.8, 10 and 0.2 %.
        stats.setUid(GAME, "com.example.game", 40000, 20000, 12, 5000, 1000000, 250000);
        // Game's figures give 40,000 + 20,000 ms plus (1,000,000 + 250,000) / 125 = 10,000 ms,
        // 70,000 in all. With 19,800, 10,000 and 200 the total is 100,000, so the shares come out
        // as the stated percentages.
        stats.setUid(MAIL, "com.example.mail", 19800, 0, 0, 0, 0, 0);
        stats.setUid(SETTINGS, "com.android.settings", 10000, 0, 0, 0, 0, 0);
        stats.setUid(NOTES, "com.example.notes", 200, 0, 0, 0, 0, 0);
        // Must come before any screen opens, since the battery list looks the service up by this
        // name.
        ServiceManager.addService("batterystats", stats);
        // From here on AsyncTasks only queue on tasks and run when load() calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Set to false before launch; the tests expect the main screen to open with nothing else
        // in front of it.
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
    }

    /** Tab 1 of the main screen, opened from the launcher. */
    static AppPowerManageActivity apps() {
        // The 2000 ms idle lets launch finish before the next started activity is taken; the cast
        // requires that activity to be MainTabActivity.
        AppDriver.launch();
        AppDriver.idle(2000);
        return (AppPowerManageActivity) AppDriver.tab((MainTabActivity) AppDriver.next(), 1);
    }

    /** Lets the background loads finish and the screen lay out. */
    void load() {
        // Running the queued tasks alone is not enough: the idle then lets the results reach the
        // views and the lists lay out.
        tasks.runAll();
        AppDriver.idle(100);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown row whose view textId shows text. */
    static View row(ListView list, int textId, String text) {
        // Idles first so a list changed by an earlier click has laid out its rows again before
        // they are searched.
        AppDriver.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), textId).equals(text)) {
                return list.getChildAt(i);
            }
        }
        // Only laid-out rows are searched, so a row scrolled off screen counts as not shown.
        throw new AssertionError(text + " not shown");
    }

    static List<String> texts(ListView list, int textId) {
        AppDriver.idle(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), textId));
        }
        return texts;
    }

    static AlertDialog tap(ListView list, int position) {
        AppDriver.idle(100);
        // The position is passed both as the position and as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        // Returns the newest dialog shown anywhere, so if the tap opens none this is an earlier
        // dialog, or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a row of the battery list and one of the dialog's buttons. */
    static void choose(ListView list, int position, int button) {
        tap(list, position).getButton(button).performClick();
        AppDriver.idle(100);
    }

    static void assertSelected(View apps, int tab) {
        // Tab indexes 0, 1 and 2 map to the views text2, text3 and text4, which are also the tabs
        // that tests click.
        int[] ids = {R.id.text2, R.id.text3, R.id.text4};
        for (int i = 0; i < ids.length; i++) {
            TextView text = apps.findViewById(ids[i]);
            // The selected tab is pure red text on the select background; each of the others must
            // use the text_black colour and the plain background.
            assertEquals(i == tab ? 0xffff0000 : app().getColor(R.color.text_black), text.getCurrentTextColor());
            assertEquals(i == tab ? R.drawable.traffic_select_tab_bg : R.drawable.traffic_tab_bg,
                    shadowOf(text.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void tabTextsAndSwipesShowTheThreePages() {
        AppPowerManageActivity apps = apps();
        View root = apps.getWindow().getDecorView();
        ViewPager pager = apps.findViewById(R.id.pager);
        assertSelected(root, 0);
        assertTrue(apps.findViewById(R.id.battery_switcher).isShown());

        apps.findViewById(R.id.text4).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertSelected(root, 2);
        AppDriver.idle(1000);
        assertTrue(apps.findViewById(R.id.white_listview).isShown());

        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        AppDriver.idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertSelected(root, 1);
        assertTrue(apps.findViewById(R.id.powerup_listview).isShown());
    }

    @Test
    public void batteryListShowsEachAppsShareFromTheBatteryStatistics() {
        AppPowerManageActivity apps = apps();
        ViewSwitcher switcher = apps.findViewById(R.id.battery_switcher);
        Button refresh = apps.findViewById(R.id.refresh_btn);
        assertEquals(1, switcher.getDisplayedChild());
        assertFalse(refresh.isEnabled());
        load();
        assertEquals(0, switcher.getDisplayedChild());
        assertTrue(refresh.isEnabled());
        ListView list = apps.findViewById(R.id.battery_listview);
        assertEquals(Arrays.asList("Game", "Mail", "Settings", "Notes"), texts(list, R.id.info));
        assertEquals(Arrays.asList("70.0%", "19.8%", "10.0%", "< 1%"), texts(list, R.id.percent));
        assertEquals(Arrays.asList("Running", "Running", "Running", "Closed"), texts(list, R.id.app_state));
        assertEquals(19, ((ProgressBar) list.getChildAt(1).findViewById(R.id.prob)).getProgress());

        stats.setUid(NOTES, "com.example.notes", 99800, 0, 0, 0, 0, 0);
        refresh.performClick();
        assertEquals(1, switcher.getDisplayedChild());
        load();
        assertEquals(Arrays.asList("Notes", "Game", "Mail", "Settings"), texts(list, R.id.info));
        assertEquals("50.0%", text(list.getChildAt(0), R.id.percent));
    }

    @Test
    public void aTappedRowOffersCloseDetailsAndWhitelist() {
        AppPowerManageActivity apps = apps();
        load();
        ListView list = apps.findViewById(R.id.battery_listview);
        AlertDialog dialog = tap(list, 1);
        assertEquals("Mail", shadowOf(dialog).getTitle().toString());
        assertEquals(5, list.getCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        assertEquals(Arrays.asList("Running", "Closed", "Running", "Closed"), texts(list, R.id.app_state));

        choose(list, 0, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new WhiteListStore(app()).isWhite("com.example.game"));
        assertTrue(ShadowToast.showedCustomToast("Game added to the whitelist", R.id.textView_toast));

        choose(list, 0, AlertDialog.BUTTON_NEUTRAL);
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.game", details.getStringExtra("pkgName"));
        assertEquals(40000, details.getLongExtra("cpu", 0));

        tap(list, 2).cancel();
        AppDriver.idle(100);
        assertEquals(Arrays.asList("Game", "Mail", "Settings", "Notes"), texts(list, R.id.info));
    }

    @Test
    public void detailsShowTheFiguresOpenTheSystemPageAndCloseTheApp() {
        AppPowerManageActivity apps = apps();
        load();
        choose(apps.findViewById(R.id.battery_listview), 0, AlertDialog.BUTTON_NEUTRAL);
        DetailInfoActivity details = (DetailInfoActivity) AppDriver.next();
        View root = details.getWindow().getDecorView();
        assertEquals("Game", text(root, R.id.app_textView));
        assertEquals("Battery use: 70.0%", text(root, R.id.percent_textView));
        assertEquals(Arrays.asList("CPU time: 40.0 s", "Wakelock time: 20.0 s", "Wake-ups: 12 times",
                "APK size: 1.04 MB", "Sensors: 5.0 s"), texts(details.findViewById(R.id.listview), R.id.textView));

        details.findViewById(R.id.btn_detail_app).performClick();
        Intent system = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:com.example.game", system.getDataString());

        Button close = details.findViewById(R.id.btn_close_app);
        assertTrue(close.isEnabled());
        close.performClick();
        assertTrue(stopped("com.example.game"));
        assertEquals("Already closed", close.getText().toString());
        assertFalse(close.isEnabled());

        // A system app can't be closed; a stopped user app (Notes) can, until it is.
        shadowOf(pm).getInternalMutablePackageInfo("com.example.mail").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // Mail's installed info now carries FLAG_SYSTEM, so its close button must start disabled,
        // although Mail was never stopped.
        choose(apps.findViewById(R.id.battery_listview), 1, AlertDialog.BUTTON_NEUTRAL);
        close = AppDriver.next().findViewById(R.id.btn_close_app);
        assertEquals("Already closed", close.getText().toString());
        assertFalse(close.isEnabled());
        // Notes carries FLAG_STOPPED from install, yet its close button starts enabled; one click
        // must then disable it.
        choose(apps.findViewById(R.id.battery_listview), 3, AlertDialog.BUTTON_NEUTRAL);
        close = AppDriver.next().findViewById(R.id.btn_close_app);
        assertTrue(close.isEnabled());
        close.performClick();
        assertFalse(close.isEnabled());
    }

    @Test
    public void closingGoesThroughTheRootServiceElseKillsAndForceStops() {
        AppPowerManageActivity apps = apps();
        load();
        ListView list = apps.findViewById(R.id.battery_listview);
        ActivityManager am = app().getSystemService(ActivityManager.class);
        choose(list, 0, AlertDialog.BUTTON_POSITIVE);
        assertTrue(stopped("com.example.game"));
        assertNull(shadowOf(am).getBackgroundPackage());

        RootShell.stopRootService();
        choose(list, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.mail"));

        ShadowProcess.setUid(Process.SYSTEM_UID);
        choose(list, 2, AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(am).isPackageForceStopped("com.android.settings"));
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void autoStartListsUserAppsWithReceiversAndTogglesThem() {
        ComponentName boot = receiver("com.example.game", "com.example.game.Boot", Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_SCREEN_OFF);
        ComponentName net = receiver("com.example.mail", "com.example.mail.Net", ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is disabled before the screen opens, so Mail's row must start as Blocked.
        pm.setComponentEnabledSetting(net, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        receiver("com.android.settings", "com.android.settings.Boot", Intent.ACTION_BOOT_COMPLETED);
        ComponentName time = receiver("com.example.notes", "com.example.notes.Time", Intent.ACTION_TIME_CHANGED);
        Packages.refused.add("com.example.notes");
        AppPowerManageActivity apps = apps();
        apps.findViewById(R.id.text3).performClick();
        ListView list = apps.findViewById(R.id.powerup_listview);
        assertEquals(Arrays.asList("Allowed", "Allowed", "Blocked"), texts(list, R.id.control_btn));
        assertEquals(new HashSet<>(Arrays.asList("Game", "Notes", "Mail")), new HashSet<>(texts(list, R.id.powerup_app_name)));
        assertEquals("Mail", text(list.getChildAt(2), R.id.powerup_app_name));
        assertEquals("Starts in the background", text(list.getChildAt(0), R.id.start_method));

        Button game = row(list, R.id.powerup_app_name, "Game").findViewById(R.id.control_btn);
        game.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
        assertEquals("Blocked", game.getText().toString());
        Button mail = row(list, R.id.powerup_app_name, "Mail").findViewById(R.id.control_btn);
        mail.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(net));
        assertEquals("Allowed", mail.getText().toString());

        Button notes = row(list, R.id.powerup_app_name, "Notes").findViewById(R.id.control_btn);
        notes.performClick();
        // A refused change shows this toast and leaves the label as it was, because Packages threw
        // before storing anything.
        assertEquals("Could not change the auto-start state", ShadowToast.getTextOfLatestToast());
        assertEquals("Allowed", notes.getText().toString());
        // Once the change is allowed, the same tap blocks the app.
        Packages.refused.clear();
        notes.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(time));
        assertEquals("Blocked", notes.getText().toString());
    }

    @Test
    public void whitelistRowsAreRemovableAndReloadAfterThePicker() {
        WhiteListStore store = new WhiteListStore(app());
        store.addToWhiteList("com.example.mail");
        store.addToWhiteList("com.example.gone");
        AppPowerManageActivity apps = apps();
        apps.findViewById(R.id.text4).performClick();
        AppDriver.idle(1000);
        ListView list = apps.findViewById(R.id.white_listview);
        assertEquals(new HashSet<>(Arrays.asList("Mail", "com.example.gone")), new HashSet<>(texts(list, R.id.info)));

        row(list, R.id.info, "com.example.gone").findViewById(R.id.remove_btn).performClick();
        assertFalse(store.isWhite("com.example.gone"));
        assertEquals(Arrays.asList("Mail"), texts(list, R.id.info));

        apps.findViewById(R.id.add_white_btn).performClick();
        AddWhiteListActivity picker = (AddWhiteListActivity) AppDriver.next();
        ListView apks = picker.findViewById(R.id.whitelist_app_listview);
        row(apks, R.id.add_app_name, "Game").findViewById(R.id.add_checkBox).performClick();
        picker.finish();
        MainTabActivity main = (MainTabActivity) apps.getParent();
        // The main activity's own Instrumentation drives pause and resume, so the tab activity
        // gets the same lifecycle calls as when the picker closes.
        Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertEquals(new HashSet<>(Arrays.asList("Game", "Mail")), new HashSet<>(texts(list, R.id.info)));
    }

    @Test
    public void pickerOffersTheUserAppsTickedWhenWhiteListed() {
        new WhiteListStore(app()).addToWhiteList("com.example.mail");
        AppPowerManageActivity apps = apps();
        apps.findViewById(R.id.text4).performClick();
        AppDriver.idle(1000);
        apps.findViewById(R.id.add_white_btn).performClick();
        AddWhiteListActivity picker = (AddWhiteListActivity) AppDriver.next();
        ListView list = picker.findViewById(R.id.whitelist_app_listview);
        assertEquals(Arrays.asList("Game", "Mail", "Notes"), texts(list, R.id.add_app_name));
        assertEquals(Arrays.asList("Not added", "Added", "Not added"), texts(list, R.id.add_app_state));
        CheckBox mail = list.getChildAt(1).findViewById(R.id.add_checkBox);
        assertTrue(mail.isChecked());

        mail.performClick();
        assertFalse(new WhiteListStore(app()).isWhite("com.example.mail"));
        assertFalse(mail.isChecked());
        CheckBox notes = list.getChildAt(2).findViewById(R.id.add_checkBox);
        notes.performClick();
        assertTrue(new WhiteListStore(app()).isWhite("com.example.notes"));
        assertEquals(Arrays.asList("Not added", "Not added", "Added"), texts(list, R.id.add_app_state));
    }

    /** The phone runs these apps; the two newest tasks are the launcher's and the music app's. */
    void running() {
        // Music is installed only for the cleaning tests and is kept because it owns one of the
        // two newest tasks.
        install("com.example.music", "Music", 10065, 0);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[] {"com.example.game", "com.example.mail", "com.example.notes",
                "com.android.settings", "com.example.music", app().getPackageName()}) {
            // The process name equals the package, and each process lists just its own package.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 0, new String[] {pkg}));
        }
        ActivityManager am = app().getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(processes);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // Mail is in the third task, outside the two newest, so it stays cleanable.
        for (String pkg : new String[] {"com.android.launcher3", "com.example.music", "com.example.mail"}) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(pkg, pkg + ".Main");
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
        // Notes is whitelisted and so must survive cleaning although it is running.
        new WhiteListStore(app()).addToWhiteList("com.example.notes");
    }

    @Test
    public void shortcutAnimatesThenCleansTheCleanableRunningApps() {
        running();
        ShortcutHelper.createShortcut(app());
        // Taken as the first broadcast sent, so nothing may broadcast before createShortcut.
        Intent install = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Bounds are set as a launcher sets them when starting an app from its icon; this is a 96
        // by 96 box.
        shortcut.setSourceBounds(new Rect(100, 300, 196, 396));
        // With the choreographer paused, animations only advance when AppDriver.idle moves the
        // clock, so the animation timings are checked step by step.
        ShadowChoreographer.setPaused(true);
        ShortcutActivity clean = (ShortcutActivity) AppDriver.open(shortcut);
        AppDriver.idle(0);
        assertTrue(clean.findViewById(R.id.shortcut_layout).getAnimation() instanceof ScaleAnimation);
        // At 500 ms the scale animation has given way to the rotating ring.
        AppDriver.idle(500);
        assertTrue(clean.findViewById(R.id.widget_img_cycle).getAnimation() instanceof RotateAnimation);
        AppDriver.idle(500);
        assertFalse(clean.isFinishing());
        // The activity finishes only between 1000 and 1500 ms, and by then the cleaning has run.
        AppDriver.idle(500);
        assertTrue(clean.isFinishing());
        assertTrue(stopped("com.example.game"));
        assertTrue(stopped("com.example.mail"));
        for (String kept : new String[] {"com.example.music", "com.example.notes",
                "com.android.settings", app().getPackageName()}) {
            assertFalse(kept, stopped(kept));
        }
        assertTrue(ShadowToast.showedCustomToast("Background apps cleaned", R.id.textView_toast));
    }

    @Test
    public void widgetCleansAfterItsAnimationAndWithoutBoundsOnlyCloses() {
        running();
        Intent widget = new Intent(app(), WidgetCleanActivity.class);
        assertTrue(AppDriver.open(widget).isFinishing());
        AppDriver.idle(2000);
        assertFalse(stopped("com.example.game"));

        widget.setSourceBounds(new Rect(100, 300, 196, 396));
        WidgetCleanActivity clean = (WidgetCleanActivity) AppDriver.open(widget);
        AppDriver.idle(1500);
        assertTrue(clean.isFinishing());
        assertTrue(stopped("com.example.game"));
        assertFalse(stopped("com.example.notes"));
        assertTrue(ShadowToast.showedCustomToast("Background apps cleaned", R.id.textView_toast));
    }
}
