/*
 * Finds running apps that may be cleaned and passes them to ProcessKiller.killApp. Each lister
 * walks every installed application and keeps those with a running process whose name equals the
 * package name, dropping protected prefixes and this app itself. listCleanableApps yields bare
 * PackageEntry records for killing, and listAppItems yields AppInfo items with icon and label for
 * display. killCleanableApps also spares whitelisted packages and the two most recent tasks, then
 * reports how many candidates disappeared by comparing counts before and after.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import cn.dradaria.powermanage.appmanage.AppInfo;
import cn.dradaria.powermanage.appmanage.PackageEntry;
import cn.dradaria.powermanage.appmanage.ProcessKiller;
import cn.dradaria.powermanage.appmanage.WhiteListStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class AppCleanHelper {

    static {
        Pattern.compile("[0-9]++");
    }

    /**
     * Fetches the running process list afresh on every call and returns the first entry whose
     * process name exactly equals appName, or null if none does. Callers invoke it once per
     * installed app, so one pass over the apps makes one system query per app.
     */
    private static ActivityManager.RunningAppProcessInfo findRunningProcess(String appName, Context context) {
        Iterator<ActivityManager.RunningAppProcessInfo> processInfoIterator = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
        while (processInfoIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = processInfoIterator.next();
            if (processInfo.processName.equals(appName)) {
                return processInfo;
            }
        }
        return null;
    }

    /**
     * Prefix match against a fixed list of package names that cleaning must leave alone, and null
     * is never protected. Because startsWith is used, any name that merely begins with an entry
     * also matches, so "android.foo" and "systemx" both return true.
     */
    public static boolean isProtectedProcess(String name) {
        return name != null && (name.startsWith("com.google.process") || name.startsWith("com.android.phone") ||
                name.startsWith("com.android.bluetooth") || name.startsWith("android.process")
                || name.startsWith("system") || name.startsWith("com.android.inputmethod")
                || name.startsWith("com.android.alarmclock") || name.startsWith("com.nubia.alarmclock")
                || name.startsWith("com.android.launcher") || name.startsWith("com.android.browser")
                || name.startsWith("com.android.systemui") || name.startsWith("com.google.android")
                || name.startsWith("com.ztemt.launcher") || name.startsWith("com.nubia.launcher")
                || name.startsWith("com.reactor.livewallpaper.peachblossom")
                || name.startsWith("com.reactor.livewallpaper.fallingsakura")
                || name.startsWith("com.reactor.livewallpaper.snowflake")
                || name.startsWith("com.reactor.livewallpaper.clover")
                || name.startsWith("com.zte.mobile.MushroomDay")
                || name.startsWith("com.android.phasebeam") || name.startsWith("com.android.wallpaper")
                || name.startsWith("com.android.galaxy4") || name.startsWith("com.android.magicsmoke")
                || name.startsWith("com.android.musicvis") || name.startsWith("com.android.noisefield")
                || name.startsWith("com.android.wallpaper.holospiral") || name.startsWith("com.android.smspush")
                || name.startsWith("com.android.dolbymobileaudioeffect")
                || name.startsWith("com.android.settings") || name.startsWith("com.android.contacts")
                || name.startsWith("com.ztemt.apps") || name.startsWith("com.android.timemanager")
                || name.startsWith("com.android.deskclock")
                || name.startsWith("com.nubia.deskclock") || name.startsWith("com.android.nfc")
                || name.startsWith("com.android.keychain") || name.startsWith("com.qualcomm.services")
                || name.startsWith("android") || name.startsWith("com.qualcomm.qcrilmsgtunnel")
                || name.startsWith("com.ztemt.bleobj") || name.startsWith("com.ztemt.nfctag")
                || name.startsWith("com.ztemt.bluetoothtab") || name.startsWith("com.nubia.wifi.sharing")
                || name.startsWith("com.calendar.UI") || name.startsWith("com.moji.mjweather")
                || name.startsWith("com.android.calendar2") || name.startsWith("sina.mobile.tianqitong")
                || name.startsWith("com.zdworks.android.zdclock") || name.startsWith("cn.etouch.ecalendar")
                || name.startsWith("com.qihoo360.mobilesafe") || name.startsWith("com.android.v5light")
                || name.startsWith("com.nubia.v5light") || name.startsWith("com.android.strengthenmusic")
                || name.startsWith("com.nubia.quicinc.fmradio") || name.startsWith("com.nubia.control")
                || name.startsWith("com.uei.quicksetsdk.zte") || name.startsWith("com.redbend.vdmc")
                || name.startsWith("com.nubia.soundrecorder") || name.startsWith("com.qualcomm.wfd")
                || name.startsWith("com.ztemt.notepad") || name.startsWith("com.android.providers.calendar")
                || name.startsWith("com.nubia.music.widget") || name.startsWith("com.mtk.service.MainService")
                || name.startsWith("com.mtk.service.NotificationService")
                || name.startsWith("cn.dradaria.btcompanion") || name.startsWith("cn.dradaria.bleobj.BleService")
                || name.startsWith("cn.dradaria.advanced")
                || name.startsWith("cn.dradaria.launcher") || name.startsWith("cn.dradaria.notepad.preset")
                || name.startsWith("cn.dradaria.deskclock.preset") || name.startsWith("cn.dradaria.control")
                || name.startsWith("cn.dradaria.systemupdate") || name.startsWith("cn.dradaria.bleobj")
                || name.startsWith("cn.dradaria.nfctag") || name.startsWith("cn.dradaria.v5light.preset")
                || name.startsWith("cn.dradaria.calendar.preset") || name.startsWith("cn.dradaria.soundrecorder.preset")
                || name.startsWith("cn.dradaria.quicinc.fmradio") || name.startsWith("cn.dradaria.music.preset")
                || name.startsWith("cn.dradaria.security") || name.startsWith("cn.dradaria.clock.widget.preset")
        );
    }

    /**
     * Builds the kill candidates as raw PackageEntry objects that hold only the package name,
     * using the same filter as listAppItems.
     */
    private static ArrayList listCleanableApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList packages = new ArrayList();
        // GET_UNINSTALLED_PACKAGES also returns apps uninstalled with their data kept, but those
        // pass the filter only if a process with their name is running.
        List apps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        String selfPackageName = context.getPackageName();

        Iterator appIterator = apps.iterator();
        while (appIterator.hasNext()) {
            ApplicationInfo app = (ApplicationInfo) appIterator.next();
            ActivityManager.RunningAppProcessInfo processInfo = AppCleanHelper.findRunningProcess(app.packageName, context);
            // An app qualifies only when a process named exactly after its package is running. An
            // app running solely under other process names, such as one with a ":service" suffix,
            // is not found.
            if (processInfo != null && !isProtectedProcess(app.packageName) && !app.packageName.equals(selfPackageName)) {
                PackageEntry pkg = new PackageEntry();
                pkg.packageName = app.packageName;
                packages.add(pkg);
            }
        }
        // Empties the list from the package manager once the candidates are copied out, and the
        // returned list is a separate object.
        apps.clear();
        return packages;
    }

    /**
     * Display counterpart of listCleanableApps with the same filter, but each match becomes an
     * AppInfo with icon, label and package name. Whitelist and recent-task checks are not applied
     * here, so it can show apps that killCleanableApps would spare.
     */
    public static List listAppItems(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List appList = new ArrayList();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        String selfPackageName = context.getPackageName();
        Iterator appIterator = apps.iterator();

        while (appIterator.hasNext()) {
            ApplicationInfo app = (ApplicationInfo) appIterator.next();
            ActivityManager.RunningAppProcessInfo processInfo = AppCleanHelper.findRunningProcess(app.packageName, context);
            if (processInfo != null && !isProtectedProcess(app.packageName) && !app.packageName.equals(selfPackageName)) {
                AppInfo item = new AppInfo();
                // Icons and labels are loaded for each match, which makes this costlier than
                // listCleanableApps for the same apps.
                Drawable appIcon = packageManager.getApplicationIcon(app);
                item.setIcon(appIcon);
                item.setPackageName(app.packageName);
                item.setName(packageManager.getApplicationLabel(app).toString());
                appList.add(item);
            }
        }
        return appList;
    }

    /**
     * Kills the eligible candidates and returns the drop in candidate count, which is never
     * negative.
     */
    public static int killCleanableApps(Context context) {
        String selfPackageName = context.getPackageName();
        WhiteListStore whiteStore = new WhiteListStore(context);
        ArrayList cleanableApps = listCleanableApps(context);
        // The count before killing is also the result if anything in the try block throws.
        int count = cleanableApps.size();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // the two most recent tasks are spared
            List<String> topApps = new ArrayList();
            // getRunningTasks lists tasks most recent first, so the loop below takes the top
            // activity's package from at most the first two tasks. With only one task, only that
            // one is spared.
            List<ActivityManager.RunningTaskInfo> runningTaskList =
                    activityManager.getRunningTasks(Integer.MAX_VALUE);
            if (runningTaskList != null) {
                int taskCount = runningTaskList.size();
                for (int i = 0; i < 2 && i < taskCount; i++) {
                    topApps.add(runningTaskList.get(i).topActivity.getPackageName());
                }
            }

            Iterator itr = cleanableApps.iterator();
            while (itr.hasNext()) {
                PackageEntry pkg = (PackageEntry) itr.next();
                // A candidate is killed only if it has a name, is not this app, is not whitelisted
                // in WhiteListStore and is not one of the spared top packages.
                if (pkg.packageName != null &&
                        !pkg.packageName.equals(selfPackageName) && !whiteStore.isWhite(pkg.packageName) &&
                        !topApps.contains(pkg.packageName)) {
                    ProcessKiller.killApp(pkg.packageName, activityManager);
                }
            }
            // Re-scans the candidates after killing. For example, 6 before and 4 still running
            // gives 2 cleaned. Processes that start in the meantime can make the difference
            // negative: 6 before and 7 after gives -1, which the next check clamps to 0.
            count = count - countBackgroundApps(context);
            if (count < 0) {
                count = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return count;
    }


    /**
     * Counts the current candidates with the same filter as listCleanableApps, so whitelisted and
     * recent-task apps are included in this number.
     */
    public static int countBackgroundApps(Context context) {
        List topApps = new ArrayList();
        ArrayList cleanableApps = listCleanableApps(context);
        return cleanableApps.size();
    }
}
