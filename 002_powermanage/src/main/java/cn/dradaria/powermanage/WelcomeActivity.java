/*
 * Shows a splash image, then moves on through delayed messages to WelcomeHandler, which receives
 * this activity. onResume always queues 1003 after 500 ms. On later runs it also queues 1000. On
 * the first run ("nubiapower_first_pref" still true) it stores a traffic threshold of 30 and
 * white-lists preset packages, input-method apps and packages with a checked name prefix. It then
 * queues 1001, or, if an older package is installed, shows a toast and queues 1002.
 */
package cn.dradaria.powermanage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dradaria.powermanage.appmanage.AppInfo;
import cn.dradaria.powermanage.appmanage.WhiteListStore;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {

	private Handler mHandler = new WelcomeHandler(this);

	// 标志位：是否新安装
	private boolean firstRun = false;
	private PackageInfo packageInfo = null;

	private WhiteListStore appListManager;

	/**
	 * Exact package names, matched with equals rather than by prefix, and added to the white list
	 * on the first run.
	 */
	private static final String[] presetPackages = { "cn.dradaria.plugin",
			"cn.dradaria.clock.widget.preset", // 时钟widget
	};

	/**
	 * Returns null when the older package is absent, which is the case the first-run branch and
	 * uninstallOldVersion test for.
	 */
	final PackageInfo getOldPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(
					"com.nubia.powermanage", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	private PackageInfo getOwnPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	final void goHome() {
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}

	final void goGuide() {
		startActivity(new Intent(this, GuideActivity.class));
		finish();
	}

	// 旧版已安装时，打开卸载界面
	final void uninstallOldVersion() {
		if (getOldPackageInfo() != null) {
			// ACTION_DELETE only shows the system uninstall screen; removal is left to the user.
			Uri uri = Uri.parse("package:com.nubia.powermanage");
			if (uri != null) {
				startActivity(new Intent(Intent.ACTION_DELETE, uri));
			}
		}
	}

	private static boolean isPresetPackage(ApplicationInfo ai) {
		if (ai == null || ai.packageName == null) {
			return false;
		}
		for (int i = 0; i < presetPackages.length; i++) {
			if (ai.packageName.equals(presetPackages[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An app counts as an input method if any of its services is guarded by BIND_INPUT_METHOD; an
	 * unknown package or any lookup error gives false.
	 */
	private boolean hasInputMethodService(String pkgName) {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
			ServiceInfo[] si = pi.services;
			if (si != null) {
				for (int i = 0; i < si.length; i++) {
					ServiceInfo s = si[i];
					if (s.permission != null && s.permission.equals(Manifest.permission.BIND_INPUT_METHOD)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private AppInfo toAppInfo(ApplicationInfo ai) {
		PackageManager pm = getPackageManager();
		AppInfo appInfo = new AppInfo();
		appInfo.setIcon(ai.loadIcon(pm));
		appInfo.setPackageName(ai.packageName);
		appInfo.setName(pm.getApplicationLabel(ai).toString());
		return appInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageInfo = getOwnPackageInfo();
		if (packageInfo != null) {
			Log.d("[NPM]WelcomeActivity", "versionCode:"
					+ packageInfo.versionCode + ",versionName:"
					+ packageInfo.versionName);
		}
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		ImageView mIvBg = new ImageView(this);
		mIvBg.setImageResource(R.drawable.ic_welcome);
		setContentView(mIvBg);
		appListManager = new WhiteListStore(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume sends the messages again.
		mHandler.removeCallbacksAndMessages(null);
		com.umeng.analytics.MobclickAgent.onPageEnd("WelcomeActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("WelcomeActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
		// 总是延迟发送消息，目的是：显示splash
		mHandler.sendEmptyMessageDelayed(1003, 500);
		// The flag is read on every resume, so once something writes false the non-first-run path
		// is taken.
		firstRun = PreferenceHelper.getBoolean(
				WelcomeActivity.this.getApplicationContext(),
				"nubiapower_first_pref", true);
		if (!firstRun) {
			mHandler.sendEmptyMessageDelayed(1000, 1500);
		} else {
			// 设置流量门槛默认值
			PreferenceHelper.setFloat(this.getApplicationContext(),
					"MsgTrafficQotaValue", 30.0F);
			// Every installed app is checked, with one package-manager lookup each. An app that is
			// both preset and an input method is added to preAppList twice, so addToWhiteList is
			// called twice for it.
			List<ApplicationInfo> packs = getPackageManager()
					.getInstalledApplications(0);
			List<AppInfo> preAppList = new ArrayList<AppInfo>();
			preAppList.clear();
			for (ApplicationInfo pkg : packs) {
				if (isPresetPackage(pkg)) {
					AppInfo appInfo = toAppInfo(pkg);
					preAppList.add(appInfo);
				}
				
				// 输入法及米柚桌面加入白名单
				if (hasInputMethodService(pkg.packageName)) {
					AppInfo appInfo = toAppInfo(pkg);
					preAppList.add(appInfo);	
				} else if (pkg.packageName.startsWith("com.miui.mihome2")) {
					AppInfo appInfo = toAppInfo(pkg);
					preAppList.add(appInfo);
				}
			}

			if (preAppList != null) {
				for (AppInfo app : preAppList) {
					appListManager.addToWhiteList(app.getPackageName());
				}
			}

			// 旧版已安装时提醒卸载
			if (getOldPackageInfo() == null) {
				mHandler.sendEmptyMessageDelayed(1001, 1500);
			} else {
				Toast.makeText(
						WelcomeActivity.this,
						R.string.uninstall_old_nubia_powermanage_app,
						Toast.LENGTH_LONG).show();
				mHandler.sendEmptyMessageDelayed(1002, 1500);
			}
		}
	}
}
