/*
 * Whatever the message code, saves the allowed UID set through FirewallUtil with the activity's
 * context and then loads it back, in that order.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.netmanage.util.FirewallUtil;

/**
 * 功能：处理流量监控的事件处理
 */
final class NetCtrlRefreshHandler extends Handler {
    private NetCtrlActivity activity;

    NetCtrlRefreshHandler(NetCtrlActivity o) {
        activity = o;
    }


    @Override
    public final void handleMessage(Message msg) {
        FirewallUtil.saveAllowedUids(this.activity.context);
        FirewallUtil.loadAllowedUids(this.activity.context);
    }
}
