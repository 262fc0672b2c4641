/*
 * Builds lists of installed apps that hold the INTERNET permission, grouped by uid, and keeps them
 * in static caches. getInternetApps reads saved Wi-Fi and mobile allow lists from preferences,
 * marks each uid group with them, and caches the array until clearCachedApps. getAppTraffic builds
 * AppInfo entries filled with per-app receive and send figures from TrafficManager. It rebuilds
 * them only when the display locale changes or no list exists yet, and otherwise rereads the
 * figures in place. refreshAppTraffic asks TrafficManager to refresh a mode first and then
 * delegates to getAppTraffic.
 */
package cn.dradaria.powermanage.netmanage.traffic;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public final class AppTrafficList {

    /**
     * Locale seen on the previous getAppTraffic call. A change forces a rebuild because the stored
     * labels come from getApplicationLabel, which is resolved in the current locale.
     */
    private static Locale locale = null;
    private static AppTrafficList instance;
    /**
     * List of AppInfo built by getAppTraffic; callers only ever receive copies of it.
     */
    private static List appList = null;

    /**
     * Returns the cached array when present, so preference changes made after the first call are
     * not seen until clearCachedApps runs. Returns null if the package scan throws.
     */
    public static AppInfo[] getInternetApps(Context context) {
        if (cachedApps != null) {
            return cachedApps;
        }

        SharedPreferences prefs = context.getSharedPreferences("DroidWallPrefs", 0);
        String savedUids_wifi = prefs.getString("AllowedUidsWifi", "");
        String savedUids_3g = prefs.getString("AllowedUids3G", "");
        int selection_wifi[] = {};
        int selection_3g[] = {};
        int idx = 0;
        // The saved value is a '|'-separated uid list, parsed into an int array and sorted so the
        // binarySearch calls below work. For "10012|10005" the array becomes [10005, 10012]. A
        // token that fails to parse becomes -1 instead of aborting the scan.
        if (savedUids_wifi.length() > 0) {
            StringTokenizer tok = new StringTokenizer(savedUids_wifi, "|");
            selection_wifi = new int[tok.countTokens()];
            for (idx = 0; idx < selection_wifi.length; idx++) {
                String uid = tok.nextToken();
                if (!uid.equals("")) {
                    try {
                        selection_wifi[idx] = Integer.parseInt(uid);
                    } catch (Exception e) {
                        selection_wifi[idx] = -1;
                    }
                }
            }
            Arrays.sort(selection_wifi);
        }

        // Same parsing for the mobile allow list.
        if (savedUids_3g.length() > 0) {
            StringTokenizer tok = new StringTokenizer(savedUids_3g, "|");
            selection_3g = new int[tok.countTokens()];
            for (idx = 0; idx < selection_3g.length; idx++) {
                String uid = tok.nextToken();
                if (!uid.equals("")) {
                    try {
                        selection_3g[idx] = Integer.parseInt(uid);
                    } catch (Exception e) {
                        selection_3g[idx] = -1;
                    }
                }
            }
            Arrays.sort(selection_3g);
        }

        // Get list of all apps with INTERNET permission
        try {
            PackageManager pkgmanager = context.getPackageManager();
            List<ApplicationInfo> installed =
                    pkgmanager.getInstalledApplications(0);
            String name;
            HashMap<Integer, AppInfo> map = new HashMap<Integer, AppInfo>();
            AppInfo app;
            for (ApplicationInfo apinfo : installed) {
                // Packages sharing a uid land in one entry keyed by uid. A package is taken when
                // it has INTERNET or when its uid is already in the map, so a second package of a
                // shared uid is listed even without its own permission.
                app = map.get(apinfo.uid);
                if (app != null || pkgmanager.checkPermission(Manifest.permission.INTERNET, apinfo.packageName) == PackageManager.PERMISSION_GRANTED) {

                    name = pkgmanager.getApplicationLabel(apinfo).toString();
                    Drawable icon = pkgmanager.getApplicationIcon(apinfo);

                    if (app == null) {
                        app = new AppInfo();
                        app.uid = apinfo.uid;
                        // labels holds the display labels from getApplicationLabel, not package
                        // names.
                        app.labels = new String[]{name};
                        app.icon = icon;
                        map.put(apinfo.uid, app);
                    } else {
                        if (apinfo.packageName.compareTo("com.google.android.gsf") == 0) {
                            app = new AppInfo();
                            app.uid = apinfo.uid;
                            app.labels = new String[]{name};
                            app.icon = icon;
                            map.put(apinfo.uid, app);
                        }
                        // Collision! Shared uid
                        String[] temp = new String[app.labels.length + 1];
                        System.arraycopy(app.labels, 0, temp, 0, app.labels.length);
                        temp[app.labels.length] = name;
                        app.labels = temp;
                    }
                    // Check if this application is allowed

                    if (!app.wifiAllowed && Arrays.binarySearch(selection_wifi, app.uid) >= 0) {
                        // binarySearch returns a non-negative index only when the uid is in the
                        // sorted list. Once set, the flag stays true for later packages of the
                        // same uid.
                        app.wifiAllowed = true;
                    }
                    if (!app.mobileAllowed && Arrays.binarySearch(selection_3g, app.uid) >= 0) {
                        app.mobileAllowed = true;
                    }
                }
            }

            // Convert app map into an array
            cachedApps = new AppInfo[map.size()];
            // Copies the map values into cachedApps. The order follows HashMap iteration and is
            // not sorted by name or uid.
            idx = 0;
            for (AppInfo every : map.values()) {
                cachedApps[idx] = every;
                idx++;
            }
            return cachedApps;
        } catch (Exception e) {
            // The message is printed and null returned. cachedApps stays null when the failure
            // happens during the package scan, since it is only assigned after the loop.
            System.out.println(e.getMessage());
            return null;
        }
    }

    /**
     * 获取应用程序列表
     */
    public static List getAppTraffic(Context context, int period, int mode) {
        // Compares the current configuration locale with the stored one. The first call always
        // counts as a change.
        boolean localeChanged = false;
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
            localeChanged = true;
        } else {
            Locale newlocale = context.getResources().getConfiguration().locale;
            if (newlocale.equals(locale)) {
                localeChanged = false;
            } else {
                locale = newlocale;
                localeChanged = true;
            }
        }

        // Rebuild path. Each uid gets one AppInfo whose traffic figures come from the first
        // package seen for that uid. Later packages of the same uid only add their label.
        if (localeChanged == true || appList == null) {
            appList = new ArrayList();
            try {
                PackageManager pkgmanager = context.getPackageManager();
                List<ApplicationInfo> installed = pkgmanager.getInstalledApplications(0);
                String name;
                HashMap<Integer, AppInfo> map = new HashMap<Integer, AppInfo>();
                TrafficManager mgr = TrafficManager.getInstance(context);
                AppInfo mAppInfo;
                for (ApplicationInfo apinfo : installed) {
                    mAppInfo = map.get(apinfo.uid);
                    if (mAppInfo != null || pkgmanager.checkPermission(Manifest.permission.INTERNET, apinfo.packageName) == PackageManager.PERMISSION_GRANTED) {
                        if (mAppInfo == null) {
                            name = pkgmanager.getApplicationLabel(apinfo).toString();
                            Drawable icon = pkgmanager.getApplicationIcon(apinfo);
                            // Receive and send figures are looked up by package name for the given
                            // period and mode at build time.
                            mAppInfo = new AppInfo(apinfo.uid, name, apinfo.packageName, icon,
                                    mgr.getAppRx(apinfo.packageName, period, mode), mgr.getAppTx(apinfo.packageName, period, mode));
                            map.put(apinfo.uid, mAppInfo);
                        } else {
                            //UID相同的应用
                            String[] mPackageNames = new String[mAppInfo.labels.length + 1];
                            System.arraycopy(mAppInfo.labels, 0, mPackageNames, 0, mAppInfo.labels.length);
                            mPackageNames[mAppInfo.labels.length] = pkgmanager.getApplicationLabel(apinfo).toString();
                            mAppInfo.labels = mPackageNames;
                        }
                    }
                }
                // Entries are added only after the whole scan. If the scan throws, the exception
                // is swallowed and appList stays the empty new list.
                for (AppInfo every : map.values()) {
                    appList.add(every);
                }
            } catch (Exception e) {
            }
        } else {
            // Refresh path: names, icons and uids are kept from the last rebuild, and only the
            // figures are reread.
            TrafficManager mgr = TrafficManager.getInstance(context);
            for (int idx = 0; idx < appList.size(); idx++) {
                // The refresh path updates traffic values on the existing entries only. Mode 0
                // fills the mobile bytes, mode 1 the Wi-Fi bytes, and any other mode leaves the entries
                // unchanged.
                if (mode == 0) {
                    ((AppInfo) appList.get(idx)).receivedBytes = mgr.getAppRx(((AppInfo) appList.get(idx)).packageName, period, mode);
                    ((AppInfo) appList.get(idx)).sentBytes = mgr.getAppTx(((AppInfo) appList.get(idx)).packageName, period, mode);
                } else if (mode == 1) {
                    ((AppInfo) appList.get(idx)).wifiRx = mgr.getAppRx(((AppInfo) appList.get(idx)).packageName, period, mode);
                    ((AppInfo) appList.get(idx)).wifiTx = mgr.getAppTx(((AppInfo) appList.get(idx)).packageName, period, mode);
                }
            }
        }
        // Each caller gets its own list to sort: the mobile and Wi-Fi pages sort by different
        // figures.
        return new ArrayList(appList);
    }

    /**
     * 更新数据
     */
    public static List refreshAppTraffic(Context context, int period, int mode) {
        // The refresh for the mode runs before getAppTraffic reads per-app figures, so the order
        // of these two calls matters.
        TrafficManager mgr = TrafficManager.getInstance(context);
        mgr.refreshTraffic(mode);
        return getAppTraffic(context, period, mode);
    }

    /**
     * Lazily creates one instance. Every other member is static, so the instance carries no state
     * of its own.
     */
    public static AppTrafficList getInstance() {
        if (instance == null) {
            instance = new AppTrafficList();
        }
        return instance;
    }

    /**
     * Filled by getInternetApps and reset to null by clearCachedApps. getCachedApps returns it
     * without building it.
     */
    private static AppInfo[] cachedApps = null;

    public static AppInfo[] getCachedApps() {
        return cachedApps;
    }

    public static void clearCachedApps() {
        cachedApps = null;
    }

}
