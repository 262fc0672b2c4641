/*
 * Flushes the firewall chains through FirewallUtil on every message it receives, whatever the
 * message's what or obj.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.netmanage.util.FirewallUtil;

final class NetCtrlHandler extends Handler {

    private NetCtrlActivity activity;

    NetCtrlHandler(NetCtrlActivity netCtrlActivity) {
        activity = netCtrlActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        FirewallUtil.flushChains();
    }

}
