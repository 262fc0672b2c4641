/*
 * Robolectric tests of the start-up paths: a first run that fills the white list and shows the
 * guide, a later run that skips the guide, an older installed package that triggers an uninstall
 * request, and the main screen's tabs and services. Each test drives the app through AppDriver. It
 * then checks preferences and the activities, services and broadcasts recorded by Robolectric's
 * shadows.
 */
package cn.dradaria.powermanage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.support.v4.view.ViewPager;
import android.text.SpannedString;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.powermanage.appmanage.AppPowerManageActivity;
import cn.dradaria.powermanage.appmanage.WhiteListStore;
import cn.dradaria.powermanage.maininfo.MainInfoSettingActivity;
import cn.dradaria.powermanage.maininfo.MainService;
import cn.dradaria.powermanage.maininfo.PowerMainInfoActivity;
import cn.dradaria.powermanage.maininfo.StatusBarService;
import cn.dradaria.powermanage.netmanage.NetTrafficActivity;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests share the app's preferences file and RootShell's static service within a run, so each test
 * sets the first-run flag it needs before launching.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Registers a package with the shadow PackageManager. A non-null permission adds one service
     * guarded by it, the way an input method's service is guarded by BIND_INPUT_METHOD. The
     * PackageInfo is returned so the caller can set more fields, such as the label.
     */
    static PackageInfo install(String packageName, String servicePermission) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        if (servicePermission != null) {
            ServiceInfo service = new ServiceInfo();
            service.packageName = packageName;
            service.name = packageName + ".Service";
            service.permission = servicePermission;
            service.applicationInfo = info.applicationInfo;
            info.services = new ServiceInfo[] {service};
        }
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void firstRunWhiteListsThenGuidesToTheMainScreen() {
        // Three packages are installed: one under the app's own cn.dradaria prefix, one input
        // method, and one plain app. Only the first two are expected on the white list.
        install("cn.dradaria.plugin", null);
        install("com.example.keyboard", Manifest.permission.BIND_INPUT_METHOD).applicationInfo.nonLocalizedLabel =
                new SpannedString("Keyboard");
        install("com.example.game", null);

        assertTrue(AppDriver.launch() instanceof WelcomeActivity);
        // 2000 ms lets the welcome screen's delayed work finish, which includes the first-run
        // setup checked below.
        AppDriver.idle(2000);
        // 30 is the quota the first run stores. Reading the default 0 instead would show that the
        // setup never ran.
        assertEquals(30f, PreferenceHelper.getFloat(app(), "MsgTrafficQotaValue", 0f), 0f);
        assertTrue(new WhiteListStore(app()).isWhite("cn.dradaria.plugin"));
        assertTrue(new WhiteListStore(app()).isWhite("com.example.keyboard"));
        assertFalse(new WhiteListStore(app()).isWhite("com.example.game"));

        GuideActivity guide = (GuideActivity) AppDriver.next();
        Button button = guide.findViewById(R.id.button_start_app);
        ViewPager pager = guide.findViewById(R.id.guide_welcome_viewpager);
        // The guide has three pages. The button reads skip on the middle page and start on the
        // last one.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(app().getString(R.string.guide_app_skip), button.getText().toString());
        pager.setCurrentItem(2);
        assertEquals(app().getString(R.string.guide_app_start), button.getText().toString());

        button.performClick();
        assertTrue(guide.isFinishing());
        // The flag is read with a default of true, so false proves that the click stored it.
        assertFalse(PreferenceHelper.getBoolean(app(), "nubiapower_first_pref", true));
        MainTabActivity main = (MainTabActivity) AppDriver.next();
        // Tab 0, the power info screen, is the one shown on arrival.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PowerMainInfoActivity);
    }

    @Test
    public void laterRunGoesStraightToTheMainScreen() {
        // Storing false beforehand makes this launch a later run.
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
        Activity welcome = AppDriver.launch();
        AppDriver.idle(2000);
        // The welcome screen finishes itself, and the main screen follows with no guide in
        // between.
        assertTrue(welcome.isFinishing());
        assertTrue(AppDriver.next() instanceof MainTabActivity);
    }

    @Test
    public void oldVersionInstalledAsksForItsUninstall() {
        // An installed old package makes launch show the uninstall toast at once, and after the
        // delay ask to start a delete of that package.
        install("com.nubia.powermanage", null);
        AppDriver.launch();
        assertEquals(app().getString(R.string.uninstall_old_nubia_powermanage_app), ShadowToast.getTextOfLatestToast());
        AppDriver.idle(2000);
        Intent uninstall = shadowOf(app()).getNextStartedActivity();
        // ACTION_DELETE with a package: URI is the platform's uninstall request. It has no
        // component, so it is read straight from the shadow rather than through AppDriver.next.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.nubia.powermanage", uninstall.getDataString());
    }

    @Test
    public void mainScreenShowsEachTabAndStartsItsServices() {
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
        AppDriver.launch();
        AppDriver.idle(2000);
        MainTabActivity main = (MainTabActivity) AppDriver.next();

        Class<?>[] tabs = {PowerMainInfoActivity.class, AppPowerManageActivity.class, NetTrafficActivity.class,
                MainInfoSettingActivity.class};
        TabWidget widget = main.getTabHost().getTabWidget();
        // Selecting tab i must colour its own title text_red and the next tab's title text_grave.
        // The (i + 1) % 4 index wraps from the last tab back to the first.
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(tabs[i].isInstance(AppDriver.tab(main, i)));
            TextView title = widget.getChildTabViewAt(i).findViewById(android.R.id.title);
            TextView other = widget.getChildTabViewAt((i + 1) % tabs.length).findViewById(android.R.id.title);
            assertEquals(app().getColor(R.color.text_red), title.getCurrentTextColor());
            assertEquals(app().getColor(R.color.text_grave), other.getCurrentTextColor());
        }

        List<String> started = new ArrayList<>();
        // Drains the shadow's queue of started services. Each call removes one intent, and the
        // loop stops at null.
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(StatusBarService.class.getName()));
        assertTrue(started.contains(MainService.class.getName()));
        // Exactly two services are started: the status bar service and the main service.
        assertEquals(2, started.size());
        // Start-up also creates the root service and sends the desktop shortcut broadcast.
        assertNotNull(RootShell.getRootService());
        boolean shortcut = false;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
        }
        assertTrue(shortcut);
        // Stopping the service clears RootShell's static reference, which the next line checks.
        RootShell.stopRootService();
        assertNull(RootShell.getRootService());
    }
}
