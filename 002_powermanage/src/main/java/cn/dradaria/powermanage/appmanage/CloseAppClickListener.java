/*
 * Stops the app shown in DetailInfoActivity, then reads the package's stopped flag to set the
 * close button.
 */
package cn.dradaria.powermanage.appmanage;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class CloseAppClickListener implements View.OnClickListener {
    private DetailInfoActivity activity;
    
    CloseAppClickListener(DetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(DetailInfoActivity.mContext, "app_detail_closeapp");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ProcessKiller.killApp(activity.packageName, am);
        // The flag is read right after the stop request, so the button shows false if the package
        // is not yet marked stopped.
        if (ProcessKiller.isPackageStopped(activity.getPackageManager(), activity.packageName)) {
            DetailInfoActivity.updateCloseButton(activity, true);
        } else {
            DetailInfoActivity.updateCloseButton(activity, false);
        }
    }

}
