/*
 * Dialog button handler for UserFeedbackActivity that sends the user to the system wireless
 * settings screen, started from that activity.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class EnableNetworkClickListener implements DialogInterface.OnClickListener {
    private UserFeedbackActivity activity;

    EnableNetworkClickListener(UserFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens the system network settings, where a connection can be turned on before sending.
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
