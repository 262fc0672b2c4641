/*
 * Opens NetCtrlActivity from the NetTrafficActivity it was built with when its view is clicked,
 * but only when ActionThrottle.isRapidRepeat() returns false, so a quick second click starts
 * nothing.
 */
package cn.dradaria.powermanage.netmanage;

import android.content.Intent;
import android.view.View;

import cn.dradaria.powermanage.netmanage.ui.NetCtrlActivity;
import cn.dradaria.powermanage.utils.ActionThrottle;

final class NetCtrlClickListener implements View.OnClickListener {

    /**
     * The activity is both the Intent's context and the one that starts the new screen.
     */
    private NetTrafficActivity activity;

    NetCtrlClickListener(NetTrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 过滤短时间重复点击
        if (!ActionThrottle.isRapidRepeat()) {
            Intent i = new Intent(activity, NetCtrlActivity.class);
            activity.startActivity(i);
        }
    }
}
