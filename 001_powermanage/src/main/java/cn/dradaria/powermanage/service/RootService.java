/*
 * Implements a Binder service that runs shell commands and force-stops packages for callers
 * holding a custom permission. Each guarded entry point first checks the calling uid through a
 * reflective ActivityManager call, and a denied call logs and returns false or nothing.
 * execShellCmd starts sh, writes the command followed by exit, drains the merged output and waits
 * for the shell to end. quit stops the Looper handed in at construction. Logging goes through
 * myLog, which is gated by a DEBUG copy taken from MyDebug.
 */
package cn.dradaria.powermanage.service;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import cn.dradaria.powermanage.debug.MyDebug;
import cn.dradaria.powermanage.root.IRootService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class RootService extends IRootService.Stub {
    public static final String TAG = "[NPM]RootService";
    /**
     * Copied once when the class initialises, so later changes to MyDebug.DEBUG do not reach this
     * field.
     */
    public static boolean DEBUG = MyDebug.DEBUG;

    private static final String ACCESS_ROOT_PERMISSION = "android.permission.ACCESS_NPROOT";

    /**
     * Looper supplied by the creator; quit() ends it, so the thread running that loop returns from
     * it.
     */
    private Looper myLooper;

    public static void myLog(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Logs every frame of the current call stack whatever DEBUG says.
     */
    public static void getStack() {
        for (StackTraceElement ste : new Throwable().getStackTrace()) {
            Log.d(TAG, " |---" + ste.toString());
        }
    }

    public static String getIds() {
        return "uid=" + android.os.Process.myUid() + ",pid=" + android.os.Process.myPid() + ",tid="
                        + android.os.Process.myTid();
    }
    public RootService(Looper looper) {
        myLog("construct RootService():" + getIds());
        myLooper = looper;
    }

    /**
     * True only when the Binder caller's uid equals SYSTEM_UID.
     */
    private boolean isSystemCalling() {
        int uid = Binder.getCallingUid();
        myLog("isSystemCalling():uid=" + uid);
        if (uid == android.os.Process.SYSTEM_UID) {
            return true;
        }
        return false;
    }

    /**
     * Binder.getCallingUid reports the caller only on the thread that is handling the incoming
     * transaction, so this must run there.
     */
    private boolean checkProcessPermission() {
        int uid = Binder.getCallingUid();
        myLog("checkProcessPermission():uid=" + uid);
        return checkUidPermission(ACCESS_ROOT_PERMISSION, uid);
    }

    private boolean checkUidPermission(String permission, int uid) {
        myLog("checkUidPermission():permission=" + permission + ",uid=" + uid);
        // Starts as denied, so any failure in lookup, invoke or unboxing ends in false.
        int result = PackageManager.PERMISSION_DENIED;
        try {
            // ActivityManager.checkUidPermission is hidden, so it is reached via reflection
            Class<?> amclazz = ActivityManager.class;
            Method checkuid = amclazz.getDeclaredMethod("checkUidPermission", String.class, int.class);
            result = (Integer) checkuid.invoke(null, permission, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        myLog("checkUidPermission uid = " + uid + " result = " + result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public boolean execShellCmd(String cmd) throws RemoteException {
        myLog("execShellCmd():cmd=" + cmd);
        if (!checkProcessPermission()) {
            myLog("execShellCmd access root permission deny");
            return false;
        }

        Process process = null;
        DataOutputStream os = null;
        try {
            // Merging stderr into stdout lets one drain loop empty both streams.
            process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            // Sending exit makes the shell end after the command, so the read loop reaches end of
            // stream and waitFor returns.
            os.writeBytes("exit\n");
            os.flush();
            // The output is read to its end, so a command that writes much cannot block the shell
            // on a full pipe.
            InputStream out = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (out.read(buffer) != -1) {
            }
            // The shell's exit status is not read, so true means the shell ran to its end, not
            // that the command itself succeeded.
            process.waitFor();
        } catch (Exception e) {
            myLog("execShellCmd exception!! = " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // Runs in finally on every path, including after an exception.
                process.destroy();
            }
        }
        return true;
    }

    @Override
    public void quit() throws RemoteException {
        // Callers without the permission are ignored without any log or error.
        if (checkProcessPermission()) {
            myLooper.quit();
            myLog("quit()");
        }
    }

    @Override
    public void stopPackage(String packageName) throws RemoteException {
        myLog("stopPackage():pkgName=" + packageName);
        if (!checkProcessPermission()) {
            myLog("stopPackage access root permission deny");
            return;
        }

        try {
            // The uid passed is this process's own uid, not the caller's.
            stopPackageLocked(packageName, android.os.Process.myUid());
        } catch (SecurityException e) {
            myLog("forceStopPackage SecurityException ");
        }
    }

    private void stopPackageLocked(String pkgName, int uid) {
        myLog("stopPackageLocked():pkgName=" + pkgName + ",uid=" + uid);

        try {
            // Gets the activity manager proxy from ActivityManagerNative.getDefault and calls
            // forceStopPackage on IActivityManager by reflection. Any failure is logged and
            // swallowed here, so the caller sees no error.
            Class<?> AMNClazz = Class.forName("android.app.ActivityManagerNative");
            Method getDefault = AMNClazz.getDeclaredMethod("getDefault");

            Object IAMObject = getDefault.invoke(null);

            Class<?> IAMClazz = Class.forName("android.app.IActivityManager");
            Method forceStopPackage = IAMClazz.getDeclaredMethod("forceStopPackage", String.class, int.class);
            forceStopPackage.invoke(IAMObject, pkgName, uid);

        } catch (Exception e) {
            myLog("stopPackageLocked() Exception...");
            e.printStackTrace();
        }
    }

    @Override
    public void enableAirplane(boolean enable) throws RemoteException {
    }

    @Override
    public void enableGps(boolean enable) throws RemoteException {
    }
}
