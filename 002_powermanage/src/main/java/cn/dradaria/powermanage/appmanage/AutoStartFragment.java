/*
 * Lists non-system apps whose broadcast receivers answer boot completion or several frequent
 * system events, and lets the user switch those receivers on or off per app. onCreate runs
 * loadApps, which uses scanReceivers to fill componentsByPackage and then folds each package's
 * receivers into one SortableAppInfo row in appItems. The adapter is given that appItems list,
 * which is why onCreate has to run before onCreateView. setAppEnabled, reached from a row's
 * toggle, changes every receiver of the row through PackageManager and keeps the row's flagged
 * value in step.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dradaria.powermanage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AutoStartFragment extends Fragment {

	Context mContext;
	/**
	 * Returns false in each of these cases: position is out of range, the row already has the
	 * requested state, the package has no recorded receivers, no receiver needed changing, or the
	 * last change attempted threw. Otherwise it returns true. DONT_KILL_APP asks the platform not
	 * to stop the target app when its component state changes.
	 */
	boolean setAppEnabled(int position, boolean enable) {
		List components;
		ComponentEntry component;
		boolean modified = false;
		if (position < appItems.size()) {
			SortableAppInfo appInfo = (SortableAppInfo) appItems.get(position);
			if (appInfo.flagged != enable) {
				String pkgName = appInfo.packageName;
				if (null != (components = (List) componentsByPackage.get(pkgName))) {
					modified = false;
					Iterator iterator = components.iterator();
					while (iterator.hasNext()) {
						component = (ComponentEntry) iterator.next();
						if (component.checked != enable) {
							int newState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
							try {
								packageManager.setComponentEnabledSetting(
										component.component, newState,
										PackageManager.DONT_KILL_APP);
								// The cached checked value changes only after
								// setComponentEnabledSetting returned, so a throwing call leaves
								// it at the last known state.
								component.checked = enable;
								modified = true;
							} catch (Exception e) {
								e.printStackTrace();
								modified = false;
							}
						}
					}
				}
				// The row keeps its state when no receiver could be changed.
				if (modified) {
					appInfo.flagged = enable;
				}
			}
		}
		return modified;
	}

	/**
	 * Maps each package name to its ComponentEntry list. A receiver handling several scanned
	 * actions gets one entry per action, so the same component can appear more than once.
	 */
	private Map componentsByPackage;
	private List appItems;// 应用items
	private String mPackageName;// 自身包名，用来排除自身
	private AppListAdapter adapter;
	private ListView listView;
	private PackageManager packageManager;

	// 搜索启动和唤醒的组件
	private void scanReceivers(String action, int type) {
		Intent intent = new Intent(action);
		// GET_DISABLED_COMPONENTS also returns receivers that are already disabled, so apps
		// switched off earlier still get a row and can be switched back on.
		List<ResolveInfo> receivers = packageManager
				.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);// 接收该广播的所有广播接收器
		ComponentEntry componentEntry;
		String pkgName;
		String receiverName;
		List components;
		for (Iterator iterator = receivers.iterator(); iterator.hasNext();) {
			ResolveInfo info = (ResolveInfo) iterator.next();
			if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) { // 过滤系统应用信息
				pkgName = info.activityInfo.packageName;// 获取包名
				receiverName = info.activityInfo.name;// 获取广播接收器名称
				if (pkgName.equals(mPackageName)) {// 排除自身
					continue;
				}

				componentEntry = new ComponentEntry();
				componentEntry.component = new ComponentName(pkgName,
						receiverName);
				componentEntry.type = type;
				int defaultState = packageManager
						.getComponentEnabledSetting(componentEntry.component);
				// A receiver counts as checked when it is explicitly enabled or left at its
				// default state. Any other setting, such as explicitly disabled, leaves it
				// unchecked.
				componentEntry.checked = defaultState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						|| defaultState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
				components = (List) componentsByPackage.get(pkgName);
				if (components == null) {
					components = new ArrayList();
					componentsByPackage.put(pkgName, components);
				}
				components.add(componentEntry);
			}
		}

	}

	// 加载数据
	private void loadApps() {
		// Type 1 marks boot receivers and type 2 marks the other events. loadApps ORs the types of
		// each package's entries, so an app with both kinds ends with type 3.
		scanReceivers(Intent.ACTION_BOOT_COMPLETED, 1);// 系统启动
		scanReceivers(Intent.ACTION_TIME_CHANGED, 2);
		scanReceivers(Intent.ACTION_USER_PRESENT, 2);
		scanReceivers(Intent.ACTION_SCREEN_ON, 2);
		scanReceivers(Intent.ACTION_SCREEN_OFF, 2);
		scanReceivers(ConnectivityManager.CONNECTIVITY_ACTION, 2);
		SortableAppInfo app;
		String pkgName;
		List components;
		for (Iterator iterator = componentsByPackage.entrySet().iterator(); iterator
				.hasNext(); appItems.add(app)) {
			Map.Entry entry = (Map.Entry) iterator.next();
			app = new SortableAppInfo();
			pkgName = (String) entry.getKey();
			app.packageName = pkgName;
			try {
				ApplicationInfo info = packageManager.getApplicationInfo(
						app.packageName, 0);
				app.icon = packageManager.getApplicationIcon(info);
				app.label = (String) packageManager
						.getApplicationLabel(info);
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				// A package that cannot be found at this point still gets a row, shown with the
				// default activity icon and its package name as label.
				app.icon = packageManager.getDefaultActivityIcon();
				app.label = app.packageName;
			}
			components = (List) entry.getValue();
			int componentCount = components.size();
			for (int i = 0; i < componentCount; i++) {
				ComponentEntry componentEntry = (ComponentEntry) components.get(i);
				// flagged is true if any one receiver is checked. For example, one enabled and two
				// disabled receivers still show the app as enabled.
				app.flagged |= componentEntry.checked;
				app.type |= componentEntry.type;
			}

		}
		// Order comes from SortableAppInfo's own comparison.
		Collections.sort(appItems);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.appmanage_activity_powerup_app, container, false);
		mContext = view.getContext();
		adapter = new AppListAdapter(this, appItems, getActivity());
		listView = (ListView) view.findViewById(R.id.powerup_listview);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		componentsByPackage = new HashMap();
		appItems = new ArrayList();
		mPackageName = getActivity().getPackageName();// 获取自身的包名
		packageManager = getActivity().getPackageManager();// 包管理器
		// Scanning runs synchronously in onCreate, before any view exists, so the list is complete
		// when the adapter is built.
		loadApps();
	}

	@Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("AutoStartFragment");
    }

    @Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("AutoStartFragment"); 
		// The list is re-sorted on every resume so that rows whose flagged value changed move to
		// the place SortableAppInfo's ordering gives them. The adapter is then told to redraw.
		Collections.sort(appItems);
		adapter.notifyDataSetChanged();
	}

}
