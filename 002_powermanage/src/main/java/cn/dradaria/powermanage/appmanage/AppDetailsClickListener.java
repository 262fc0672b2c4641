/*
 * Logs an analytics event and opens the system application-details settings page for the package
 * shown in DetailInfoActivity.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class AppDetailsClickListener implements View.OnClickListener {
    private DetailInfoActivity activity;
    
    AppDetailsClickListener(DetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(DetailInfoActivity.mContext, "app_detail_appdetail");
        // With no package name there is nothing to open, so the click is only logged.
        if (activity.packageName != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI naming the app, the data form this settings action takes.
            intent.setData(Uri.fromParts("package", activity.packageName, null));
            activity.startActivity(intent);
        }
    }

}
