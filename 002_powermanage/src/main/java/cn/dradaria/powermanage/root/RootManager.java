/*
 * Lazily created singleton; its only check is static and delegates to RootShell.isRootUid, so
 * callers need not obtain the instance to use it.
 */
package cn.dradaria.powermanage.root;

/**
 * Singleton that tells whether root is available.
 */
public final class RootManager {
    private static RootManager instance;

    private RootManager() {
    }

    public static RootManager getInstance() {
        if (instance == null) {
            instance = new RootManager();
        }
        return instance;
    }

    /**
     * The system properties the callers set next are written from this process, so root is
     * available only when this process runs as the system uid.
     */
    public static boolean isRootAvailable() {
        return RootShell.isRootUid();
    }
}
