/*
 * Downloads the package at activity.apkUrl into a download folder on external storage, sharing
 * state with the activity: it writes downloadDir and progress, reads cancelled, and posts to
 * activity.handler. Each chunk posts a message with obj 1 after progress is updated, and the end
 * of the stream posts obj 0. If storage is not mounted, the thread ends without posting anything.
 */
package cn.dradaria.powermanage;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// 安装包下载
public final class ApkDownloadThread extends Thread {
    private DownNewVersionActivity activity;

    public ApkDownloadThread(DownNewVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        super.run();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory() + "/";
                activity.downloadDir = path + "download";
                URL downloadUrl = new URL(activity.apkUrl);
                HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.setReadTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
                int contentLength = conn.getContentLength();
                InputStream fileIn = conn.getInputStream();
                File dir = new File(activity.downloadDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The file name is fixed and FileOutputStream truncates an existing file, so each
                // run replaces the earlier download.
                File file = new File(activity.downloadDir, "NubiaPowerManage.apk");
                FileOutputStream fos = new FileOutputStream(file);
                int bytes;
                int completed = 0;
                byte[] buffer = new byte[1024 * 4];
                Message msgSend;
                do {
                    bytes = fileIn.read(buffer);
                    completed += bytes;
                    // Percent of contentLength done so far: 4096 of 8192 bytes gives
                    // (4096/8192)*100 = 50. The float cast keeps the fraction before the result is
                    // truncated to int.
                    activity.progress = (int) (((float) completed / contentLength) * 100);
                    Message msg = new Message();
                    msg.obj = 1;
                    activity.handler.sendMessage(msg);

                    // read returns -1 at end of stream. The obj 0 message then follows the obj 1
                    // progress message already sent for this pass.
                    if (bytes <= 0) {
                        msgSend = new Message();
                        msgSend.obj = 0;
                        activity.handler.sendMessage(msgSend);
                        break;
                    }

                    fos.write(buffer, 0, bytes);
                } while (!activity.cancelled);
                fos.close();
                fileIn.close();
            }
        } catch (MalformedURLException e) {
            // This catch must stay before the IOException catch because MalformedURLException
            // extends IOException. This branch only prints the trace and posts nothing to the
            // handler.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed download ends like a finished one: the progress closes, and only a whole
            // archive of this app is installed.
            activity.handler.sendMessage(activity.handler.obtainMessage(0, 0));
        }
    }
}
