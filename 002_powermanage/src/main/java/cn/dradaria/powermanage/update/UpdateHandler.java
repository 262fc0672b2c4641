/*
 * Receives the checker's result on the handler's thread and lets UpdateManager store the reply as
 * latestApkUrl. An accept/decline dialog follows when that URL looks like an APK link; otherwise a
 * toast appears, but only for manual checks.
 */
package cn.dradaria.powermanage.update;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.ToastHelper;

import java.net.HttpURLConnection;

final class UpdateHandler extends Handler {
    private UpdateManager manager;

    UpdateHandler(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                this.manager.handleResponse(msg);
                // The URL counts only if it is longer than 20 characters and ends in .apk; a
                // plain-text reply fails and falls to the toast branches. A URL kept from an
                // earlier reply is tested again here.
                if (this.manager.latestApkUrl != null && this.manager.latestApkUrl.length() > 20 && this.manager.latestApkUrl.endsWith(".apk")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this.manager.context);
                    dialog.setTitle(R.string.update_version_title);
                    dialog.setMessage(R.string.update_version_message);
                    dialog.setPositiveButton(R.string.update_version_yes, new PositiveClickListener(this.manager));
                    dialog.setNegativeButton(R.string.update_version_no, new NegativeClickListener(this.manager));
                    dialog.create().show();
                    return;
                } else if (this.manager.manualCheck == 1 && msg.arg1 != HttpURLConnection.HTTP_OK) {
                    // No answer from the server: the check could not be made.
                    ToastHelper.show(this.manager.context, this.manager.context.getString(R.string.update_version_nonet));
                    return;
                } else if (this.manager.manualCheck == 1) {
                    ToastHelper.show(this.manager.context, this.manager.context.getString(R.string.update_version_alreadyrefresh));
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
