/*
 * Picks how iptables commands can run, trying the in-process root service first so it wins over su
 * even when both would work. Each call probes again; nothing is cached.
 */
package cn.dradaria.powermanage.root;

import android.content.Context;

import cn.dradaria.powermanage.netmanage.util.FirewallUtil;
import cn.dradaria.powermanage.utils.LocalReflect;

/**
 * How iptables commands can be run: 1 through the root service, 2 through a su script, 3 not at
 * all.
 */
public final class IptablesChecker {
    public static int getIptablesStatus() {
        if (RootShell.getRootService() != null) {
            return 1;
        }
        // The su script needs a Context; this process's Application is taken from ActivityThread.
        Context context = (Context) LocalReflect.invokeMethod("android.app.ActivityThread",
                "currentApplication", null, new Class[0], new Object[0]);
        if (FirewallUtil.checkRootAccess(context, false)) {
            return 2;
        }
        return 3;
    }
}
