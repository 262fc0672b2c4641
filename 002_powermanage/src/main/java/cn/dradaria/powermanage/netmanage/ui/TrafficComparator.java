package cn.dradaria.powermanage.netmanage.ui;

import cn.dradaria.powermanage.netmanage.traffic.AppInfo;

import java.util.Comparator;

final class TrafficComparator implements Comparator<Object> {
    private AppTrafficFragment owner;

    TrafficComparator(AppTrafficFragment o) {
        this.owner = o;
    }

    /**
     * Sorts in descending order: mobile bytes in mode 0, Wi-Fi bytes in mode 1. Ties and any other mode return
     * 0. Only ±1 is returned, so the difference never has to fit in an int.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        AppInfo app1 = (AppInfo) o1;
        AppInfo app2 = (AppInfo) o2;

        if (owner.displayMode == 0) {
            if (app2.sentBytes + app2.receivedBytes != app1.sentBytes + app1.receivedBytes) {
                return app2.sentBytes + app2.receivedBytes - (app1.sentBytes + app1.receivedBytes) > 0 ? 1 : -1;
            }
        } else if ((owner.displayMode == 1) &&
                app2.wifiTx + app2.wifiRx != app1.wifiTx + app1.wifiRx) {
            return app2.wifiTx + app2.wifiRx - (app1.wifiTx + app1.wifiRx) > 0 ? 1 : -1;
        }

        return 0;
    }
}
