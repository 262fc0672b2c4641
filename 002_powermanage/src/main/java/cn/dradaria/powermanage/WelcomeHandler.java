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
                activity.startWelcome();
                break;
            case 1001:
                activity.continueWelcome();
                break;
            case 1002:
                activity.finishWelcome();
                break;
            case 1003:
                Intent i = new Intent();
                i.setAction("cn.dradaria.flash.traffic");
                activity.getApplication().sendBroadcast(i);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
