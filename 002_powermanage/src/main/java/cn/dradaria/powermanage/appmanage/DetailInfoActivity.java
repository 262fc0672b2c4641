/*
 * Shows power-use details for one app, read from the extras of the launching intent: its name, its
 * share of power, its icon, and DetailInfo rows for the figures that are present. onCreate only
 * sets the window and layout. onResume re-reads the extras and rebuilds the whole screen,
 * including the list adapter and both buttons. The close button's state depends, in order, on a
 * missing package name, a protected process and a system app. updateCloseButton is a static helper
 * that switches the same button between its open and closed looks.
 */
package cn.dradaria.powermanage.appmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.maininfo.AppCleanHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailInfoActivity extends Activity {

	/**
	 * Null when the extras carry no pkgName; the size row and the close button both handle that
	 * case.
	 */
	String packageName;

	private double percent;
	private String appName;
	private int appSize;
	private long cpuTime = 0;
	private long cpuFgTime = 0;
	private long cpuWakelockTime = 0;
	private long sensorTime = 0;
	private int wakeUpTimes = 0;

	private PackageManager packageManager;
	
	/**
	 * Static, so all instances share it; it points to whichever instance ran onCreate last.
	 */
	static Context mContext; 

	// 根据应用是否已关闭设置关闭按钮状态
	static void updateCloseButton(DetailInfoActivity activity, boolean closed) {
		Button btn_close = (Button) activity.findViewById(R.id.btn_close_app);
		btn_close.setEnabled(!closed);
		if (closed) {
			btn_close.setText(R.string.already_close_app);
			btn_close.setBackgroundResource(R.drawable.btn_disable);
		} else {
			btn_close.setText(R.string.close_app);
			btn_close.setBackgroundResource(R.drawable.btn_normal);
		}
		btn_close.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// requestWindowFeature has to precede setContentView; the platform rejects feature
		// requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appmanage_activity_detail_app);
		PowerApplication.getInstance().addActivity(this);
	}

	@Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("DetailInfoActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("DetailInfoActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
		
		// Everything below runs on every resume, so coming back to this screen rebuilds the list
		// from the same intent extras.
		packageManager = getPackageManager(); 
        Intent intent = getIntent();
		// Missing numeric keys read as 0 and missing string keys as null. A figure the caller did
		// not send therefore drops out through the nonzero checks below.
		Bundle bd = intent.getExtras();
		packageName = bd.getString("pkgName");
		percent = bd.getDouble("percent");
		appName = bd.getString("appName");
		cpuTime = bd.getLong("cpu");
		cpuFgTime = bd.getLong("cpuFg");
		cpuWakelockTime = bd.getLong("cpuWakelock");
		sensorTime = bd.getLong("sensor");
		wakeUpTimes = bd.getInt("cpuWakeUpTimes");
		TextView app = (TextView) findViewById(R.id.app_textView);
		TextView per = (TextView) findViewById(R.id.percent_textView);
		app.setText(appName);
		// The percentage is printed with String.valueOf, so 12.5 shows as 12.5 followed by the
		// percent sign, without rounding.
		per.setText(getResources().getString(R.string.appmanage_app_power_text)
				+ String.valueOf(percent) + "%");
		Context context = getBaseContext();
		ImageView imageView = ((ImageView) findViewById(R.id.app_imageView));
		List detailInfoList = new ArrayList();

		DetailInfo cpuinfo;
		DetailInfo cpufginfo;
		DetailInfo cpuwakelockinfo;
		DetailInfo sensorinfo;
		DetailInfo wakeuptimes;
		DetailInfo sizeinfo;
		// Each time or count row is added only when its value is nonzero. The order of these
		// blocks is the order of the rows on screen.
		if (cpuTime != 0) {
			cpuinfo = new DetailInfo();
			cpuinfo.setTitle(getResources().getString(R.string.appmanage_text_cpu));
			cpuinfo.setTime(cpuTime);
			cpuinfo.setType(DetailInfo.InfoType.TIME);
			detailInfoList.add(cpuinfo);
		}
		if (cpuFgTime != 0) {
			cpufginfo = new DetailInfo();
			cpufginfo.setTitle(getResources().getString(R.string.appmanage_text_cpufg));
			cpufginfo.setTime(cpuFgTime);
			cpufginfo.setType(DetailInfo.InfoType.TIME);
			detailInfoList.add(cpufginfo);
		}
		if (cpuWakelockTime != 0) {
			cpuwakelockinfo = new DetailInfo();
			cpuwakelockinfo.setTitle(getResources().getString(R.string.appmanage_text_cpuwakelock));
			cpuwakelockinfo.setTime(cpuWakelockTime);
			cpuwakelockinfo.setType(DetailInfo.InfoType.TIME);
			detailInfoList.add(cpuwakelockinfo);
		}
		if (wakeUpTimes != 0) {
			wakeuptimes = new DetailInfo();
			wakeuptimes.setTitle(getResources().getString(R.string.app_wake_ups));
			wakeuptimes.setCount(wakeUpTimes);
			wakeuptimes.setType(DetailInfo.InfoType.COUNT);
			detailInfoList.add(wakeuptimes);
		}
		// With a package name, the size row holds the byte length of the app's public source file;
		// without one it holds 0. If the package is not installed, getApplicationInfo throws
		// before the row is added, so both the icon and the size row are skipped.
		try {
			sizeinfo = new DetailInfo();
			if(packageName !=null){
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
				imageView.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
				String path = applicationInfo.publicSourceDir;
				File file = new File(path);
				// File.length returns 0 when nothing exists at the path.
				long size = file.length();
				appSize = (int) size;
				sizeinfo.setSize(appSize);
			}else{
				sizeinfo.setSize(0);
			}	
			sizeinfo.setTitle(getResources().getString(R.string.appmanage_text_memory));
			sizeinfo.setType(DetailInfo.InfoType.SIZE);
			detailInfoList.add(sizeinfo);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The sensor row comes after the size row even though it is a time figure.
		if (sensorTime != 0) {
			sensorinfo = new DetailInfo();
			sensorinfo.setTitle(getResources().getString(
					R.string.appmanage_text_chuanganqi));
			sensorinfo.setTime(sensorTime);
			sensorinfo.setType(DetailInfo.InfoType.TIME);
			detailInfoList.add(sensorinfo);
		}
		DetailListAdapter adapter = new DetailListAdapter(detailInfoList, context);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		Button btn_detail = (Button) findViewById(R.id.btn_detail_app);
		btn_detail.setOnClickListener(new AppDetailsClickListener(this));

		Button btn_close = (Button) findViewById(R.id.btn_close_app);
		boolean isSystem = ProcessKiller.isSystemApp(packageManager, packageName);
		// Checks run in priority order. A missing package name and a protected process both get
		// disable_close_app, while a system app gets already_close_app; all three disable the
		// button.
		if(packageName==null){
			btn_close.setEnabled(false);
			btn_close.setText(R.string.disable_close_app);
			btn_close.setBackgroundResource(R.drawable.btn_disable);
		}else if(AppCleanHelper.isProtectedProcess(packageName)){
			btn_close.setEnabled(false);
			btn_close.setText(R.string.disable_close_app);
			btn_close.setBackgroundResource(R.drawable.btn_disable);
		}else if(isSystem){
			btn_close.setEnabled(false);
			btn_close.setText(R.string.already_close_app);
			btn_close.setBackgroundResource(R.drawable.btn_disable);
		}else{
			// This branch leaves the background the layout gave the button.
			btn_close.setEnabled(true);
			btn_close.setText(R.string.close_app);
		}
		// The listener is attached in every branch, but a disabled button delivers no clicks, so
		// it acts only when the button is enabled here or by updateCloseButton.
		btn_close.setOnClickListener(new CloseAppClickListener(this));

	}
	
}
