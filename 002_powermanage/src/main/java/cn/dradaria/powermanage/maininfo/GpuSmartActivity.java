/*
 * Settings screen that toggles navigation, web and game optimization, each persisted as a state
 * string written both through GuidePageChangeListener and PreferenceHelper under the same
 * sys.lucid key. onCreate stops unless AutoModeUtils.isAutoModeEnabled() is true, then loads the
 * preference XML and routes every switch change to onPreferenceChange. onResume reads the stored
 * values back into the switches. onPreferenceChange also drives the embedded
 * GameFpsOptimizePreference radios and detaches their listener when it clears them.
 */
package cn.dradaria.powermanage.maininfo;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import cn.dradaria.powermanage.GuidePageChangeListener;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.root.RootManager;
import cn.dradaria.powermanage.utils.AutoModeUtils;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.widget.ActionBar;
import cn.dradaria.powermanage.widget.PowerModeSwitchPreference;

public class GpuSmartActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {

    private PowerModeSwitchPreference autoOptimizePref;

    private PowerModeSwitchPreference gpsOptimizePref;

    private PowerModeSwitchPreference webOptimizePref;

    private PowerModeSwitchPreference gameFpsSwitchPref;

    private GameFpsOptimizePreference gameFpsOptimizePref;

    private RootManager rootManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing here leaves every preference field null and skips the rest of setup.
        if (!AutoModeUtils.isAutoModeEnabled()) {
            finish();
            return;
        }

        rootManager = RootManager.getInstance();
        addPreferencesFromResource(R.xml.gpu_smart_saving_preference);
        setContentView(R.layout.gpu_smart_saving_layout);
        ActionBar actionBar = (ActionBar) this.findViewById(R.id.gpu_smart_saving);
        actionBar.setTitle(R.string.gpu_saving1);
        autoOptimizePref = (PowerModeSwitchPreference) findPreference("autooptimize");
        autoOptimizePref.setOnPreferenceChangeListener(this);
        gpsOptimizePref = (PowerModeSwitchPreference) findPreference("gpsoptimize");
        gpsOptimizePref.setOnPreferenceChangeListener(this);
        webOptimizePref = (PowerModeSwitchPreference) findPreference("webpageoptimize");
        webOptimizePref.setOnPreferenceChangeListener(this);
        gameFpsSwitchPref = (PowerModeSwitchPreference) findPreference("game_fps_optimize_pref");
        gameFpsSwitchPref.setOnPreferenceChangeListener(this);
        findPreference("manualsetoptimize");
        // Custom radio preference that this activity updates when the auto switch or the game
        // switch changes.
        gameFpsOptimizePref = (GameFpsOptimizePreference) findPreference("gamefpsoptimize");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name and the pause are paired with the calls in onResume.
        MobclickAgent.onPageEnd("GpuSmartActivity");
        MobclickAgent.onPause(GpuSmartActivity.this);
    }

    /**
     * Returns true for every key, so every change is accepted and the switch shows the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String state = "";
        String key = preference.getKey();
        if ("autooptimize".equals(key)) {
            // The single automode value is mirrored to all three feature keys.
            boolean auto = (Boolean) newValue;
            state = auto ? "1" : "0";
            GuidePageChangeListener.set("sys.lucid.NavXtend.automode", state);
            GuidePageChangeListener.set("sys.lucid.WebXtend.automode", state);
            GuidePageChangeListener.set("sys.lucid.GameXtend.automode", state);
            PreferenceHelper.setString(this, "sys.lucid.NavXtend.automode", state);
            PreferenceHelper.setString(this, "sys.lucid.WebXtend.automode", state);
            PreferenceHelper.setString(this, "sys.lucid.GameXtend.automode", state);
            // Turning auto on resets the game state to "0" and clears the radios with the listener
            // detached, so checkListener does not see the clearing.
            if (auto) {
                GuidePageChangeListener.set("sys.lucid.GameXtend.state", "0");
                PreferenceHelper.setString(this, "sys.lucid.GameXtend.state", "0");
                gameFpsOptimizePref.unregisterCheckListener();
                gameFpsOptimizePref.applyStateValue("0");
                gameFpsOptimizePref.registerCheckListener();
            } else {
                // Turning auto off while the game switch is on restores the normal level "3"; here
                // the listener stays attached while the radio changes.
                if (gameFpsSwitchPref.isChecked()) {
                    GuidePageChangeListener.set("sys.lucid.GameXtend.state", "3");
                    PreferenceHelper.setString(this, "sys.lucid.GameXtend.state", "3");
                    gameFpsOptimizePref.applyStateValue("3");
                }
            }
        } else if ("gpsoptimize".equals(key)) {
            boolean gps = (Boolean) newValue;
            // "3" means on and "0" means off for navigation, and the web switch below uses the
            // same values.
            state = gps ? "3" : "0";
            GuidePageChangeListener.set("sys.lucid.NavXtend.state", state);
            PreferenceHelper.setString(this, "sys.lucid.NavXtend.state", state);
        } else if ("webpageoptimize".equals(key)) {
            boolean webpage = (Boolean) newValue;
            state = webpage ? "3" : "0";
            GuidePageChangeListener.set("sys.lucid.WebXtend.state", state);
            PreferenceHelper.setString(this, "sys.lucid.WebXtend.state", state);
        } else if ("game_fps_optimize_pref".equals(key)) {
            boolean fps = (Boolean) newValue;
            // Turning on reuses the stored level, defaulting to "3" when the key is absent.
            state = fps ? GuidePageChangeListener.get("sys.lucid.GameXtend.state", "3") : "0";
            GuidePageChangeListener.set("sys.lucid.GameXtend.state", state);
            PreferenceHelper.setString(this, "sys.lucid.GameXtend.state", state);
            if (fps) {
                // A stored "0" is written back unchanged, but the radios show normal: a stored "0"
                // gives a saved state of "0" with the normal button checked.
                if ("0".equals(state)) {
                    state = "3";
                }
                Toast.makeText(this, this.getResources().getString(R.string.gpu_alert_game_msg), Toast.LENGTH_LONG).show();
                gameFpsOptimizePref.applyStateValue(state);
            } else {
                gameFpsOptimizePref.unregisterCheckListener();
                gameFpsOptimizePref.applyStateValue(state);
                gameFpsOptimizePref.registerCheckListener();
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        String value;
        boolean check;
        super.onResume();
        MobclickAgent.onPageStart("GpuSmartActivity");
        MobclickAgent.onResume(GpuSmartActivity.this);
        // Because of the "1" default, a device with no stored value shows auto as on.
        value = GuidePageChangeListener.get("sys.lucid.NavXtend.automode", "1");
        // In auto mode only the auto switch is set; the three feature switches are left untouched.
        if ("1".equals(value)) {
            autoOptimizePref.setChecked(true);
        } else {
            autoOptimizePref.setChecked(false);

            value = GuidePageChangeListener.get("sys.lucid.NavXtend.state", "0");
            // Any state other than "0" counts as on.
            if ("0".equals(value)) {
                gpsOptimizePref.setChecked(false);
            } else {
                gpsOptimizePref.setChecked(true);
            }

            value = GuidePageChangeListener.get("sys.lucid.WebXtend.state", "0");
            if ("0".equals(value)) {
                webOptimizePref.setChecked(false);
            } else {
                webOptimizePref.setChecked(true);
            }

            value = GuidePageChangeListener.get("sys.lucid.GameXtend.state", "0");
            if ("0".equals(value)) {
                gameFpsSwitchPref.setChecked(false);
            } else {
                gameFpsSwitchPref.setChecked(true);
            }
        }
    }
}
