/*
 * Static helpers that stop an app and query its install flags. killApp picks one of three paths.
 * With a root uid it calls ActivityManager.forceStopPackage by reflection; with a root service it
 * asks RootShell to force-stop; otherwise it kills background processes and also tries the
 * reflective call. Errors are printed, not thrown, so a caller such as CloseAppClickListener
 * checks isPackageStopped for the outcome.
 */
package cn.dradaria.powermanage.appmanage;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.dradaria.powermanage.root.RootShell;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProcessKiller {
	public static void killApp(String pkgName, ActivityManager am) {
        if (RootShell.isRootUid()) {
            forceStopByReflection(pkgName, am);
        } else {
            if (RootShell.getRootService() != null) {
                RootShell.forceStopPackage(pkgName);
            } else {
                try {
                    // An exception from either call lands in the catch below, so the reflective
                    // call is skipped if killBackgroundProcesses throws.
                    am.killBackgroundProcesses(pkgName);
                    forceStopByReflection(pkgName, am);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	/**
	 * True only when the package has FLAG_STOPPED; a null or unknown package gives false.
	 */
	public static boolean isPackageStopped(PackageManager packageManager, String pkg) {
        boolean stopped = false;
        if (pkg != null) {
            ApplicationInfo appInfo;
            try {
                appInfo = packageManager.getApplicationInfo(pkg, 0);
                if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0x0) {
                    stopped = true;
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return stopped;
    }
	
	/** True only when the package is installed with FLAG_SYSTEM; a null or unknown package gives false. */
	public static boolean isSystemApp(PackageManager packageManager, String pkg) {
        try {
            return pkg != null && (packageManager.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

	/**
	 * getDeclaredMethod only finds forceStopPackage if it is declared on am's exact runtime class.
	 * setAccessible allows a non-public method to be invoked, and each listed failure is printed
	 * and swallowed.
	 */
	private static void forceStopByReflection(String pkgName, ActivityManager am) {
        Class<?> clazz = am.getClass();
        try {
            Method forceStopMethod = clazz.getDeclaredMethod(
                    "forceStopPackage", String.class);
            forceStopMethod.setAccessible(true);
            forceStopMethod.invoke(am, pkgName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
