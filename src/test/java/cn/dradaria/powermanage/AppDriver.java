/*
 * Static helpers that let Robolectric tests act as the user and set the phone's state, all on the
 * one Application of the current test. launch sets the phone state and opens the launcher
 * activity, and next opens whatever activity the app last asked for. tab switches the main
 * screen's tabs, and idle moves the main looper's clock forward so posted and delayed work runs in
 * between.
 */
package cn.dradaria.powermanage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: from the launcher, through each screen the app itself starts. */
public final class AppDriver {

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's state the app reads on start: a connected Wi-Fi network and a sticky battery broadcast. */
    public static void phone() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow factory takes no type name, so the name is set by reflection and getTypeName
        // returns "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Both the active network and the per-type lookup are set, so either way of asking
        // ConnectivityManager finds the same connected Wi-Fi network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
    }

    /** Sends the sticky battery broadcast a phone keeps. */
    public static void battery(int level, int status, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // With scale 100 the level is already a percentage, so 80 means 80%. The temperature is in
        // tenths of a degree, so 310 reads as 31.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 310);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
        app().sendStickyBroadcast(intent);
        // idle(0) runs the receivers that the sticky broadcast queued on the main looper before
        // the method returns.
        idle(0);
    }

    /** Starts the activity the launcher starts for this package. */
    public static Activity launch() {
        // phone() runs first so the activity finds network and battery state when it is created.
        phone();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity open(Intent intent) {
        try {
            // The class is loaded from the intent's component name. An intent with no component
            // throws NullPointerException here, which is why next() filters those out.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup drives the activity through create, start, postCreate, resume and visible,
            // leaving it in the foreground.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main thread run its delayed messages for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app asked to start, opened; null when it started none. */
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is handed out once. An implicit intent has no component and yields null.
        return intent == null || intent.getComponent() == null ? null : open(intent);
    }

    /** The activity a tab of MainTabActivity shows now. */
    public static Activity tab(MainTabActivity main, int index) {
        main.getTabHost().setCurrentTab(index);
        // idle(0) runs what the tab switch posted to the main looper before the current child
        // activity is read.
        idle(0);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Writes what an activity's window shows to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Before a layout pass the decor view can be 0 wide or high. The floor of 1 pixel keeps
        // createBitmap from throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use. PNG is lossless, so the quality of 100 has
        // no effect on the output.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
