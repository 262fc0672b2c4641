/*
 * Screen that lists every stored power mode as a preference, followed by an entry for creating a
 * new mode. refreshModeList rebuilds the modesetting_list group from
 * PowerModeManager.getAllModes(). It runs on resume, on restart and whenever the
 * "com.android.powermode.changemode" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy. Built-in ids "1" to "4" show localized titles and summaries instead
 * of the stored ones.
 */
package cn.dradaria.powermanage.powermode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.mode.PowerMode;
import cn.dradaria.powermanage.mode.PowerModeManager;
import cn.dradaria.powermanage.widget.ActionBar;

import java.util.List;

public class PowerModeActivity extends PreferenceActivity {

    /**
     * Set in onCreate, and refreshModeList does nothing while it is null. Being static, it points
     * at the most recently created instance.
     */
    private static Context mContext;

    private PowerModeManager modeManager = null;
    /**
     * Public static handle to the list group, reassigned on each refresh.
     */
    public static PreferenceGroup modeGroup;

    /**
     * Empties the group before adding, so repeated calls from onRestart, onResume and the receiver
     * do not duplicate entries. Each mode becomes a PowerModePreference keyed by its id, and the
     * entry keyed "new_mode" is added after them.
     */
    final void refreshModeList() {

        if (mContext != null) {

            modeGroup = (PreferenceGroup) ((PreferenceActivity) mContext)
                    .findPreference("modesetting_list");
            modeGroup.removeAll();

            modeManager = PowerModeManager.getInstance(getApplicationContext());
            List<PowerMode> modes = modeManager.getAllModes();

            for (PowerMode mode : modes) {
                PowerModePreference modePreference = new PowerModePreference(mContext);

                String _id = mode.getId();
                String modetitle = mode.getTitle();
                String modesummary = mode.getSummary();

                if (_id.equals("1")) {
                    modetitle = this.getResources().getString(R.string.origin_mode);

                    modesummary = this.getResources().getString(R.string.origin_mode_status);
                } else if (_id.equals("2")) {
                    modetitle = this.getResources().getString(R.string.optimum_save_power);

                    modesummary = this.getResources().getString(R.string.optimum_mode_status);
                } else if (_id.equals("3")) {
                    modetitle = this.getResources().getString(R.string.limitation_power_mode);

                    modesummary = this.getResources().getString(R.string.limitation_mode_status);
                } else if (_id.equals("4")) {
                    modetitle = this.getResources().getString(R.string.alarm_clock_mode);

                    modesummary = this.getResources().getString(R.string.alarmclock_mode_status);
                }

                modePreference.setKey(_id);
                modePreference.setTitle(modetitle);
                // A mode with a null summary keeps the preference's default summary.
                if (modesummary != null) {
                    modePreference.setSummary(modesummary);
                }
                modeGroup.addPreference(modePreference);
            }
            // Appended after the loop so it sits at the end of the list.
            NewModePreference newModePreference = new NewModePreference(mContext);
            newModePreference.setKey("new_mode");
            newModePreference.setTitle("new");
            modeGroup.addPreference(newModePreference);
        }

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        mContext = this;
            this.getContentResolver();

            addPreferencesFromResource(R.layout.power_mode);
            setContentView(R.layout.powermode_select_layout);

            ActionBar actionBar = (ActionBar) findViewById(R.id.powermode_actionbar);
            actionBar.setTitle(R.string.battery_mode);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.powermode.changemode");
        // Registered for the whole lifetime of the activity, so the list also refreshes on the
        // broadcast while the screen is paused or stopped.
        registerReceiver(modeChangeReceiver, filter);

	}

	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Pairs with the registration in onCreate; the receiver is registered only there.
	        unregisterReceiver(modeChangeReceiver);
    }

	@Override
	    protected void onPause() {
		 super.onPause();
		 com.umeng.analytics.MobclickAgent.onPageEnd("PowerModeActivity");
		 com.umeng.analytics.MobclickAgent.onPause(PowerModeActivity.this);
	 }

	@Override
	    protected void onRestart() {
        super.onRestart();
        // onResume follows onRestart, so returning to this screen rebuilds the list twice.
        refreshModeList();
    }

	@Override
	    protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("PowerModeActivity");
		com.umeng.analytics.MobclickAgent.onResume(PowerModeActivity.this);
        refreshModeList();
	}

    private BroadcastReceiver modeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshModeList();
        }
    };
}
