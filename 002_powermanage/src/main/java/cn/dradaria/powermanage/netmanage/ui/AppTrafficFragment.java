/*
 * Shows per-app traffic for one network type, held in period, in a ListView. onCreateView loads
 * the list through AppTrafficList.getAppTraffic and sorts it. It then totals all apps' sent and
 * received bytes for the header row and wraps everything in an AppTrafficAdapter. reloadAppList
 * repeats that load, sort and total for later refreshes. onCreate creates the AppListHandler that
 * routes refresh messages back to this fragment.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;

public final class AppTrafficFragment extends Fragment {
	
	/** 列表视图*/
	ListView listView;

	/** 应用程序流量适配器*/
	AppTrafficAdapter appAdapter;

	List apps = null;

	/** 网络类型，WiFi或者移动网络*/
	int period;

	/** 应用程序列表刷新任务*/
	final Runnable refreshTask = new ListRefreshRunnable(this);

	/** 应用程序流量列表消息处理器*/
	public AppListHandler handler = null;
	
	public AppTrafficFragment() {
		
	}

	/** 流量显示模式*/
	int displayMode;

	/**
	 * 初始化应用程序流量列表Fragment
	 * @param c 应用程序上下文
	 * @param type 网络类型
	 * @param mode 显示模式
	 */
	public AppTrafficFragment(Context c, int type, int mode) {
		period = type;
		// This constructor sets displayMode to 0 whatever mode is passed, so the adapter shows
		// mobile byte counts.
		displayMode = 0;
	}

	/**
	 * 重新加载应用流量列表并设置新的适配器
	 * @param fragment 应用程序流量列表Fragment
	 */
	static void reloadAppList(AppTrafficFragment fragment) {
		// This does nothing while getActivity() returns null. Otherwise it rebuilds the list and replaces
		// the adapter instead of updating it.
		if (fragment.getActivity() != null) {
			fragment.apps = AppTrafficList.getAppTraffic(
				    fragment.getActivity(), fragment.period, 0);
			if (fragment.apps != null) {
				fragment.sortApps(fragment.apps);
			}

			float totalTraffic = 0;
			// The header total adds sentBytes and receivedBytes of every app, whatever displayMode
			// is.
			for (int i = 0; i < fragment.apps.size(); i++)
				totalTraffic += ((AppInfo) fragment.apps.get(i)).sentBytes
						+ ((AppInfo) fragment.apps.get(i)).receivedBytes;
			fragment.appAdapter = new AppTrafficAdapter(fragment.getActivity(), 
					R.layout.app_traffic_listitem, R.id.app_text, fragment.apps, totalTraffic, fragment.displayMode);
			fragment.listView.setAdapter(fragment.appAdapter);
		}
	}

	final void sortApps(List list) {
		Comparator comparator = new TrafficComparator(this);
		// Sorting happens in place on the list the adapter will wrap, in the order
		// TrafficComparator defines.
		Collections.<AppInfo>sort(list, comparator);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_traffic, container, false);

		listView = (ListView) view.findViewById(R.id.listview_traffic);
		Drawable drawable;
		drawable = getResources().getDrawable(R.drawable.split);
		listView.setDivider(drawable);

		float totalTraffic = 0;
		apps = AppTrafficList.getAppTraffic(
			    getActivity(), period, 0);
		if (apps != null) {
			sortApps(apps);
		}

		for (int i = 0; i < apps.size(); i++)
			totalTraffic += ((AppInfo) apps.get(i)).sentBytes
					+ ((AppInfo) apps.get(i)).receivedBytes;
		appAdapter = new AppTrafficAdapter(getActivity(), 
				R.layout.app_traffic_listitem, R.id.app_text, apps, totalTraffic, displayMode);
		listView.setAdapter(appAdapter);
		appAdapter.notifyDataSetChanged();
		// After the synchronous load above, an AppListLoadTask is also started for this fragment.
		new AppListLoadTask(this).execute();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is created in onCreate, which runs before onCreateView, so it exists once
		// the list is built.
		handler = new AppListHandler(this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Analytics page end and start use the same page name so the paired calls match.
		com.umeng.analytics.MobclickAgent.onPageEnd("AppgprsListFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("AppgprsListFragment");
	}
}
