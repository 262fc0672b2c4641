/*
 * Holds one power mode's settings as plain fields that mirror the columns of the power_mode table,
 * with getters and setters used when rows are read back and written. The boolean constructor
 * encodes on/off choices into the stored form: Wi-Fi and Bluetooth as platform state constants,
 * every other switch as 1 or 0, and the screen timeout as a decimal string. No constructor sets
 * the id; it is filled with setId when a row is loaded, and it stays null for a mode built in
 * code.
 */
package cn.dradaria.powermanage.mode;

import android.bluetooth.BluetoothAdapter;
import android.net.wifi.WifiManager;

/**
 * 电量模式属性
 */

public final class PowerMode {
    
    /**
     * Row key kept as text; it is what gets passed back as the id argument of the manager's
     * update, delete and lookup calls.
     */
    private String id;
    private String title;
    private String summary;
    private int brightness;
    /**
     * Stored as text because the table column is text; the constructor turns a long such as 15000
     * into "15000".
     */
    private String overtimeExtinguish;
    /**
     * Holds a WifiManager state constant rather than 1 or 0, so readers compare it against the
     * enabled states instead of testing for non-zero.
     */
    private int wifiState;
    private int network;
    private int vibrate;
    /**
     * Holds a BluetoothAdapter state such as STATE_ON or STATE_OFF rather than a 1/0 flag.
     */
    private int bluetooth;
    private int synchronization;
    private int touchFeedback;
    private int screenAutoRotate;
    private int breathLightAlert;
    private int breathLightLowPowerAlert;
    
    /**
     * Empty instance that the manager fills field by field from a database row.
     */
    public PowerMode() {
    }
    
    public PowerMode(final String title, final String summary, final int brightness, final long overtimeExtinguish, final boolean wifiOpen, final boolean mobileDataOpen,
            final boolean vibrateOpen, final boolean bluetoothOpen, final boolean syncOpen, final boolean feedbackOpen, final boolean autoRotateOpen, final boolean breathAlertOpen,
            final boolean batteryAlertOpen) {
        this.title = title;
        this.summary = summary;
        this.brightness = brightness;
        this.overtimeExtinguish = String.valueOf(overtimeExtinguish);
        wifiState = (wifiOpen ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED);
        network = (toInt(mobileDataOpen));
        vibrate = (toInt(vibrateOpen));
        bluetooth = (bluetoothOpen ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        synchronization = (toInt(syncOpen));
        touchFeedback = (toInt(feedbackOpen));
        screenAutoRotate = (toInt(autoRotateOpen));
        breathLightAlert = (toInt(breathAlertOpen));
        breathLightLowPowerAlert = (toInt(batteryAlertOpen));
    }
    
    /**
     * The 1/0 encoding used for every switch other than Wi-Fi and Bluetooth; the manager later
     * reads any non-zero value as on.
     */
    private static int toInt(boolean enabled) {
        return enabled ? 1 : 0;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    public int getBrightness() {
        return brightness;
    }
    
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
    
    public String getOvertimeExtinguish() {
        return overtimeExtinguish;
    }
    
    public void setOvertimeExtinguish(String overtimeExtinguish) {
        this.overtimeExtinguish = overtimeExtinguish;
    }
    
    public int getWifiState() {
        return wifiState;
    }
    
    public void setWifiState(int wifiState) {
        this.wifiState = wifiState;
    }
    
    public int getNetwork() {
        return network;
    }
    
    public void setNetwork(int network) {
        this.network = network;
    }
    
    public int getVibrate() {
        return vibrate;
    }
    
    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }
    
    public int getBluetooth() {
        return bluetooth;
    }
    
    public void setBluetooth(int bluetooth) {
        this.bluetooth = bluetooth;
    }
    
    public int getSynchronization() {
        return synchronization;
    }
    
    public void setSynchronization(int synchronization) {
        this.synchronization = synchronization;
    }
    
    public int getTouchFeedback() {
        return touchFeedback;
    }
    
    public void setTouchFeedback(int touchFeedback) {
        this.touchFeedback = touchFeedback;
    }

    public int getScreenAutoRotate() {
        return screenAutoRotate;
    }
    
    public void setScreenAutoRotate(int screenAutoRotate) {
        this.screenAutoRotate = screenAutoRotate;
    }
    
    public int getBreathLightAlert() {
        return breathLightAlert;
    }
    
    public void setBreathLightAlert(int breathLightAlert) {
        this.breathLightAlert = breathLightAlert;
    }
    
    public int getBreathLightLowPowerAlert() {
        return breathLightLowPowerAlert;
    }
    
    public void setBreathLightLowPowerAlert(int breathLightLowPowerAlert) {
        this.breathLightLowPowerAlert = breathLightLowPowerAlert;
    }

}
