/*
 * Holds the single IRootService in a static field guarded by the class lock. init creates it once,
 * stopRootService asks it to quit and clears it, and the command helpers read it through
 * getRootService, so they see whatever state the last init or stop left.
 */
package cn.dradaria.powermanage.root;

import android.os.HandlerThread;
import android.os.Process;
import android.os.RemoteException;

import cn.dradaria.powermanage.service.RootService;

/**
 * App side of the root service. init() creates RootService on a thread of its own that runs its
 * Looper; getRootService() is null until then and again after stopRootService().
 */
public final class RootShell {
    private static IRootService rootService = null;

    public static synchronized void init() {
        if (rootService == null) {
            HandlerThread thread = new HandlerThread("RootService");
            thread.start();
            // The thread is not stored here; only its Looper is handed to RootService.
            rootService = IRootService.Stub.asInterface(new RootService(thread.getLooper()));
        }
    }

    public static synchronized void stopRootService() {
        if (rootService != null) {
            try {
                rootService.quit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Cleared even when quit throws, so a later init starts a new service.
            rootService = null;
        }
    }

    public static synchronized IRootService getRootService() {
        return rootService;
    }

    /**
     * Runs the command through the root service and returns its result; false without a service.
     */
    public static boolean checkAllowed(String cmd) {
        // Read once into a local, so a concurrent stopRootService cannot clear it between the null
        // check and the call.
        IRootService service = getRootService();
        if (service == null) {
            return false;
        }
        try {
            return service.execShellCmd(cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike checkAllowed this has no null check, so init must have run first; a RemoteException
     * is only logged.
     */
    public static void forceStopPackage(String pkgName) {
        try {
            getRootService().stopPackage(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when this process itself runs as the system uid.
     */
    public static boolean isRootUid() {
        return Process.myUid() == Process.SYSTEM_UID;
    }
}
