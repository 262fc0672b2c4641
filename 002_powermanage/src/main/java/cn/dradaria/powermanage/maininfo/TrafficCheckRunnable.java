/*
 * Runs every 10 seconds for MainService: it may check for a traffic warning and a low-power mode
 * change, then reposts service.checkRunnable to keep the loop going.
 */
package cn.dradaria.powermanage.maininfo;

import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class TrafficCheckRunnable implements Runnable {

    private MainService service;

    TrafficCheckRunnable(MainService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        boolean trafficNoticeOn = PreferenceHelper.getBoolean(service,
                "traffic_notice", true);
        service.counter++;
        // Reset the counter before it grows too large
        if (service.counter == 65535) {
            service.counter = 0;
        }
        // From the second run on, while no warning has been shown and "traffic_notice" (default
        // true) is on, counter returns to 0 whether or not a Wi-Fi connection skipped the check,
        // so the attempt repeats every second run, about every 20 seconds.
        if (service.counter >= 2) {
            if (service.trafficWarningShown == false && trafficNoticeOn) {
                if (!PowerModeSettings.isWifiConnected(service.mContext)) {
                    service.checkTrafficWarning();
                }
                service.counter = 0;
            }
        }
        boolean lowPowerOn = PreferenceHelper.getBoolean(service,
                "lowpower_changemode_value", false);
        if (lowPowerOn) {
            service.checkLowPowerChangeMode();
        }
        service.handler.postDelayed(service.checkRunnable, 10000);
    }
}
