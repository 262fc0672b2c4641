/*
 * Drives the update check: checkUpdate builds a form-encoded description of the installed package
 * and the device and starts an UpdateChecker thread, whose reply comes back through the
 * UpdateHandler made with this object. handleResponse stores the reply text as latestApkUrl, and
 * openDownloadPage later passes that URL to DownNewVersionActivity. A manualCheck of 1 turns
 * failures and empty results into toasts; any other value keeps the check silent.
 */
package cn.dradaria.powermanage.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.DownNewVersionActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.NetworkStatus;
import cn.dradaria.powermanage.utils.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class UpdateManager {
    Context context;
    /**
     * 1 marks a user-started check; checkUpdate and the handler read it to decide whether to show
     * toasts.
     */
    int manualCheck = 0;
    String serverUrl = "https://platform.server.example/appUpdate/getApp.action";
    public String latestApkUrl = null;
    /**
     * A Handler made without a Looper argument binds to the current thread's Looper, so this
     * object must be built on a thread that has one; the dialog and toasts run there.
     */
    Handler handler = new UpdateHandler(this);

    public UpdateManager(Context context, int manualCheck) {
        this.context = context;
        this.manualCheck = manualCheck;
    }

    private PackageInfo getAppInfo() {
        PackageInfo packInfo = null;
        try {
            packInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    public static Object readStream(InputStream inStream) {
        // Reads 20480-byte chunks into a growing buffer until end of stream, then decodes all
        // bytes as UTF-8 at once, so multibyte characters split across chunks stay whole; returns
        // null on a read error.
        byte[] data = new byte[20480];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            int len;
            while ((len = inStream.read(data)) != -1) {
                outStream.write(data, 0, len);
            }
            return new String(outStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void handleResponse(Message msg) {
        // Only a 200 response with a body changes latestApkUrl; trimming drops surrounding
        // whitespace or a trailing newline before the handler's length and suffix checks.
        if (msg.what == 1000 && msg.arg1 == HttpURLConnection.HTTP_OK && msg.obj != null) {
            this.latestApkUrl = ((String) msg.obj).trim();
        }
    }

    public final void checkUpdate() {
        // Without a connection no request is made, and only a manual check tells the user.
        if (!NetworkStatus.isDataOrWifiConnected(this.context)) {
            if (this.manualCheck == 1) {
                ToastHelper.show(this.context, this.context.getString(R.string.update_version_nonet));
            }
            return;
        }
        StringBuilder update_str = new StringBuilder();
        PackageInfo packInfo = getAppInfo();
        String requestdata = null;
        // If the package lookup failed, requestdata stays null and no check is started.
        if (packInfo != null) {
            update_str.append("action=upgrade");
            update_str.append("&packageName=" + this.context.getPackageName());
            update_str.append("&versionName=" + packInfo.versionName);
            update_str.append("&versionCode=" + packInfo.versionCode);
            update_str.append("&MODEL=" + Build.MODEL);
            update_str.append("&DISPLAY=" + Build.DISPLAY);
            update_str.append("&RELEASE=" + Build.VERSION.RELEASE);
            update_str.append("&FINGERPRINT=" + Build.FINGERPRINT);
            requestdata = update_str.toString();
        }
        if (requestdata != null) {
            new UpdateChecker(this, requestdata, 1).start();
        }
    }

    protected final void openDownloadPage() {
        Intent intent = new Intent(this.context, DownNewVersionActivity.class);
        Bundle bundle = new Bundle();
        // The URL is passed under the key apk_url in the extras Bundle.
        bundle.putString("apk_url", this.latestApkUrl);
        intent.putExtras(bundle);
        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here.
        this.context.startActivity(intent);
    }
}
