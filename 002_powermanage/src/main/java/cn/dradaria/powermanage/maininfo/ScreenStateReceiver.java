/*
 * Cleans background apps for MainService when the screen turns off and reports the result when the
 * user unlocks. On screen off, if "optimize_status_value" (default false) is on, it counts apps
 * before and after killing the cleanable ones and stores the difference on the service. On user
 * present, a stored count is shown once as a toast.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.ToastHelper;

final class ScreenStateReceiver extends BroadcastReceiver {

    private MainService service;

    ScreenStateReceiver(MainService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            boolean optimizeOff = PreferenceHelper.getBoolean(service,
                    "optimize_status_value", false);
            if (optimizeOff) {
                int beforeCount = AppCleanHelper
                        .countBackgroundApps(service.mContext);
                AppCleanHelper.killCleanableApps(service
                        .getBaseContext());
                int afterCount = AppCleanHelper
                        .countBackgroundApps(service.mContext);
                // A difference of counts: 7 before and 3 after gives 4; 0 or less leaves the flag
                // and the stored count unchanged.
                int clearedCount = beforeCount - afterCount;
                if (clearedCount > 0) {
                    service.showClearedToast = true;
                    service.clearedCount = clearedCount;
                }
            }            
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            if (service.showClearedToast) {
                ToastHelper.show(service.mContext, String.valueOf(service.clearedCount)
                        + service.getString(R.string.clear_bg_app));
                // Cleared so the same toast does not appear again at the next unlock without a new
                // clean.
                service.showClearedToast = false;
            }
        }
    }
}
