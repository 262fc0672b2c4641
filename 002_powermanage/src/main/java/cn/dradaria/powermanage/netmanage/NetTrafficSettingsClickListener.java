/*
 * Opens NetTrafficSettingsActivity from the owning NetTrafficActivity on click, unless
 * ActionThrottle.isRapidRepeat() returns true, in which case the repeated click is ignored and
 * nothing starts.
 */
package cn.dradaria.powermanage.netmanage;

import android.content.Intent;
import android.view.View;

import cn.dradaria.powermanage.netmanage.ui.NetTrafficSettingsActivity;
import cn.dradaria.powermanage.utils.ActionThrottle;

final class NetTrafficSettingsClickListener implements
        View.OnClickListener {

    /**
     * The activity is both the Intent's context and the one that starts the new screen.
     */
    private NetTrafficActivity activity;

    NetTrafficSettingsClickListener(NetTrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 过滤短时间重复点击
        if (!ActionThrottle.isRapidRepeat()) {
            Intent i = new Intent(activity,
                    NetTrafficSettingsActivity.class);
            activity.startActivity(i);
        }
    }
}
