/*
 * Robolectric tests that drive the power-mode screens as a user would: reach the mode list from
 * the settings tab, open the compare, detail and editor screens from its rows, and come back. The
 * list's ActivityController is kept in a static field. That lets next() pause and stop the list
 * while another screen is in front, and lets back() restart and resume it before the tests read
 * its rows again. modeList() must therefore run first in every test. Results are checked through
 * PowerModeUtil, PowerModeManager, stored preferences, toasts and the system settings a mode
 * writes.
 */
package cn.dradaria.powermanage.powermode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Process;
import android.widget.Spinner;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.net.wifi.WifiManager;
import android.preference.SwitchPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dradaria.powermanage.AppDriver;
import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import static cn.dradaria.powermanage.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerModeTest {

    /** App statics an earlier test may have filled, and the phone's SIM with mobile data. */
    @Before
    public void phone() {
        // The manager is reached through getInstance, and the statics below belong to loaded
        // classes, so values from a test run earlier in the same Robolectric environment could
        // remain; closing the manager and nulling these fields makes each test start from the same
        // point.
        PowerModeManager.getInstance(app()).close();
        ReflectionHelpers.setStaticField(PowerModeUtil.class, "selectedModeKey", null);
        for (String field : new String[] {"wifiManager", "connectivityManager", "bluetoothAdapter"}) {
            ReflectionHelpers.setStaticField(PowerModeSettings.class, field, null);
        }
        // Registers the main TelephonyManager as the one for the default data subscription, so a
        // lookup by that subscription id reaches the same shadowed SIM.
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        // Stored before any launch, so the app starts as on a later run rather than its first.
        PreferenceHelper.setBoolean(app(), "nubiapower_first_pref", false);
    }

    /**
     * Controller of the mode list opened by the latest modeList(). next(), back(), addMode() and
     * switchTo() all act on it, so they only work after modeList() in the same test.
     */
    private static ActivityController<PowerModeActivity> list;

    /** From the launcher to the settings tab's power-mode entry. */
    static PowerModeActivity modeList() {
        AppDriver.launch();
        AppDriver.idle(2000);
        MainTabActivity main = (MainTabActivity) AppDriver.next();
        // Tab 3 of the main screen is the settings PreferenceActivity that holds the powermodeset
        // entry.
        PreferenceActivity settings = (PreferenceActivity) AppDriver.tab(main, 3);
        // Drains the intents started by the launch and the tabs, so the next started intent read
        // below is the one the powermodeset tap starts; the empty body is enough because each call
        // removes one intent.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        tap(settings, "powermodeset");
        // The list is built from that intent through a controller, not opened by AppDriver, so the
        // test keeps hold of its lifecycle; setup() takes it to resumed.
        list = Robolectric.buildActivity(PowerModeActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        return list.get();
    }

    /** The screen the list started, in front of the list. */
    static Activity next() {
        // Pausing and stopping the list mirrors Android when another screen comes in front, so the
        // restart and resume in back() follow the real lifecycle order.
        list.pause().stop();
        return AppDriver.next();
    }

    /** Back to the list. */
    static void back() {
        // Pending main-looper work from the screen that was in front runs first, so stored changes
        // are in place before the list resumes and its rows are read again.
        AppDriver.idle(0);
        list.restart().resume();
    }

    /** Adds a mode under the name the editor proposes. */
    static void addMode() {
        // On a fresh list, the first mode added this way gets key 5 and the proposed name
        // usedefine plus 1, as the tests below expect.
        row(list.get(), "new_mode").findViewById(R.id.newmode_layout).performClick();
        next().findViewById(R.id.btn_ok).performClick();
        back();
    }

    /** Switches to a mode through its row and the compare dialog. */
    static void switchTo(String key) {
        // For a mode other than the current one, this tap opens the compare screen, and button_Ok1
        // there confirms the switch.
        row(list.get(), key).findViewById(android.R.attr.theme).performClick();
        next().findViewById(R.id.button_Ok1).performClick();
        back();
    }

    /** Taps the row of a preference as the list shows it. */
    public static void tap(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        Preference preference = activity.findPreference(key);
        // The preference is matched by identity in the adapter, and the click goes through
        // ListView.performItemClick with a newly made row, so the activity's own item-click path
        // handles it as it would a finger tap; a key with no row ends in the AssertionError below.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Picks an entry of a list preference's dialog. */
    static void choose(PreferenceActivity activity, String key, int index) {
        tap(activity, key);
        // The first idle lets the dialog open so getLatestDialog returns it; the second lets the
        // chosen value reach the preference, which the summary check after choose(edit,
        // "brightness", 2) relies on.
        AppDriver.idle(100);
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        entries.performItemClick(entries.getAdapter().getView(index, null, entries), index, index);
        AppDriver.idle(100);
    }

    /**
     * Copies the adapter's items in order, so tests can check list rows with equals and contains
     * on plain maps.
     */
    static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The view a mode row shows, as the list draws it. */
    static View row(PreferenceActivity modes, String key) {
        ListView list = modes.getListView();
        // A null convertView makes the preference build a new row view from its current state
        // rather than reuse one, so what the test reads matches the latest data.
        return modes.findPreference(key).getView(null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the app's own toast (ToastHelper's view). */
    static String toast() {
        // The app's toast carries its own view, so the text is read from its textView_toast rather
        // than from the toast's plain text.
        return text(ShadowToast.getLatestToast().getView(), R.id.textView_toast);
    }

    static int image(View row, int id) {
        // Gives the resource id the ImageView's drawable was loaded from, so rows can be compared
        // against R.drawable values such as btn_radio_on.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheModesAndWhichIsCurrent() {
        PreferenceActivity modes = modeList();
        assertEquals(app().getString(R.string.battery_mode), text(modes.findViewById(R.id.powermode_actionbar), R.id.actionbar_title));
        assertEquals(6, modes.getListView().getAdapter().getCount());
        View origin = row(modes, "1");
        assertEquals(app().getString(R.string.origin_mode), text(origin, android.R.id.title));
        assertEquals(app().getString(R.string.origin_mode_status), text(origin, android.R.id.summary));
        // Mode 1 is current on a fresh start, so its row shows btn_radio_on and hides the view
        // with id name; row 4, not current, shows that view but hides the one with id icon.
        assertEquals(R.drawable.btn_radio_on, image(origin, android.R.attr.label));
        assertEquals(View.GONE, origin.findViewById(android.R.attr.name).getVisibility());
        View alarm = row(modes, "4");
        assertEquals(app().getString(R.string.alarm_clock_mode), text(alarm, android.R.id.title));
        assertEquals(R.drawable.btn_radio_off, image(alarm, android.R.attr.label));
        assertEquals(View.VISIBLE, alarm.findViewById(android.R.attr.name).getVisibility());
        assertEquals(View.GONE, alarm.findViewById(android.R.attr.icon).getVisibility());
    }

    @Test
    public void tappingAnotherModeShowsTheDifferencesAndSwitches() {
        PreferenceActivity modes = modeList();
        // The newly added mode 5 has the same settings as the current mode 1, so the compare
        // screen shows modecontentsame; cancelling returns RESULT_CANCELED and leaves 1 current.
        addMode();
        row(modes, "5").findViewById(android.R.attr.theme).performClick();
        Activity same = next();
        assertEquals(View.VISIBLE, same.findViewById(R.id.modecontentsame).getVisibility());
        same.findViewById(R.id.button_cancel1).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
        back();
        assertEquals("1", PowerModeUtil.getCurrentModeKey());

        row(modes, "2").findViewById(android.R.attr.theme).performClick();
        Activity dif = next();
        assertEquals(app().getString(R.string.new_mode_will), text(dif.findViewById(R.id.modedifference_title), R.id.actionbar_title));
        // Each difference row is a map of item_title to dif_info, where dif_info joins the old and
        // new state with an arrow; for mode 2, Wi-Fi goes from open to close.
        ListAdapter changes = ((ListView) dif.findViewById(R.id.modediflistView)).getAdapter();
        Map<String, String> wifi = new HashMap<>();
        wifi.put("item_title", app().getString(R.string.wifi1));
        wifi.put("dif_info", app().getString(R.string.open) + " → " + app().getString(R.string.close));
        assertTrue(items(changes).contains(wifi));
        // Confirming finishes the compare screen with RESULT_OK and makes 2 current, both in
        // PowerModeUtil and in the selected_powermode preference. It also shows the change toast,
        // and the radio mark moves from row 1 to row 2.
        dif.findViewById(R.id.button_Ok1).performClick();
        assertTrue(dif.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dif).getResultCode());
        assertEquals("2", PowerModeUtil.getCurrentModeKey());
        assertEquals("2", PreferenceHelper.getString(app(), "selected_powermode", "1"));
        assertEquals(app().getString(R.string.current_mode_changed, app().getString(R.string.optimum_save_power)), toast());
        assertEquals(R.drawable.btn_radio_on, image(row(modes, "2"), android.R.attr.label));
        assertEquals(R.drawable.btn_radio_off, image(row(modes, "1"), android.R.attr.label));
    }

    @Test
    public void tappingTheCurrentModeShowsItsSettings() {
        PreferenceActivity modes = modeList();
        // Switching to 4 first makes it current, so the second tap on its row opens the details
        // screen directly, started with FLAG_ACTIVITY_NEW_TASK, instead of the compare screen.
        row(modes, "4").findViewById(android.R.attr.theme).performClick();
        next().findViewById(R.id.button_Ok1).performClick();
        back();
        row(modes, "4").findViewById(android.R.attr.theme).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity details = AppDriver.open(intent);
        assertEquals(app().getString(R.string.alarm_clock_mode), text(details.findViewById(R.id.modedetail_title), R.id.actionbar_title));
        List<Object> settings = items(((ListView) details.findViewById(R.id.modelistView)).getAdapter());
        // Twelve settings rows, each a title-to-info map; for mode 4 the first is brightness 10
        // and the last is the communication module, closed.
        assertEquals(12, settings.size());
        Map<String, String> brightness = new HashMap<>();
        brightness.put("title", app().getString(R.string.brightness1));
        brightness.put("info", "10");
        assertEquals(brightness, settings.get(0));
        Map<String, String> radio = new HashMap<>();
        radio.put("title", app().getString(R.string.communicationmodule));
        radio.put("info", app().getString(R.string.close));
        assertEquals(radio, settings.get(11));
        details.findViewById(R.id.button_cancel).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void addingAModeRefusesAnEmptyNameAndKeepsAtMostEight() {
        PowerModeActivity modes = modeList();
        row(modes, "new_mode").findViewById(R.id.newmode_layout).performClick();
        PreferenceActivity edit = (PreferenceActivity) next();
        EditText name = edit.findViewById(R.id.mode_name);
        // The editor proposes usedefine plus 1; an empty name is refused with a toast and the
        // editor stays open.
        assertEquals(app().getString(R.string.usedefine) + "1", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(app().getString(R.string.no_mode_name), toast());
        assertFalse(edit.isFinishing());

        name.setText("Night");
        // The Wi-Fi state is read before the tap toggles it, so the saved mode must hold the
        // opposite: a switch that started on gives WIFI_STATE_DISABLED, one that started off gives
        // WIFI_STATE_ENABLED.
        boolean wifiOn = ((SwitchPreference) edit.findPreference("wifi")).isChecked();
        tap(edit, "wifi");
        // Entry 2 of the brightness list shows as 30% and is stored in the mode as 77.
        choose(edit, "brightness", 2);
        assertEquals("30%", edit.findPreference("brightness").getSummary().toString());
        edit.findViewById(R.id.btn_ok).performClick();
        assertTrue(edit.isFinishing());
        back();
        assertEquals("Night", text(row(modes, "5"), android.R.id.title));
        PowerMode night = PowerModeManager.getInstance(app()).getMode("5");
        assertEquals(77, night.getBrightness());
        assertEquals(wifiOn ? WifiManager.WIFI_STATE_DISABLED : WifiManager.WIFI_STATE_ENABLED, night.getWifiState());

        // Night holds key 5, so three more adds fill keys 6 to 8 with proposed names ending 1, 2
        // and 3. Eight modes is the most, so a ninth tap only shows usenewmode_count and starts no
        // editor.
        for (int i = 0; i < 3; i++) {
            addMode();
        }
        assertEquals(app().getString(R.string.usedefine) + "3", text(row(modes, "8"), android.R.id.title));
        row(modes, "new_mode").findViewById(R.id.newmode_layout).performClick();
        assertEquals(app().getString(R.string.usenewmode_count), toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void editingTheCurrentModeSavesAndReappliesIt() {
        PowerModeActivity modes = modeList();
        addMode();
        // Mode 5 is made current first, so saving its edit also applies it: entry 0 of
        // overtimeextinguish writes a 15000 ms screen-off timeout to the system settings at once.
        switchTo("5");
        row(modes, "5").findViewById(android.R.attr.name).performClick();
        PreferenceActivity edit = (PreferenceActivity) next();
        EditText name = edit.findViewById(R.id.mode_name);
        assertEquals(app().getString(R.string.usedefine) + "1", name.getText().toString());
        name.setText("Night");
        choose(edit, "overtimeextinguish", 0);
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        back();
        assertEquals("Night", text(row(modes, "5"), android.R.id.title));
        assertEquals(15000, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));

        // Unlike mode 5, mode 2's name field answers a tap with the not_modify_mode_name alert.
        row(modes, "2").findViewById(android.R.attr.name).performClick();
        edit = (PreferenceActivity) next();
        edit.findViewById(R.id.mode_name).performClick();
        assertEquals(app().getString(R.string.not_modify_mode_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deletingAModeMovesTheLaterOnesDown() {
        PowerModeActivity modes = modeList();
        addMode();
        addMode();
        switchTo("6");
        // The current mode cannot be deleted: tapping the view with id icon on row 6 opens no
        // dialog.
        row(modes, "6").findViewById(android.R.attr.icon).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A timed-switch target of 6 is stored so the test can see that the delete renumbers it
        // too.
        PreferenceHelper.setString(app(), "timing_changemode_aftermode", "6");
        row(modes, "5").findViewById(android.R.attr.icon).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.delete_mode_message), shadowOf(dialog).getMessage().toString());
        // In this dialog the negative button confirms the delete. Removing 5 moves 6 down to 5
        // with its title usedefine plus 2. Every stored reference to 6 (current key,
        // selected_powermode, timing_changemode_aftermode) follows it, leaving 5 modes and no
        // preference 6.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);
        assertEquals(5, PowerModeManager.getInstance(app()).getModeCount());
        assertEquals(app().getString(R.string.usedefine) + "2", PowerModeManager.getInstance(app()).getMode("5").getTitle());
        assertEquals("5", PowerModeUtil.getCurrentModeKey());
        assertEquals("5", PreferenceHelper.getString(app(), "selected_powermode", "1"));
        assertEquals("5", PreferenceHelper.getString(app(), "timing_changemode_aftermode", "2"));
        View moved = row(modes, "5");
        assertEquals(app().getString(R.string.usedefine) + "2", text(moved, android.R.id.title));
        assertEquals(R.drawable.btn_radio_on, image(moved, android.R.attr.label));
        assertNull(modes.findPreference("6"));
    }

    @Test
    public void applyingAModeChangesThePhoneAndClosingTheAppRestoresIt() {
        ContentResolver settings = app().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(settings, Settings.System.VIBRATE_WHEN_RINGING, 1);
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(settings, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        Settings.System.putInt(settings, "led_light_event_miss", 0);
        Settings.System.putInt(settings, "led_light_battery_low", 1);
        Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 0);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        AppDriver.launch();
        AppDriver.idle(2000);
        MainTabActivity main = (MainTabActivity) AppDriver.next();
        Activity page = AppDriver.tab(main, 0);
        int[] before = phoneState();
        // The values written above fix this snapshot in phoneState order, where 3 is
        // WIFI_STATE_ENABLED and 12 is BluetoothAdapter.STATE_ON.
        assertEquals("[0, 200, 60000, 3, 1, 12, 1, 1, 1, 0, 1, 0]", Arrays.toString(before));
        ShadowProcess.setUid(Process.SYSTEM_UID);
        ((Spinner) page.findViewById(R.id.currentmodespinner)).setSelection(2);
        // Spinner position 2 selects mode 3. Afterwards the phone has manual brightness 43, a
        // 15000 ms timeout, Wi-Fi 1 (WIFI_STATE_DISABLED) and vibrate off. It also has Bluetooth
        // 10 (STATE_OFF), sync, haptic and rotation off, the missed-event LED on, the low-battery
        // LED off, and airplane mode on.
        AppDriver.idle(100);
        assertEquals("3", PowerModeUtil.getCurrentModeKey());
        assertEquals("[0, 43, 15000, 1, 0, 10, 0, 0, 0, 1, 0, 1]", Arrays.toString(phoneState()));
        assertEquals(app().getString(R.string.current_mode_changed, app().getString(R.string.limitation_power_mode))
                + "\n" + app().getString(R.string.communication_module, app().getString(R.string.capital_off)), toast());
        List<String> sent = new ArrayList<>();
        // Only the actions are compared; mode 3 must send both the app's changemode broadcast and
        // the airplane-mode change.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("com.android.powermode.changemode"));
        assertTrue(sent.contains(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        // Closing the app from the settings tab, confirmed with the negative button, puts every
        // value in phoneState back to the before snapshot.
        tap((PreferenceActivity) AppDriver.tab(main, 3), "closesoftware");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(100);
        assertEquals(Arrays.toString(before), Arrays.toString(phoneState()));
    }

    /**
     * Brightness mode and level, timeout, Wi-Fi, vibrate, Bluetooth, sync, haptic, rotation, the two
     * LEDs, airplane.
     */
    static int[] phoneState() {
        ContentResolver r = app().getContentResolver();
        // -9 lies outside every value read here, so a setting missing from the store shows up as
        // -9 instead of passing as 0 or 1.
        return new int[] {Settings.System.getInt(r, Settings.System.SCREEN_BRIGHTNESS_MODE, -9),
                Settings.System.getInt(r, Settings.System.SCREEN_BRIGHTNESS, -9),
                Settings.System.getInt(r, Settings.System.SCREEN_OFF_TIMEOUT, -9),
                app().getSystemService(WifiManager.class).getWifiState(),
                Settings.System.getInt(r, Settings.System.VIBRATE_WHEN_RINGING, -9),
                BluetoothAdapter.getDefaultAdapter().getState(),
                ContentResolver.getMasterSyncAutomatically() ? 1 : 0,
                Settings.System.getInt(r, Settings.System.HAPTIC_FEEDBACK_ENABLED, -9),
                Settings.System.getInt(r, Settings.System.ACCELEROMETER_ROTATION, -9),
                Settings.System.getInt(r, "led_light_event_miss", -9),
                Settings.System.getInt(r, "led_light_battery_low", -9),
                Settings.Global.getInt(r, Settings.Global.AIRPLANE_MODE_ON, -9)};
    }
}
