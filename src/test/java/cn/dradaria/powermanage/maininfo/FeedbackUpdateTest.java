/*
 * Robolectric tests that launch the app, switch to its settings tab and drive each entry there:
 * the feedback form, the update check with its download and install, the native daemon that
 * MainService starts, the about screen, the one-tap-clean shortcut and exit. Tests that reach the
 * network call serve first. It binds a local HTTPS server with an update handler and, optionally,
 * a feedback handler, and stop tears that server down after every test. The app checks for updates
 * as it starts, so serve must run before settings. The app's network threads answer on the main
 * thread, so await keeps idling the main looper until their results show.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.DownNewVersionActivity;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.ShortcutActivity;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import stub.server.FeedbackServer;
import stub.server.UpdateServer;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Settings tab: feedback, update check and download, the native daemon, about, shortcut and exit. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUpdateTest {
    /**
     * The file the update handler serves; the download test compares the saved file with it byte
     * for byte.
     */
    private static final File APK = new File("target/app.ap_");
    /**
     * Records each posted feedback form as a map of field names to values in its forms list; JUnit
     * builds a fresh test instance, and so a fresh recorder, for every test.
     */
    private final FeedbackServer feedback = new FeedbackServer();
    /**
     * Built in serve with the version it reports; its checks list records the query parameters of
     * each update request.
     */
    private UpdateServer update;
    /**
     * Stays null until serve binds, so stop does nothing for tests that never start a server.
     */
    private HttpsServer server;
    /**
     * Set by settings so the exit test can check that the tab host finishes as well.
     */
    private MainTabActivity main;

    /**
     * Starts the stand-in servers on 127.0.0.1:443 (stubs/hosts) over https, with the key and certificate
     * surefire names as the JVM's javax.net.ssl key and trust store (pom.xml); the update one holds VERSION.
     */
    private void serve(int version, boolean withFeedback) throws Exception {
        update = new UpdateServer(version, APK);
        // Retries the bind every 100 ms while the port is busy: the attempt made when i reaches
        // 600 rethrows, so the test gives up after 601 tries, or about a minute of waiting.
        for (int i = 0; server == null; i++) {
            try {
                // A backlog of 0 lets the server pick the system default queue length.
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException busy) { // another test run holds the port for a while
                if (i == 600) throw busy;
                Thread.sleep(100);
            }
        }
        // Uses the JVM's default SSL context, so the server presents the key store that the JVM
        // was started with.
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext(UpdateServer.PATH, update);
        // Without the feedback context, a feedback post gets a 404, which the error test relies
        // on.
        if (withFeedback) server.createContext(FeedbackServer.PATH, feedback);
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 closes at once without waiting for open exchanges, freeing port 443 for the
        // next test's serve loop.
        if (server != null) server.stop(0);
    }

    /** Starts the app from the launcher and shows the settings tab. */
    private MainInfoSettingActivity settings() {
        // Cleared before launch because the activity that next returns must be the tab host for
        // the cast below to work.
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
        AppDriver.launch();
        // Gives the launch's delayed steps two seconds of main-looper time before the started
        // activity is fetched.
        AppDriver.idle(2000);
        main = (MainTabActivity) AppDriver.next();
        // Index 3 is the settings tab.
        return (MainInfoSettingActivity) AppDriver.tab(main, 3);
    }

    /** Taps the entry KEY in the list the settings screen shows. */
    private static void tap(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        Preference entry = screen.findPreference(key);
        // Matches by identity against the adapter's items, so a preference that exists but is not
        // listed falls through to fail; the click passes i as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == entry) {
                list.performItemClick(null, i, i);
                // Runs the work the click queued, so the started activity, dialog or toast is
                // there when tap returns.
                AppDriver.idle(0);
                return;
            }
        }
        fail(key + " is not shown");
    }

    /** Runs the main thread, which the app's network threads post to, until COND holds. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // At most 1000 rounds of 20 ms, about 20 seconds: each round runs what the network threads
        // posted, then sleeps to give those threads time. If the condition never holds, the
        // assertTrue below fails.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Whether ToastHelper showed TEXT. */
    private static boolean toast(int text) {
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            // Plain toasts without a custom view, or without that text view, are skipped, so only
            // toasts with the app's toast layout can match.
            TextView view = toast.getView() == null ? null : toast.getView().findViewById(R.id.textView_toast);
            if (view != null && view.getText().toString().equals(app().getString(text))) return true;
        }
        return false;
    }

    /** Taps the dialog button WHICH. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppDriver.idle(0);
    }

    /**
     * Opens the feedback form from the settings list, fills both fields and presses send; it
     * returns the form, which may still be posting on another thread.
     */
    private static UserFeedbackActivity form(MainInfoSettingActivity settings, String description, String email) {
        tap(settings, "user_feedback");
        UserFeedbackActivity form = (UserFeedbackActivity) AppDriver.next();
        ((EditText) form.findViewById(R.id.editDescripter)).setText(description);
        ((EditText) form.findViewById(R.id.editEmail)).setText(email);
        form.findViewById(R.id.send).performClick();
        return form;
    }

    @Test
    public void feedbackIsPostedToTheServerAndThanked() throws Exception {
        // Version 1 is the installed one, so no update dialog appears at start; the feedback
        // handler is mounted.
        serve(1, true);
        UserFeedbackActivity form = form(settings(), "Battery drains overnight", "me@mail.example");
        // The form finishes only after the server's answer comes back to the main thread.
        await(form::isFinishing);
        assertTrue(toast(R.string.user_feedback_success));
        // Index 0 is the first and only form posted in this test.
        Map<String, String> sent = feedback.forms.get(0);
        assertEquals("Battery drains overnight", sent.get("content"));
        assertEquals("me@mail.example", sent.get("email"));
        assertEquals("cn.dradaria.powermanage", sent.get("package_name"));
        assertEquals("1.0", sent.get("app_version"));
    }

    @Test
    public void feedbackRefusesBadInputAndReportsNoNetworkOrServerError() throws Exception {
        serve(1, false);
        MainInfoSettingActivity settings = settings();
        // Whitespace-only content is refused at once: the toast is there without await, so this
        // check runs before any network use.
        UserFeedbackActivity form = form(settings, "  ", "");
        assertTrue(toast(R.string.feedback_no_content));
        // A refused form stays open, so it is finished by hand before the next one is opened.
        form.finish();
        // With content present, this email fails the form's address check.
        form = form(settings, "Too hot", "me@mail");
        assertTrue(toast(R.string.user_feedback_email_not_right));
        form.finish();

        // An empty email passes, so the form posts and the server's error reaches the failure
        // toast.
        form = form(settings, "Too hot", ""); // no feedback handler: the server answers 404
        await(form::isFinishing);
        assertTrue(toast(R.string.user_feedback_faild));

        // A null active network counts as offline: the form shows a dialog instead of posting.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        form = form(settings, "Too hot", "");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.enable_network), shadowOf(alert).getMessage().toString());
        // The positive button opens the wireless settings and leaves the form open.
        press(alert, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        assertFalse(form.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedOnStartAndInSettingsThenDownloadedAndInstalled() throws Exception {
        // The server reports version 2, newer than the installed 1, so the start-up check offers
        // the update.
        serve(2, false);
        // The download needs mounted external storage, because the APK is saved there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainInfoSettingActivity settings = settings();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The start-up request sends the installed versionCode and package name as parameters.
        assertEquals("1", update.checks.get(0).get("versionCode"));
        assertEquals("cn.dradaria.powermanage", update.checks.get(0).get("packageName"));
        // The first offer is declined; reset drops it, so the next await waits for the dialog the
        // settings tap brings and not the old one.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowAlertDialog.reset();

        tap(settings, "updateversion");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.update_version_title), shadowOf(offer).getTitle().toString());
        // Accepting the offer starts the download activity with the URL from the server's answer.
        press(offer, DialogInterface.BUTTON_POSITIVE);
        DownNewVersionActivity download = (DownNewVersionActivity) AppDriver.next();
        assertEquals("https://platform.server.example/appUpdate/app-2.apk", download.apkUrl);
        // The download activity finishes once the file is written.
        await(download::isFinishing);

        ProgressBar bar = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.updateProgress);
        // A bound of 99 rather than 100 leaves room for the progress not reaching its last step.
        assertTrue(bar.getProgress() >= 99);
        File saved = new File(Environment.getExternalStorageDirectory(), "download/NubiaPowerManage.apk");
        assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(saved.toPath()));
        // After the download, the app starts a view intent on the saved file with the
        // package-archive type.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + saved, install.getDataString());
    }

    @Test
    public void sameVersionIsAlreadyLatestAndNoNetworkIsSaid() throws Exception {
        // Same version as installed, so the check should answer that the app is already up to
        // date.
        serve(1, false);
        MainInfoSettingActivity settings = settings();
        // On mobile data alone, which the phone names "MOBILE".
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection because the factory takes no type name.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ShadowConnectivityManager connectivity = shadowOf(app().getSystemService(ConnectivityManager.class));
        connectivity.setActiveNetworkInfo(mobile);
        // The mobile network is connected and Wi-Fi is disconnected, so both per-type lookups
        // agree with the active network.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        tap(settings, "updateversion");
        await(() -> toast(R.string.update_version_alreadyrefresh));
        assertEquals("1", update.checks.get(0).get("versionCode"));
        // No dialog appears when the versions match; the toast alone reports it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Offline, the toast is checked without await, so the app reports no network without
        // sending a request.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(settings, "updateversion");
        assertTrue(toast(R.string.update_version_nonet));
    }

    @Test
    public void mainServiceCopiesAndStartsTheDaemon() throws Exception {
        // Launching the app starts its services, MainService among them; the loop below drains the
        // queue up to that intent.
        settings();
        Intent start;
        do {
            start = shadowOf(app()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(MainService.class.getName()));
        // create alone must copy the asset and run it.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, start).create();
        File daemon = new File(app().getDir("libs", 0), "npmdaemon");
        byte[] asset = app().getAssets().open("npmdaemon").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(daemon.toPath()));
        // The copy is made executable.
        assertTrue(daemon.canExecute());
        // The commands file in the PHONE_STATE directory must hold the daemon's path followed by a
        // newline.
        String commands = new String(Files.readAllBytes(new File(System.getenv("PHONE_STATE"), "commands").toPath()));
        assertTrue(commands.contains(daemon.getPath() + "\n"));
        service.destroy();
    }

    @Test
    public void aboutScreenShowsTheAddressesAndReturns() {
        tap(settings(), "aboutsoftware");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The about screen is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AboutActivity about = (AboutActivity) AppDriver.open(intent);
        TextView site = about.findViewById(R.id.summer_text_list1);
        // Tapping the site line starts an intent whose data is the site address.
        site.performClick();
        assertEquals("http://www.company.example", shadowOf(app()).getNextStartedActivity().getDataString());
        about.findViewById(R.id.button_return).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void shortcutIsCreatedForTheOneTapClean() {
        MainInfoSettingActivity settings = settings();
        // Cleared so that index 0 below is the broadcast from this tap.
        shadowOf(app()).clearBroadcastIntents();
        tap(settings, "createshortcut");
        Intent install = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(app().getString(R.string.shortcut_clean), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(app().getString(R.string.msg_create_shortcut), ShadowToast.getTextOfLatestToast());
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
        // The shortcut's activity cleans and finishes at once, showing the clean toast.
        Activity clean = AppDriver.open(shortcut);
        assertTrue(clean.isFinishing());
        assertTrue(toast(R.string.widget_clean_bg_app));
    }

    @Test
    public void exitStopsTheServicesRestoresTheSettingsAndFinishes() throws Exception {
        serve(1, false); // no new-version dialog on start
        // The brightness the exit must restore.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // Makes the app start FloatingService, so exit has it to stop.
        PreferenceHelper.setBoolean(app(), "floating_value", true);
        MainInfoSettingActivity settings = settings();
        // Mode 3 lowers brightness to 43, so seeing 200 again proves exit restored it.
        PowerModeUtil.applyMode(app(), "3");
        assertEquals(43, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // Built so a running MainService exists when exit runs; it is destroyed in finally
        // whatever the outcome.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        try {
            tap(settings, "closesoftware");
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app().getString(R.string.setting_exit_info), shadowOf(ask).getMessage().toString());
            press(ask, DialogInterface.BUTTON_POSITIVE); // labelled "cancel"
            assertFalse(settings.isFinishing());

            tap(settings, "closesoftware");
            // The negative button confirms the exit.
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
            // Exit stops the status bar, floating and main services in this order.
            assertEquals(StatusBarService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
            assertEquals(FloatingService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
            assertEquals(MainService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
            assertEquals(200, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
            assertTrue(settings.isFinishing());
            assertTrue(main.isFinishing());
            assertNull(RootShell.getRootService());
        } finally {
            // Puts the mode key back to "1" even if an assertion failed, so later tests start in
            // mode 1.
            PowerModeUtil.setCurrentModeKey("1");
            service.destroy();
        }
    }
}
