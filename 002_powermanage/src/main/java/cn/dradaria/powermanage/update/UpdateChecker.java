/*
 * Runs the update request on its own thread and hands the outcome to the UpdateManager's handler
 * as a message with what 1000, the HTTP status in arg1 and the response body as a string, or null,
 * in obj. With requestMode 2 the parameters go as a GET query string; otherwise the UTF-8
 * parameter string is POSTed to serverUrl.
 */
package cn.dradaria.powermanage.update;

import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateChecker extends Thread {

    private String requestParams = null;
    private int requestMode = 1;

    private UpdateManager manager;

    public UpdateChecker(UpdateManager updateManager, String requestdata, int requestmode) {
        super();
        this.manager = updateManager;
        this.requestParams = requestdata;
        this.requestMode = 1;
    }

    @Override
    public final void run() {
        // Stays 0 when the connection fails before any response, which the handler treats like any
        // non-200 outcome.
        int statusCode = 0;
        Object updateInfo = null;
        if (this.requestMode == 2) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(this.manager.serverUrl + "?" + this.requestParams).openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                statusCode = conn.getResponseCode();
                updateInfo = null;
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    updateInfo = UpdateManager.readStream(conn.getInputStream());
                }
                conn.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                byte[] data = this.requestParams.getBytes("UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(this.manager.serverUrl).openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The body has to be written before getResponseCode, because reading the response
                // ends the request phase of the connection.
                conn.getOutputStream().write(data);
                statusCode = conn.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    updateInfo = UpdateManager.readStream(conn.getInputStream());
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent after either branch, also after a caught exception, so a failed request still
        // reaches the handler with status 0 or the code received.
        Message message = Message.obtain();
        message.what = 1000;
        message.arg1 = statusCode;
        message.obj = updateInfo;
        this.manager.handler.sendMessage(message);
    }
}
