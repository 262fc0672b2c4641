/*
 * Runs a floating overlay that shows the current network type icon and transfer speed. onCreate
 * inflates the view, builds top-left layout params offset by the status bar height, and installs
 * the touch listener and a NetSpeedHandler; onStartCommand attaches the window and posts
 * updateTask after one second. sendTrafficMessage measures total traffic since its previous call
 * and posts it to the handler, which updates the text and icon. A marker file in the libs
 * directory exists from onCreate until onDestroy.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import cn.dradaria.powermanage.R;

public class FloatingService extends Service {
    private View view;
    private WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    ImageView netStatusIcon;

    private int statusBarHeight;
    TextView netSpeedText;
    Context context;
    /**
     * Tracks whether view is in the window manager, so updateWindow adds it once and onDestroy
     * removes it only when attached.
     */
    private boolean viewAttached = false;
    public static boolean isRunning = false;
    Handler handler;
    /**
     * 3 is outside the 0–2 network types, so NetSpeedHandler treats the first message as a change
     * and sets the icon.
     */
    int lastNetType = 3;
    /**
     * Zero means no baseline yet; the first sample only records the total.
     */
    long lastTrafficBytes = 0;

    Runnable updateTask = new FloatingRefreshTask(this);

    /**
     * Reads the internal status_bar_height dimension by reflection; any failure is printed and
     * yields 0, which places the overlay at the very top.
     */
    private static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    // Posts the traffic since the last call (arg1) and the network type (arg2: 0 none, 1 wifi, 2 mobile)
    static void sendTrafficMessage(FloatingService service) {
        long fallback = 0L;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) service.context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        int netType = activeNetworkInfo != null
                ? (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2) : 0;
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long delta;
        // Example: a baseline of 10000 and a new total of 12048 give a delta of 2048.
        if (service.lastTrafficBytes == 0) {
            service.lastTrafficBytes = totalRxBytes + totalTxBytes;
            delta = 0;
        } else {
            delta = totalRxBytes + totalTxBytes - service.lastTrafficBytes;
            service.lastTrafficBytes = totalRxBytes + totalTxBytes;
        }
        // A delta too large for the int message argument is replaced by 0.
        long bytes = delta < Integer.MAX_VALUE ? delta : fallback;
        Message message = service.handler.obtainMessage();
        message.what = 1;
        message.arg1 = (int) bytes;
        message.arg2 = netType;
        service.handler.sendMessage(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Marker file; a failure to create it is only logged and does not stop the service.
        File fs = getDir("libs", Context.MODE_WORLD_READABLE);
        String ff = fs.getAbsolutePath();
        File f = new File(ff, "floating_service");
        try {
            f.createNewFile();
            f.setReadable(true, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        context = getApplicationContext();
        view = LayoutInflater.from(this).inflate(R.layout.floating, null);
        netSpeedText = (TextView) view.findViewById(R.id.float_window_net_tip);
        netStatusIcon = (ImageView) view.findViewById(R.id.float_window_icon_status_net);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 0x50128, PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        statusBarHeight = getStatusBarHeight(this);
        // Starts the overlay just below the status bar.
        layoutParams.y = statusBarHeight;
        view.setOnTouchListener(new FloatingTouchListener(this));

        handler = new NetSpeedHandler(this);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Stops the pending refresh so it cannot run after the view is gone.
        handler.removeCallbacks(updateTask);
        if (this.viewAttached) {
            windowManager.removeView(view);
            viewAttached = false;
        }

        File fs = getDir("libs", Context.MODE_WORLD_READABLE);
        String ff = fs.getAbsolutePath();
        File f = new File(ff, "floating_service");
        if (f.exists()) {
            f.delete();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        isRunning = true;
        // Every start command posts another delayed updateTask and reapplies the layout.
        handler.postDelayed(updateTask, 1000);
        updateWindow();
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * addView on a view that is already attached would throw, hence the flag.
     */
    private void updateWindow() {
        if (this.viewAttached) {
            windowManager.updateViewLayout(view, layoutParams);
        } else {
            windowManager.addView(view, layoutParams);
            this.viewAttached = true;
        }
    }

    /**
     * Moves the overlay to absolute coordinates measured from the top-left gravity.
     */
    public final void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        updateWindow();
    }
}
