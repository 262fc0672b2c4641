/*
 * On any message, shows the activity's app list and then dismisses the given progress dialog.
 * Exceptions from either step are swallowed, so a throwing showAppList leaves the dialog open.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * 功能：消息处理器
 */
final class ProgressDismissHandler extends Handler {
    private ProgressDialog progressDialog;
    private NetCtrlActivity activity;

    ProgressDismissHandler(NetCtrlActivity o, ProgressDialog progressDialog) {
        activity = o;
        this.progressDialog = progressDialog;
    }


    @Override
    public final void handleMessage(Message msg) {
        try {
            this.activity.showAppList();
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
