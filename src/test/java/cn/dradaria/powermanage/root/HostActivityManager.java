/*
 * Robolectric shadows for two activity-manager calls. UidPermission grants a permission to a uid
 * when any package the package manager lists for that uid holds it, and denies it otherwise.
 * Native hands out an IActivityManager proxy whose forceStopPackage is passed on to
 * ActivityManager.forceStopPackageAsUser, where a test can see Robolectric's record of the stop.
 */
package cn.dradaria.powermanage.root;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Proxy;

/**
 * The phone's activity manager as RootService asks it (robolectric.properties), where Robolectric
 * gives no answer: the hidden checkUidPermission answers from the package manager's check of the
 * uid's packages, and IActivityManager.forceStopPackage (through ActivityManagerNative) stops the
 * package in Robolectric's ActivityManager (shadowOf(am).isPackageForceStoppedAsUser).
 */
public class HostActivityManager {

    @Implements(ActivityManager.class)
    public static class UidPermission extends ShadowActivityManager {
        @Implementation
        protected static int checkUidPermission(String permission, int uid) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String[] packages = pm.getPackagesForUid(uid);
            // A uid with no packages gets an empty array and falls through to PERMISSION_DENIED;
            // one granted package is enough to grant.
            for (String pkg : packages == null ? new String[0] : packages) {
                if (pm.checkPermission(permission, pkg) == PackageManager.PERMISSION_GRANTED) {
                    return PackageManager.PERMISSION_GRANTED;
                }
            }
            return PackageManager.PERMISSION_DENIED;
        }
    }

    @Implements(className = "android.app.ActivityManagerNative", isInAndroidSdk = false)
    public static class Native {
        @Implementation
        protected static IActivityManager getDefault() {
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        // The arguments are read as package name and user id. Every other method,
                        // and forceStopPackage itself, returns null.
                        if (method.getName().equals("forceStopPackage")) {
                            RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)
                                    .forceStopPackageAsUser((String) args[0], (Integer) args[1]);
                        }
                        return null;
                    });
        }
    }
}
