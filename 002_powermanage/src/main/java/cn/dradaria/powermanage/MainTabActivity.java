/*
 * Hosts the app's four tabs (power info, app management, network traffic, settings), each backed
 * by its own activity intent. addTab builds each tab's view, and updateTabStyles repaints
 * backgrounds and title colours from the current tab. TabChangeListener receives this activity.
 * onCreate also registers the activity with PowerApplication, adds a desktop shortcut once, runs
 * an update check and initialises RootShell. onResume starts the background services that are not
 * running and runs TrafficModeTask.
 */
package cn.dradaria.powermanage;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.dradaria.powermanage.appmanage.AppPowerManageActivity;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.update.UpdateManager;
import cn.dradaria.powermanage.maininfo.FloatingService;
import cn.dradaria.powermanage.maininfo.MainInfoSettingActivity;
import cn.dradaria.powermanage.maininfo.MainService;
import cn.dradaria.powermanage.maininfo.PowerMainInfoActivity;
import cn.dradaria.powermanage.maininfo.StatusBarService;
import cn.dradaria.powermanage.netmanage.NetTrafficActivity;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.utils.ShortcutHelper;

public class MainTabActivity extends TabActivity {
	private DisplayMetrics displayMetrics = null;
	TabHost tabHost = null;
	private UpdateManager updateManager;
	private int initialTab;

	private void addTab(int iconId, int stringId, Intent intent) {
		// Only a density of exactly 2.5 selects the separate layout; Float.compare sends 2.0 or
		// 3.0 to main_tab_fragment.
		int layoutId = Float.compare(2.5f, displayMetrics.density) == 0 ? R.layout.main_tab_fragment_d25
				: R.layout.main_tab_fragment;
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(layoutId, null);

		// The drawable passed in is only the first look; updateTabStyles replaces it once the
		// current tab is known.
		view.setBackgroundResource(iconId);
		TextView title = (TextView) view.findViewById(android.R.id.title);
		title.setText(getResources().getString(stringId));

		// The tag is the localized title string, which is why onCreate selects the first tab by
		// that same string.
		TabHost.TabSpec spec = tabHost
				.newTabSpec(getResources().getString(stringId))
				.setIndicator(view).setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * Index i must match the order of the addTab calls in onCreate: 0 power, 1 apps, 2 network, 3
	 * settings. The selected tab gets its _select drawable and red text, and the others get
	 * _noselect and grey text. An index past 3 keeps its background but still gets its colour.
	 */
	final void updateTabStyles(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView text = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

			if (tabHost.getCurrentTab() == i) {
				switch (i) {
				case 0:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.battery_info_select));
					break;
				case 1:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.app_consum_select));
					break;

				case 2:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.net_manage_select));
					break;
				case 3:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.setting_select));
					break;
				}
				text.setTextColor(getResources().getColor(R.color.text_red));
			} else {
				switch (i) {
				case 0:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.battery_info_noselect));
					break;
				case 1:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.app_consum_noselect));
					break;

				case 2:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.net_manage_noselect));
					break;
				case 3:
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.setting_noselect));
					break;
				}
				text.setTextColor(getResources().getColor(R.color.text_grave));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		initialTab = intent.getIntExtra("tab", 0);

		setContentView(R.layout.main_tab);

		tabHost = getTabHost();
		// displayMetrics must be filled before the first addTab, which reads its density.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
		}
		// Power
		addTab(R.drawable.battery_info_select, R.string.battery_main_page,
				new Intent(this, PowerMainInfoActivity.class));
		// Application Manage
		addTab(R.drawable.app_consum_noselect, R.string.application_manage,
				new Intent(this, AppPowerManageActivity.class));
		// Network Manage
		addTab(R.drawable.net_manage_noselect, R.string.network_manage,
				new Intent(this, NetTrafficActivity.class));

		// Setting
		addTab(R.drawable.setting_noselect, R.string.tab_setting, new Intent(
				this, MainInfoSettingActivity.class));

		tabHost.setCurrentTabByTag(getResources().getString(
				R.string.battery_main_page));
		updateTabStyles(tabHost);

		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		PowerApplication.getInstance().addActivity(this);

		SharedPreferences settings = getSharedPreferences(
				"nubiapowersettings", Context.MODE_PRIVATE);
		boolean whertherAddShortcut = settings.getBoolean(
				"whertherAddShortcut", true);
		// The flag defaults to true, so the shortcut is added on the first launch, and the stored
		// false stops it on later ones.
		if (whertherAddShortcut) {
			ShortcutHelper.addDesktopShortcut(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("whertherAddShortcut", false);
			editor.commit();
		}

		// 自动更新检查
		updateManager = new UpdateManager(this, 0);
		updateManager.checkUpdate();

		RootShell.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The status bar service defaults to on and the floating service to off; each static
		// running flag keeps this activity from starting a service again while it reports itself
		// running.
		if (PreferenceHelper.getBoolean(this, "notify_status_value", true)
				&& !StatusBarService.running) {
			startService(new Intent(this, StatusBarService.class));
		}
		if (PreferenceHelper.getBoolean(this, "floating_value", false)
				&& !FloatingService.isRunning) {
			startService(new Intent(this, FloatingService.class));
		}
		if (!MainService.running) {
			startService(new Intent(this, MainService.class));
		}

		new TrafficModeTask(this).execute();
	}

}
