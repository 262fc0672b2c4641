/*
 * Runs as a started service that keeps an ongoing, non-clearable notification showing the current
 * power mode, the battery percentage and an estimated time. onStartCommand builds the RemoteViews
 * and the Notification, registers a receiver for battery and mode-change broadcasts, and posts
 * under id 233. updateNotification later rewrites the same views and re-posts under that id, and
 * onDestroy undoes all of it. A marker file named status_service exists in the libs directory for
 * as long as the service lives.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.dradaria.powermanage.MainTabActivity;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class StatusBarService extends Service {
	private NotificationManager notificationManager = null;
	/**
	 * Both stay null until onStartCommand creates them; updateNotification checks contentView and
	 * relies on notification having been built at the same time.
	 */
	private Notification notification = null;
	private RemoteViews contentView = null;
	/**
	 * Created with this service; registered in onStartCommand and unregistered in onDestroy.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);
	int lastBatteryLevel;
	int lastTemperature;
	/**
	 * True from the end of onStartCommand until onDestroy; being static, it is shared by every
	 * caller in the process.
	 */
	public static boolean running = false;

	static {
		new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSSZ]");
	}

	/**
	 * Parses the current mode key as a decimal number, so a non-numeric key throws
	 * NumberFormatException, and maps keys 2 to 8 to fixed values; every other key, for example 1
	 * or 9, returns the default 32.
	 */
	public static int getPowerModeValue() {
		int powerModeValue = 32;
		Integer modeKey = Integer.valueOf(PowerModeUtil.getCurrentModeKey());
		switch (modeKey) {
		case 8:
			powerModeValue = 33;
			break;
		case 7:
			powerModeValue = 34;
			break;
		case 6:
			powerModeValue = 35;
			break;
		case 5:
			powerModeValue = 36;
			break;
		case 4:
			powerModeValue = 50;
			break;
		case 3:
			powerModeValue = 44;
			break;
		case 2:
			powerModeValue = 38;
		}

		return powerModeValue;
	}

	// Formats a value given in tenths, e.g. 253 -> "25.3"
	String formatTenths(int value) {
		// Splits off the whole part by integer division and appends the last digit: 7 gives "0.7"
		// and 100 gives "10.0".
		int whole = value / 10;
		return Integer.toString(whole) + "." + (value - whole * 10);
	}

	/**
	 * Refreshes the mode, percentage, time text and icon in the existing notification, and does
	 * nothing until onStartCommand has built contentView. level is read against scale, which must
	 * be non-zero, and modeKey is passed straight to getModeTitle.
	 */
	public final void updateNotification(int level, int scale, int rest,
			String modeKey, String timeInfo) {

		if (contentView != null) {
			String currentMode = PowerModeUtil.getModeTitle(
					getApplicationContext(), modeKey);
			// When no title is found for modeKey, the previously shown mode line is kept.
			if (currentMode != null) {
				contentView
						.setTextViewText(
								R.id.notify_current_mode,
								String.format(
										getResources().getString(
												R.string.maininfo_currentmode),
										currentMode));
			}
			// Integer percentage: level 37 of scale 50 gives 3700 / 50 = 74%.
			contentView.setTextViewText(R.id.notify_per,
					String.valueOf(level * 100 / scale) + "%");
			
			// timeInfo is shown as given, without formatting.
			contentView.setTextViewText(R.id.notify_per2,timeInfo);
			
			// rest is scaled by the whole percentage; the hundreds part becomes hours and the
			// remainder becomes minutes at 60 per 100. With level 50, scale 100 and rest 7: 50 * 7
			// = 350, hours = 3, 350 % 100 = 50, minutes = 50 * 60 / 100 = 30.
			int hours = level * 100 / scale * rest / 100;
			int minutes = level * 100 / scale * rest % 100 * 60 / 100;
			contentView.setTextViewText(
					R.id.notify_time_value,
					String.valueOf(hours)
							+ getResources().getString(R.string.maininfo_hour)
							+ String.valueOf(minutes)
							+ getResources().getString(R.string.maininfo_minute));
			notification.contentView = contentView;
			// Picks the status bar icon by raw level, not percentage, with drawable index 100
			// minus level, so 100 shows status_img_000 and 0 shows status_img_100; a level outside
			// 0 to 100 keeps the previous icon.
			switch (level) {
			case 100:
				notification.icon = R.drawable.status_img_000;
				break;
			case 99:
				notification.icon = R.drawable.status_img_001;
				break;
			case 98:
				notification.icon = R.drawable.status_img_002;
				break;
			case 97:
				notification.icon = R.drawable.status_img_003;
				break;
			case 96:
				notification.icon = R.drawable.status_img_004;
				break;
			case 95:
				notification.icon = R.drawable.status_img_005;
				break;
			case 94:
				notification.icon = R.drawable.status_img_006;
				break;
			case 93:
				notification.icon = R.drawable.status_img_007;
				break;
			case 92:
				notification.icon = R.drawable.status_img_008;
				break;
			case 91:
				notification.icon = R.drawable.status_img_009;
				break;
			case 90:
				notification.icon = R.drawable.status_img_010;
				break;
			case 89:
				notification.icon = R.drawable.status_img_011;
				break;
			case 88:
				notification.icon = R.drawable.status_img_012;
				break;
			case 87:
				notification.icon = R.drawable.status_img_013;
				break;
			case 86:
				notification.icon = R.drawable.status_img_014;
				break;
			case 85:
				notification.icon = R.drawable.status_img_015;
				break;
			case 84:
				notification.icon = R.drawable.status_img_016;
				break;
			case 83:
				notification.icon = R.drawable.status_img_017;
				break;
			case 82:
				notification.icon = R.drawable.status_img_018;
				break;
			case 81:
				notification.icon = R.drawable.status_img_019;
				break;
			case 80:
				notification.icon = R.drawable.status_img_020;
				break;
			case 79:
				notification.icon = R.drawable.status_img_021;
				break;
			case 78:
				notification.icon = R.drawable.status_img_022;
				break;
			case 77:
				notification.icon = R.drawable.status_img_023;
				break;
			case 76:
				notification.icon = R.drawable.status_img_024;
				break;
			case 75:
				notification.icon = R.drawable.status_img_025;
				break;
			case 74:
				notification.icon = R.drawable.status_img_026;
				break;
			case 73:
				notification.icon = R.drawable.status_img_027;
				break;
			case 72:
				notification.icon = R.drawable.status_img_028;
				break;
			case 71:
				notification.icon = R.drawable.status_img_029;
				break;
			case 70:
				notification.icon = R.drawable.status_img_030;
				break;
			case 69:
				notification.icon = R.drawable.status_img_031;
				break;
			case 68:
				notification.icon = R.drawable.status_img_032;
				break;
			case 67:
				notification.icon = R.drawable.status_img_033;
				break;
			case 66:
				notification.icon = R.drawable.status_img_034;
				break;
			case 65:
				notification.icon = R.drawable.status_img_035;
				break;
			case 64:
				notification.icon = R.drawable.status_img_036;
				break;
			case 63:
				notification.icon = R.drawable.status_img_037;
				break;
			case 62:
				notification.icon = R.drawable.status_img_038;
				break;
			case 61:
				notification.icon = R.drawable.status_img_039;
				break;
			case 60:
				notification.icon = R.drawable.status_img_040;
				break;
			case 59:
				notification.icon = R.drawable.status_img_041;
				break;
			case 58:
				notification.icon = R.drawable.status_img_042;
				break;
			case 57:
				notification.icon = R.drawable.status_img_043;
				break;
			case 56:
				notification.icon = R.drawable.status_img_044;
				break;
			case 55:
				notification.icon = R.drawable.status_img_045;
				break;
			case 54:
				notification.icon = R.drawable.status_img_046;
				break;
			case 53:
				notification.icon = R.drawable.status_img_047;
				break;
			case 52:
				notification.icon = R.drawable.status_img_048;
				break;
			case 51:
				notification.icon = R.drawable.status_img_049;
				break;
			case 50:
				notification.icon = R.drawable.status_img_050;
				break;
			case 49:
				notification.icon = R.drawable.status_img_051;
				break;
			case 48:
				notification.icon = R.drawable.status_img_052;
				break;
			case 47:
				notification.icon = R.drawable.status_img_053;
				break;
			case 46:
				notification.icon = R.drawable.status_img_054;
				break;
			case 45:
				notification.icon = R.drawable.status_img_055;
				break;
			case 44:
				notification.icon = R.drawable.status_img_056;
				break;
			case 43:
				notification.icon = R.drawable.status_img_057;
				break;
			case 42:
				notification.icon = R.drawable.status_img_058;
				break;
			case 41:
				notification.icon = R.drawable.status_img_059;
				break;
			case 40:
				notification.icon = R.drawable.status_img_060;
				break;
			case 39:
				notification.icon = R.drawable.status_img_061;
				break;
			case 38:
				notification.icon = R.drawable.status_img_062;
				break;
			case 37:
				notification.icon = R.drawable.status_img_063;
				break;
			case 36:
				notification.icon = R.drawable.status_img_064;
				break;
			case 35:
				notification.icon = R.drawable.status_img_065;
				break;
			case 34:
				notification.icon = R.drawable.status_img_066;
				break;
			case 33:
				notification.icon = R.drawable.status_img_067;
				break;
			case 32:
				notification.icon = R.drawable.status_img_068;
				break;
			case 31:
				notification.icon = R.drawable.status_img_069;
				break;
			case 30:
				notification.icon = R.drawable.status_img_070;
				break;
			case 29:
				notification.icon = R.drawable.status_img_071;
				break;
			case 28:
				notification.icon = R.drawable.status_img_072;
				break;
			case 27:
				notification.icon = R.drawable.status_img_073;
				break;
			case 26:
				notification.icon = R.drawable.status_img_074;
				break;
			case 25:
				notification.icon = R.drawable.status_img_075;
				break;
			case 24:
				notification.icon = R.drawable.status_img_076;
				break;
			case 23:
				notification.icon = R.drawable.status_img_077;
				break;
			case 22:
				notification.icon = R.drawable.status_img_078;
				break;
			case 21:
				notification.icon = R.drawable.status_img_079;
				break;
			case 20:
				notification.icon = R.drawable.status_img_080;
				break;
			case 19:
				notification.icon = R.drawable.status_img_081;
				break;
			case 18:
				notification.icon = R.drawable.status_img_082;
				break;
			case 17:
				notification.icon = R.drawable.status_img_083;
				break;
			case 16:
				notification.icon = R.drawable.status_img_084;
				break;
			case 15:
				notification.icon = R.drawable.status_img_085;
				break;
			case 14:
				notification.icon = R.drawable.status_img_086;
				break;
			case 13:
				notification.icon = R.drawable.status_img_087;
				break;
			case 12:
				notification.icon = R.drawable.status_img_088;
				break;
			case 11:
				notification.icon = R.drawable.status_img_089;
				break;
			case 10:
				notification.icon = R.drawable.status_img_090;
				break;
			case 9:
				notification.icon = R.drawable.status_img_091;
				break;
			case 8:
				notification.icon = R.drawable.status_img_092;
				break;
			case 7:
				notification.icon = R.drawable.status_img_093;
				break;
			case 6:
				notification.icon = R.drawable.status_img_094;
				break;
			case 5:
				notification.icon = R.drawable.status_img_095;
				break;
			case 4:
				notification.icon = R.drawable.status_img_096;
				break;
			case 3:
				notification.icon = R.drawable.status_img_097;
				break;
			case 2:
				notification.icon = R.drawable.status_img_098;
				break;
			case 1:
				notification.icon = R.drawable.status_img_099;
				break;
			case 0:
				notification.icon = R.drawable.status_img_100;
			}
			// The manager is fetched again here, so this method does not depend on the one kept
			// from onStartCommand.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting again under the same id 233 replaces the existing notification instead of
			// adding a second one.
			notificationManager.notify(233, notification);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}

	@Override
	public void onCreate() { 
		super.onCreate();
		
		// The marker is created when the service is created and deleted in onDestroy, so its
		// presence tracks the service's lifetime.
		String dir = getDir("libs", MODE_WORLD_READABLE).getAbsolutePath();
        File marker = new File(dir, "status_service");
        try {
            marker.createNewFile();
            // Passing false for ownerOnly makes the file readable by all users, not only this app.
            marker.setReadable(true, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onDestroy() {
		// Broadcasts are stopped first, then the notification with id 233 is removed and the
		// running flag cleared.
		unregisterReceiver(batteryReceiver);
		notificationManager.cancel(233);
		running = false;
		
		// remove the status_service marker file created in onCreate
		String dir = getDir("libs", MODE_WORLD_READABLE).getAbsolutePath();
		File file = new File(dir, "status_service");
		if (file.exists()) file.delete();
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The superclass result is ignored; this method always returns START_STICKY.
		super.onStartCommand(intent, flags, startId);
		// The views are rebuilt on every start command, so a repeated start resets the
		// notification to its initial text.
		contentView = new RemoteViews(getPackageName(),
				R.layout.status_notify);
		contentView.setImageViewResource(R.id.nt_charge,
				R.drawable.ic_launcher);
		Context appContext = getApplicationContext();
		String currentMode = PowerModeUtil.getModeTitle(appContext,
				PowerModeUtil.getCurrentModeKey());
		contentView.setTextViewText(
				R.id.notify_current_mode,
				String.format(appContext.getResources().getString(
						R.string.maininfo_currentmode), currentMode));
		contentView.setTextViewText(R.id.notify_title, this.getResources()
				.getString(R.string.battery_time));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction("com.android.powermode.changemode");
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
		// after registering instead of waiting for the next change.
		registerReceiver(batteryReceiver, intentFilter);

		// Used as the notification timestamp, fixed at the time of this start command.
		long when = System.currentTimeMillis();
		String contentTitle = "My notification";
		String contentText = "HelloWorld";
		appContext = getApplicationContext();
		// A MAIN/LAUNCHER intent with RESET_TASK_IF_NEEDED brings MainTabActivity forward the way
		// the launcher icon would; NEW_TASK is needed because it is started from outside an
		// activity.
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setClass(appContext, MainTabActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code and flags are 0, so an equal PendingIntent already held by the system is
		// reused as is.
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
				notificationIntent, 0);
		notification = new Notification.Builder(appContext)
				.setContentIntent(contentIntent).setContentTitle(contentTitle)
				.setContentText(contentText)
				.setSmallIcon(R.drawable.ic_launcher_notify).setWhen(when)
				.build();
		// ongoing and not clearable
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		// Assigned after build, the custom view replaces the layout the builder made from the
		// title and text above.
		notification.contentView = contentView;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(233, notification);
		running = true;
		// START_STICKY asks the system to restart the service after it is killed; the intent,
		// which may then be null, is never read here.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
