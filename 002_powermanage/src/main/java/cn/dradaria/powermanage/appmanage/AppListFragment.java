/*
 * Loads battery use per app and shows it in a list. onCreateView wires the list, adapter and
 * buttons and then calls refresh, which disables the button and starts LoadAppsTask. That task
 * runs loadAppList, which asks the batterystats service for per-uid snapshots through a raw binder
 * transaction, weighs them with PowerProfileHelper and stores a sorted list in appList;
 * onLoadFinished re-enables the button. The dialog from showEditPop carries listeners that act on
 * the static selectedApp.
 */
package cn.dradaria.powermanage.appmanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.health.HealthStats;
import android.os.health.HealthStatsParceler;
import android.os.health.PackageHealthStats;
import android.os.health.TimerStat;
import android.os.health.UidHealthStats;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.PowerProfileHelper;
import cn.dradaria.powermanage.utils.LocalReflect;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Page 0: the installed apps ordered by their share of battery use, taken from the battery
 * statistics service and weighed with the device's power profile. A tap on a row offers close app,
 * details and white list.
 */
public final class AppListFragment extends Fragment {
	/** The tapped row, read by the dialog listeners. */
	static AppInfo selectedApp;

	/**
	 * Set in onCreateView; loadAppList and addSelectedToWhiteList use it, so neither may run
	 * before the view exists.
	 */
	Context mContext;
	/**
	 * Replaced as a whole by loadAppList with a new sorted list rather than changed in place; it
	 * stays empty until the first load completes.
	 */
	List appList = new ArrayList();
	BatteryListAdapter listAdapter;
	/** Child 0 is the list, child 1 the loading view. */
	ViewSwitcher contentSwitcher;
	private Button refreshButton;

	/**
	 * Transfer rates (bytes per ms) assumed for Wi-Fi and mobile data, which turn an app's traffic
	 * into time the radio is active.
	 */
	private static final double WIFI_BYTES_PER_MS = 1000000 / 8 / 1000.0;
	/**
	 * Integer division runs first: 1000000 / 8 = 125000, then / 1000.0 gives 125.0 bytes per ms
	 * for Wi-Fi, and mobile gives 200000 / 8 / 1000.0 = 25.0. So 1,250,000 Wi-Fi bytes count as
	 * 10,000 ms of radio time.
	 */
	private static final double MOBILE_BYTES_PER_MS = 200000 / 8 / 1000.0;

