/*
 * Drives the widget clean animation through WidgetCleanActivity's handler. Code 2 scales up, 0
 * rotates and 3 scales down, each queueing the next code after 500 ms. Code 1 then closes the
 * screen and cleans apps.
 */
package cn.dradaria.powermanage;

import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.maininfo.AppCleanHelper;
import cn.dradaria.powermanage.utils.ToastHelper;

final class WidgetCleanHandler extends Handler {
    private WidgetCleanActivity activity;

    WidgetCleanHandler(WidgetCleanActivity context) {
        this.activity = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 步骤顺序：2 -> 0 -> 3 -> 1
        switch (msg.what) {
            case 0:
                activity.startRotateAnimation();
                activity.handler.sendEmptyMessageDelayed(3, 500);
                break;
            // Reached about 1500 ms after code 2. It finishes the activity without a transition
            // animation, then kills cleanable apps and shows a toast using mContext.
            case 1:
                activity.finish();
                activity.overridePendingTransition(0, 0);
                AppCleanHelper.killCleanableApps(activity.mContext);
                ToastHelper.show(activity.mContext, activity.getString(R.string.widget_clean_bg_app));
                break;
            case 2:
                activity.startScaleUpAnimation();
                activity.handler.sendEmptyMessageDelayed(0, 500);
                break;
            case 3:
                activity.startScaleDownAnimation();
                activity.handler.sendEmptyMessageDelayed(1, 500);
                break;
            default:
                break;
        }
        // The base handleMessage runs after every case, including unknown codes.
        super.handleMessage(msg);
    }
}
