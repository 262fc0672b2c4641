/*
 * Preference screen for creating or editing a power mode, chosen by the "modifyoradd" extra ("add"
 * or "modify"). onCreate loads the current profile values from PowerModeSettings into the
 * preferences and into static fields. onPreferenceChange then keeps those static fields in step
 * with the user's edits. SaveModeClickListener later reads the static fields, modeId,
 * originalModeId and the name field to build and store a PowerMode. Because the switches are set
 * non-persistent, edits live only in those fields until the mode is saved.
 */
package cn.dradaria.powermanage.powermode;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.utils.NumberParser;
import cn.dradaria.powermanage.utils.PowerModeSettings;
import cn.dradaria.powermanage.widget.ActionBar;
import cn.dradaria.powermanage.widget.PowerModeSwitchPreference;

import java.util.ArrayList;
import java.util.List;

public class ModeEditActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private ListPreference brightnessPref;

    private ListPreference overtimePref;

    /**
     * Set to this activity in onCreate. NameClickListener, NameFocusListener and
     * SaveModeClickListener use it to show dialogs and toasts and to send broadcasts. Being
     * static, it refers to the most recently created editor.
     */
    static Context mContext;

    /**
     * Brightness for the mode being edited. onCreate replaces the initializer with
     * PowerModeSettings.getProfileBrightness(), and later changes come from the brightness list's
     * value parsed as an int.
     */
    static int brightness = 137;

    /**
     * Screen timeout in milliseconds (30000 is 30 seconds). onCreate replaces it with the profile
     * timeout, and later changes come from the overtimeextinguish list value.
     */
    static long overtimeMillis = 30000;

    /**
     * Each switch flag from here on is seeded in onCreate from its matching PowerModeSettings
     * profile getter, then follows its switch preference through onPreferenceChange.
     */
    static boolean wifiEnabled = false;

    static boolean dataNetworksEnabled = false;

    static boolean vibrateEnabled = false;

    static boolean bluetoothEnabled = false;

    static boolean syncEnabled = false;

    static boolean touchFeedbackEnabled = false;

    static boolean autoRotateEnabled = false;

    static boolean breathLightAlertEnabled = true;

    static boolean breathLightLowPowerEnabled = false;

    private Button okButton, cancelButton;

    private PowerModeManager modeManager = null;

    /**
     * Key of the mode being modified, taken from PowerModeUtil.getDefaultModeKey(). It stays null
     * when adding. SaveModeClickListener passes it to updateMode.
     */
    String modeId = null;

    private String modeTitle = null;

    /**
     * Key of the mode that was active when editing began. SaveModeClickListener re-applies the
     * edited mode only when this equals modeId.
     */
    String originalModeId = null;

    /**
     * Name field, also read directly by SaveModeClickListener in modify mode.
     */
    EditText modeNameEdit = null;

    /**
     * Drops screen-timeout choices longer than the device-policy maximum lock time. A maximum of
     * 0, meaning no policy limit or no DevicePolicyManager, returns early and leaves the
     * preference as it was. Example: with a maximum of 60000 and values 15000, 30000, 60000 and
     * 120000, only the last choice is removed. Entries and values are filtered in the same loop,
     * so their indices stay aligned.
     */
    private void restrictOvertimeOptions(ListPreference preference) {
        DevicePolicyManager dpm = (DevicePolicyManager)
                getSystemService(Context.DEVICE_POLICY_SERVICE);
        long maxTimeToLock = dpm != null ? dpm.getMaximumTimeToLock(null) : 0;
        if (maxTimeToLock == 0) {
            return;
        }
        final CharSequence[] entries = preference.getEntries();
        final CharSequence[] entryValues = preference.getEntryValues();
        ArrayList revisedEntries = new ArrayList();
        ArrayList revisedValues = new ArrayList();
        for (int i = 0; i < entryValues.length; i++) {
            // Entry values are timeouts in milliseconds, compared directly with the policy
            // maximum.
            long timeout = NumberParser.parseLongSafe(entryValues[i].toString());
            if (timeout <= maxTimeToLock) {
                revisedEntries.add(entries[i]);
                revisedValues.add(entryValues[i]);
            }
        }
        // The arrays are replaced only when at least one choice was removed.
        if ((revisedEntries.size() != entries.length)
                || (revisedValues.size() != entryValues.length)) {
            preference.setEntries(
                    (CharSequence[]) revisedEntries.toArray(
                            new CharSequence[revisedEntries.size()]));
            preference.setEntryValues(
                    (CharSequence[]) revisedValues.toArray(
                            new CharSequence[revisedValues.size()]));
            final int userPreference = Integer.parseInt(preference.getValue());
            if (userPreference <= maxTimeToLock) {
                preference.setValue(String.valueOf(userPreference));
            }
        }
        // With every choice removed the preference is disabled, since no allowed timeout remains.
        preference.setEnabled(revisedEntries.size() > 0);
    }

    /**
     * The summary is the label with "%" appended, so a label "50" shows "50%" (ListPreference
     * formats its summary, hence "%%"). The localized "automatic" label is shown without a
     * percent sign.
     */
    private void updateBrightnessSummary(int value) {
        String percentage = PowerModeSettings.getBrightnessLabel(this,value)+"%%";
        brightnessPref.setSummary(PowerModeSettings.getBrightnessLabel(this,value).
                equals(getResources().getString(R.string.automatic))?
                PowerModeSettings.getBrightnessLabel(this,value):percentage);
    }

    /**
     * The summary is the entry text that PowerModeSettings maps this millisecond value to.
     */
    private void updateOvertimeSummary(long value) {
        overtimePref.setSummary(
                PowerModeSettings.getOvertimeEntry(this, value));
    }

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any listener is created, because the listeners reach this activity
        // through the static field.
        mContext = this;
        final Intent intent = getIntent();
        // Expected to be "add" or "modify"; any other value sets neither modeId nor a name in the
        // name field.
        final String modifyoradd = intent.getStringExtra("modifyoradd");
        addPreferencesFromResource(R.layout.mode_select_newmode_preference);
        setContentView(R.layout.mode_select_newmode_layout);
        ActionBar actionBar = (ActionBar) findViewById(R.id.modeedit_actionbar);
        actionBar.setTitle(R.string.mode_edit);
        modeNameEdit = (EditText) findViewById(R.id.mode_name);
        if (modifyoradd.equals("modify")) {
            // In modify mode, the mode being edited is the default-mode key, not an id passed in
            // the intent.
            modeId = PowerModeUtil.getDefaultModeKey();
            modeTitle = PowerModeUtil.getModeTitle(mContext, modeId);
            originalModeId = PowerModeUtil.getCurrentModeKey();
            // built-in modes keep their names
            if (modeId.equals("1") || modeId.equals("2") || modeId.equals("3")
                    || modeId.equals("4")) {
                // TYPE_NULL keeps the soft keyboard from editing the name. Taps and focus changes
                // show a warning dialog instead.
                modeNameEdit.setInputType(InputType.TYPE_NULL);
                modeNameEdit.setOnClickListener(new NameClickListener(this));
                modeNameEdit.setOnFocusChangeListener(new NameFocusListener(this));
            }
        }
        okButton = (Button) findViewById(R.id.btn_ok);
        // The save listener receives the mode string so it can choose between insertMode and
        // updateMode.
        okButton.setOnClickListener(new SaveModeClickListener(this,modifyoradd));

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // This is the same view as modeNameEdit, looked up again.
        final EditText etModeName = (EditText)findViewById(R.id.mode_name);

        if (modifyoradd.equals("add")) {
            // Proposes the first free default name. Candidates are the usedefine prefix followed
            // by 1 to 7, and any candidate already used as a mode title is removed. Example: with
            // prefix1 and prefix2 taken, prefix3 is proposed.
            String namePrefix = this.getResources().getString(R.string.usedefine);
            List<String> defaultTitles = new ArrayList<String>();
            for (int j = 0; j < 7; j++) {
                defaultTitles.add(namePrefix + String.valueOf(j + 1));
            }
            modeManager = PowerModeManager.getInstance(getApplicationContext());

            List<PowerMode> modes = modeManager.getAllModes();

            for (PowerMode mode : modes) {
                if (defaultTitles.contains(mode.getTitle()) == true) {
                    defaultTitles.remove(mode.getTitle());
                }
            }
            etModeName.setText(defaultTitles.get(0));
        } else if (modifyoradd.equals("modify")) {
            etModeName.setText(modeTitle);
        }
        // Moves the cursor to the end of the prefilled name.
        etModeName.setSelection(etModeName.getText().toString().length());
        brightnessPref = (ListPreference) findPreference("brightness");
        brightnessPref.setLayoutResource(R.layout.mode_edit_preference_layout);
        // The list index is looked up from the profile brightness, so the entry matching the
        // current setting is selected.
        brightnessPref.setValueIndex(PowerModeSettings.getBrightnessIndex(this,
                PowerModeSettings.getProfileBrightness()));

        // The static copy starts from the profile value, so saving without touching this
        // preference keeps the current brightness.
        brightness = PowerModeSettings.getProfileBrightness();
        brightnessPref.setOnPreferenceChangeListener(this);
        updateBrightnessSummary(brightness);
        overtimePref = (ListPreference) findPreference("overtimeextinguish");
        overtimePref.setLayoutResource(R.layout.mode_edit_preference_layout);
        overtimePref.setValueIndex(PowerModeSettings.getOvertimeIndex(this,
                PowerModeSettings.getProfileScreenTimeout()));

        overtimeMillis = PowerModeSettings.getProfileScreenTimeout();
        overtimePref.setOnPreferenceChangeListener(this);
        // Runs after the value index is set, so the existing selection is checked against the
        // filtered choices.
        restrictOvertimeOptions(overtimePref);
        updateOvertimeSummary(PowerModeSettings.getProfileScreenTimeout());

        PowerModeSwitchPreference wifi = (PowerModeSwitchPreference) findPreference("wifi");
        wifi.setOnPreferenceChangeListener(this);
        // Non-persistent means the switch state is not written to shared preferences. It is held
        // only in the static field until the mode is saved. The same applies to each switch that
        // follows.
        wifi.setPersistent(false);
        wifiEnabled = PowerModeSettings.isProfileWifiOn();
        wifi.setChecked(wifiEnabled);

        PowerModeSwitchPreference dataNetworks = (PowerModeSwitchPreference) findPreference("data_networks");
        dataNetworks.setOnPreferenceChangeListener(this);
        dataNetworks.setPersistent(false);
        dataNetworksEnabled = PowerModeSettings.isProfileMobileDataOn();
        dataNetworks.setChecked(dataNetworksEnabled);

        PowerModeSwitchPreference vibrate = (PowerModeSwitchPreference) findPreference("vibrate");
        vibrate.setOnPreferenceChangeListener(this);
        vibrate.setPersistent(false);
        vibrateEnabled = PowerModeSettings.isProfileVibrateOn();
        vibrate.setChecked(vibrateEnabled);

        PowerModeSwitchPreference bluetooth = (PowerModeSwitchPreference) findPreference("bluetooth");
        bluetooth.setOnPreferenceChangeListener(this);
        bluetooth.setPersistent(false);
        bluetoothEnabled = PowerModeSettings.isProfileBluetoothOn();
        bluetooth.setChecked(bluetoothEnabled);

        PowerModeSwitchPreference synchronization = (PowerModeSwitchPreference)
                findPreference("synchronization");
        synchronization.setOnPreferenceChangeListener(this);
        synchronization.setPersistent(false);
        syncEnabled = PowerModeSettings.isProfileSyncOn();
        synchronization.setChecked(syncEnabled);

        PowerModeSwitchPreference touchFeedback = (PowerModeSwitchPreference)
                findPreference("touch_feedback");
        touchFeedback.setOnPreferenceChangeListener(this);
        touchFeedback.setPersistent(false);
        touchFeedbackEnabled = PowerModeSettings.isProfileHapticOn();
        touchFeedback.setChecked(touchFeedbackEnabled);

        PowerModeSwitchPreference autoRotate = (PowerModeSwitchPreference) findPreference("screenautorotat");
        autoRotate.setOnPreferenceChangeListener(this);
        autoRotate.setPersistent(false);
        autoRotateEnabled = PowerModeSettings.isProfileAutoRotateOn();
        autoRotate.setChecked(autoRotateEnabled);

        PowerModeSwitchPreference breathLightAlert = (PowerModeSwitchPreference) findPreference("breathlightalert");
        breathLightAlert.setOnPreferenceChangeListener(this);
        breathLightAlert.setPersistent(false);
        breathLightAlertEnabled = PowerModeSettings.isProfileLedMissOn();
        breathLightAlert.setChecked(breathLightAlertEnabled);

        PowerModeSwitchPreference breathLightLowPower =
                (PowerModeSwitchPreference) findPreference("breathlightlowpower");
        breathLightLowPower.setOnPreferenceChangeListener(this);
        breathLightLowPower.setPersistent(false);
        breathLightLowPowerEnabled = PowerModeSettings.isProfileLedLowBatteryOn();
        breathLightLowPower.setChecked(breathLightLowPowerEnabled);

        // Breath-light switches are removed on devices without the matching LED support. Their
        // static flags still hold the profile values and are saved with the mode.
        if(!PowerModeSettings.supportsLedLightEventMiss()){
       	   getPreferenceScreen().removePreference(breathLightAlert);
        }
        if(!PowerModeSettings.supportsLedLightBatteryLow()){
       	   getPreferenceScreen().removePreference(breathLightLowPower);
        }
        // With readAgain set to false, the XML defaults are written to shared preferences only if
        // defaults have not been set before.
        PreferenceManager.setDefaultValues(this, R.layout.mode_select_newmode_preference, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("ModeEditActivity");
        com.umeng.analytics.MobclickAgent.onPause(ModeEditActivity.this);
    }

    /**
     * Copies each change into the matching static field, and returning true lets the preference
     * take the new value. Brightness is parsed as an int and the timeout as a long, both from the
     * list's string value. Example: choosing "60000" sets overtimeMillis to 60000 and refreshes
     * the summary. Unknown keys change nothing.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("brightness")) {
            brightness = Integer.parseInt(((String) newValue).toString());
            updateBrightnessSummary(brightness);
        } else if (preference.getKey().equals("overtimeextinguish")) {
            overtimeMillis = NumberParser.parseLongSafe(((String) newValue).toString());
            updateOvertimeSummary(overtimeMillis);
        } else if (preference.getKey().equals("wifi")) {
            wifiEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("data_networks")) {
            dataNetworksEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("vibrate")) {
            vibrateEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("bluetooth")) {
            bluetoothEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("synchronization")) {
            syncEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("touch_feedback")) {
            touchFeedbackEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("screenautorotat")) {
            autoRotateEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("breathlightalert")) {
            breathLightAlertEnabled = (Boolean) newValue;
        } else if (preference.getKey().equals("breathlightlowpower")) {
            breathLightLowPowerEnabled = (Boolean) newValue;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("ModeEditActivity");
        com.umeng.analytics.MobclickAgent.onResume(ModeEditActivity.this);
    }

}