	/**
	 * Asks the "batterystats" service for a snapshot of each uid (takeUidSnapshots). Entry i belongs
	 * to uids[i]; it stays null when the service is missing, refuses the call or sends nothing.
	 */
	private static HealthStats[] takeUidSnapshots(int[] uids) {
		// Sized to uids up front, so the caller can index by position even when the service fails
		// and every entry stays null.
		HealthStats[] snapshots = new HealthStats[uids.length];
		IBinder service = LocalReflect.getService("batterystats");
		if (service == null) {
			return snapshots;
		}
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The transaction code is a hidden constant of the generated stub class, read by
			// reflection at run time.
			Field code = Class.forName("com.android.internal.app.IBatteryStats$Stub")
					.getDeclaredField("TRANSACTION_takeUidSnapshots");
			code.setAccessible(true);
			// Token and argument order must match what the service reads: the interface descriptor
			// first, then the uid array.
			data.writeInterfaceToken("com.android.internal.app.IBatteryStats");
			data.writeIntArray(uids);
			service.transact(code.getInt(null), data, reply, 0);
			// Rethrows an exception reported by the service; the catch below then leaves every
			// unfilled entry null.
			reply.readException();
			// A typed array: the count, then for each entry 0 for null or 1 and the parceler.
			int count = reply.readInt();
			// Bounded by both the reply's count and the array length, so a longer reply cannot
			// overrun snapshots.
			for (int i = 0; i < count && i < uids.length; i++) {
				if (reply.readInt() != 0) {
					HealthStatsParceler parceler = (HealthStatsParceler) LocalReflect.createParcelable(
							"android.os.health.HealthStatsParceler", reply);
					if (parceler == null) {
						// Once an entry cannot be rebuilt the loop stops, leaving that entry and
						// all later ones null.
						break;
					}
					snapshots[i] = parceler.getHealthStats();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both parcels are recycled on every path, including after an exception.
			reply.recycle();
			data.recycle();
		}
		return snapshots;
	}

	private static long measurement(HealthStats stats, int key) {
		// A missing measurement counts as 0, so absent stats add nothing to the sums in
		// loadAppList.
		return stats.hasMeasurement(key) ? stats.getMeasurement(key) : 0;
	}

	/** Sums the times of every timer under key, e.g. all partial wakelocks. */
	private static long timersTime(HealthStats stats, int key) {
		long time = 0;
		if (stats.hasTimers(key)) {
			for (Iterator iterator = stats.getTimers(key).values().iterator(); iterator.hasNext();) {
				time += ((TimerStat) iterator.next()).getTime();
			}
		}
		return time;
	}

	/** Sums the wakeup alarms of every package of the uid. */
	private static int wakeUps(HealthStats stats) {
		int count = 0;
		if (stats.hasStats(UidHealthStats.STATS_PACKAGES)) {
			for (Iterator iterator = stats.getStats(UidHealthStats.STATS_PACKAGES).values().iterator(); iterator.hasNext();) {
				HealthStats pkg = (HealthStats) iterator.next();
				if (pkg.hasMeasurements(PackageHealthStats.MEASUREMENTS_WAKEUP_ALARMS_COUNT)) {
					for (Iterator counts = pkg.getMeasurements(PackageHealthStats.MEASUREMENTS_WAKEUP_ALARMS_COUNT).values().iterator(); counts.hasNext();) {
						// Counts are summed across packages and across every entry of each
						// package; each Long is narrowed to int before it is added.
						count += ((Long) counts.next()).intValue();
					}
				}
			}
		}
		return count;
	}

	/**
	 * Runs on LoadAppsTask's thread. Apps that share a uid share its figures, so the first of them
	 * stands for the uid. An app's power is its CPU time at cpu.active, its partial wakelock time
	 * at cpu.idle, its GPS time at gps.on and its traffic as radio time at wifi.active or
	 * radio.active; its percent is its share of the listed apps' total. Apps with no use are left
	 * out.
	 */
	void loadAppList() {
		PackageManager packageManager = mContext.getPackageManager();
		// LinkedHashMap keeps the order of getInstalledApplications, and the containsKey check
		// keeps the first app seen for each uid; two apps sharing uid 1000 yield one entry, for
		// the first of them.
		Map appsByUid = new LinkedHashMap();
		for (Iterator iterator = packageManager.getInstalledApplications(0).iterator(); iterator.hasNext();) {
			ApplicationInfo info = (ApplicationInfo) iterator.next();
			if (!appsByUid.containsKey(info.uid)) {
				appsByUid.put(info.uid, info);
			}
		}
		// uids and infos are parallel arrays in map order, matching the snapshot array index for
		// index.
		int[] uids = new int[appsByUid.size()];
		ApplicationInfo[] infos = new ApplicationInfo[uids.length];
		int index = 0;
		for (Iterator iterator = appsByUid.values().iterator(); iterator.hasNext(); index++) {
			infos[index] = (ApplicationInfo) iterator.next();
			uids[index] = infos[index].uid;
		}
		HealthStats[] snapshots = takeUidSnapshots(uids);

		// Profile values are read once per load and reused for every uid.
		PowerProfileHelper profile = new PowerProfileHelper(mContext);
		double cpuPower = profile.getAveragePower("cpu.active");
		double wakelockPower = profile.getAveragePower("cpu.idle");
		double gpsPower = profile.getAveragePower("gps.on");
		double wifiPower = profile.getAveragePower("wifi.active");
		double mobilePower = profile.getAveragePower("radio.active");

		List list = new ArrayList();
		List powers = new ArrayList();
		double totalPower = 0;
		for (int i = 0; i < uids.length; i++) {
			HealthStats stats = snapshots[i];
			// A uid with no snapshot is skipped, so a failed service call yields an empty list.
			if (stats == null) {
				continue;
			}
			long cpu = measurement(stats, UidHealthStats.MEASUREMENT_USER_CPU_TIME_MS)
					+ measurement(stats, UidHealthStats.MEASUREMENT_SYSTEM_CPU_TIME_MS);
			long wakelock = timersTime(stats, UidHealthStats.TIMERS_WAKELOCKS_PARTIAL);
			long gps = stats.hasTimer(UidHealthStats.TIMER_GPS_SENSOR)
					? stats.getTimerTime(UidHealthStats.TIMER_GPS_SENSOR) : 0;
			long wifiBytes = measurement(stats, UidHealthStats.MEASUREMENT_WIFI_RX_BYTES)
					+ measurement(stats, UidHealthStats.MEASUREMENT_WIFI_TX_BYTES);
			long mobileBytes = measurement(stats, UidHealthStats.MEASUREMENT_MOBILE_RX_BYTES)
					+ measurement(stats, UidHealthStats.MEASUREMENT_MOBILE_TX_BYTES);
			// Worked case: 2000 ms CPU at cpu.active 100 plus 250,000 Wi-Fi bytes, which is 2000
			// ms of radio time, at wifi.active 50 gives 200,000 + 100,000 = 300,000.
			double power = cpu * cpuPower + wakelock * wakelockPower + gps * gpsPower
					+ wifiBytes / WIFI_BYTES_PER_MS * wifiPower
					+ mobileBytes / MOBILE_BYTES_PER_MS * mobilePower;
			// Skipping non-positive power keeps every listed app above zero, so totalPower is
			// positive whenever the list is non-empty and the division below never meets zero.
			if (power <= 0) {
				continue;
			}
			ApplicationInfo info = infos[i];
			AppInfo app = new AppInfo();
			app.setPackageName(info.packageName);
			app.setName(packageManager.getApplicationLabel(info).toString());
			app.setIcon(packageManager.getApplicationIcon(info));
			app.cpu = cpu;
			app.setCpuWakelock(wakelock);
			app.setCpuWakeUpTimes(wakeUps(stats));
			// Sensor time is all sensor timers plus the GPS time read separately above.
			app.setSensor(timersTime(stats, UidHealthStats.TIMERS_SENSORS) + gps);
			app.setByteRec(measurement(stats, UidHealthStats.MEASUREMENT_WIFI_RX_BYTES)
					+ measurement(stats, UidHealthStats.MEASUREMENT_MOBILE_RX_BYTES));
			app.setByteSent(measurement(stats, UidHealthStats.MEASUREMENT_WIFI_TX_BYTES)
					+ measurement(stats, UidHealthStats.MEASUREMENT_MOBILE_TX_BYTES));
			// Stopped state is read now and is not refreshed until the next load.
			app.setClosed(ProcessKiller.isPackageStopped(packageManager, info.packageName));
			list.add(app);
			powers.add(power);
			totalPower += power;
		}
		for (int i = 0; i < list.size(); i++) {
			// Percent is the app's share of the summed power, rounded half-up to one place; three
			// apps of equal power each get 33.3, so the shown percents may add to 99.9 rather than
			// 100.
			double percent = (Double) powers.get(i) * 100 / totalPower;
			((AppInfo) list.get(i)).setPercent(new BigDecimal(percent).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue());
		}
		// Sorts by AppInfo.compareTo, highest percent first.
		Collections.sort(list);
		// appList is reassigned only once the new list is complete and sorted.
		appList = list;
	}

	/** Re-enables the refresh button that refresh() disabled. */
	void onLoadFinished() {
		refreshButton.setEnabled(true);
	}

	/** Starts a reload; the refresh button stays disabled until it finishes. */
	void refresh() {
		refreshButton.setEnabled(false);
		new LoadAppsTask(this).execute();
	}

	void addSelectedToWhiteList() {
		// Uses the static selectedApp, which must be non-null by the time a dialog button triggers
		// this.
		new WhiteListStore(mContext).addToWhiteList(selectedApp.getPackageName());
	}

	/**
	 * Offers close app (type 0), details (type 1) and white list (type 2) for selectedApp in a
	 * dialog placed below anchor, over the placeholder row at position.
	 */
	void showEditPop(View anchor, int position) {
		// Each button gets its own listener carrying the action type and row position; cancelling
		// the dialog goes to CancelListener with the same position.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(selectedApp.getName())
				.setPositiveButton(R.string.close_app, new ActionDialogListener(this, 0, position))
				.setNeutralButton(R.string.appmanage_detail, new ActionDialogListener(this, 1, position))
				.setNegativeButton(R.string.appmanage_add_white, new ActionDialogListener(this, 2, position))
				.setOnCancelListener(new CancelListener(this, position))
				.create();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Positions the window by editing its attributes before show: gravity TOP makes y an
		// offset from the top, set to the anchor's bottom edge on screen, so an anchor at y 400
		// with height 120 gives 520.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.y = location[1] + anchor.getHeight();
		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appmanage_activity_battery_list, container, false);
		mContext = view.getContext();
		contentSwitcher = (ViewSwitcher) view.findViewById(R.id.battery_switcher);
		listAdapter = new BatteryListAdapter(mContext);
		ListView listView = (ListView) view.findViewById(R.id.battery_listview);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		// refreshButton must be assigned before refresh() below, which disables it.
		refreshButton = (Button) view.findViewById(R.id.refresh_btn);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		refresh();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking uses the same name in onPause and onResume, so the two calls must stay
		// paired.
		com.umeng.analytics.MobclickAgent.onPageEnd("AppListFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("AppListFragment");
	}
}
