/*
 * Routes welcome screen messages by code: 1000 opens home, 1001 opens the guide, 1002 removes the
 * old version, and 1003 broadcasts the cn.dradaria.flash.traffic action. Other codes are ignored.
 */
package cn.dradaria.powermanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {
    private WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity context) {
        this.activity = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                activity.goHome();
                break;
            case 1001:
                activity.goGuide();
                break;
            case 1002:
                activity.uninstallOldVersion();
                break;
            case 1003:
                Intent i = new Intent();
                i.setAction("cn.dradaria.flash.traffic");
                // The intent carries only an action, so any receiver registered for that action
                // gets it.
                activity.getApplication().sendBroadcast(i);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
