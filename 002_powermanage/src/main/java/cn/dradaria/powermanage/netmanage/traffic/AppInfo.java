/*
 * Carries one app's identity and traffic figures, filled by other code through either constructor.
 * Its static getMobileTotal refreshes the type-0 counter through the TrafficManager singleton and
 * then reads the stored mobile total.
 */
package cn.dradaria.powermanage.netmanage.traffic;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Holder for one app's traffic figures. labels is filled with the appLabel argument.
 */
public final class AppInfo {

    public float receivedBytes;
    public float sentBytes;
    public Drawable icon;
    public String packageName;
    public String[] labels;
    public int uid;
    public float wifiRx;
    public float wifiTx;
    public float mobileRx = 0.0f;
    public float mobileTx = 0.0f;
    public boolean wifiAllowed;
    public boolean mobileAllowed;

    /**
     * Leaves wifi and mobile rx/tx at their default zero and sets both allowed flags to false.
     */
    public AppInfo(int uid, String appLabel, String packageName, Drawable icon, float receivedBytes,
            float sentBytes) {
        this.uid = uid;
        this.labels = new String[] {
                appLabel
        };
        this.packageName = packageName;
        this.icon = icon;
        this.receivedBytes = receivedBytes;
        this.sentBytes = sentBytes;
        this.wifiAllowed = false;
        this.mobileAllowed = false;
    }

    /**
     * Leaves every field at its Java default: null references, zero numbers, false flags.
     */
    public AppInfo() {

    }

    /**
     * 获取当前总的手机流量
     */
    public static float getMobileTotal(Context context) {
        final TrafficManager usageStatus = TrafficManager.getInstance(context);
        // Refreshing first means the record already holds the current TrafficStats mobile bytes
        // when getNetworkTotal reads it.
        usageStatus.refreshTraffic(0);
        return usageStatus.getNetworkTotal(1, 0);
    }

}
