package cn.dradaria.powermanage.maininfo;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While started, this service listens for battery changes.
 */
public class UpdateService extends Service {
    static int instanceCount = 0;
    private BatteryLevelReceiver receiver;
    int flags = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Assumes onStartCommand has run; unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // ACTION_BATTERY_CHANGED is delivered only to receivers registered at runtime.
        // START_STICKY asks the system to recreate the service after it is killed.
        IntentFilter batteryLevelFilter = new IntentFilter();
        batteryLevelFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryLevelReceiver(this);
        registerReceiver(receiver, batteryLevelFilter);
        return START_STICKY;
    }
}
