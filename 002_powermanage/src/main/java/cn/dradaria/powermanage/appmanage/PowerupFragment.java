/*
 * Shows the stored white list and lets the user add to it. onCreateView sets up the add button and
 * an empty WhiteAppListAdapter. Every onResume reads WhiteListStore again through loadWhiteApps,
 * resolves each package name to an icon and label, and hands the new rows to the adapter.
 */
package cn.dradaria.powermanage.appmanage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.dradaria.powermanage.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Page 2: the white-listed apps, each with a remove button, and a button that opens
 * AddWhiteListActivity.
 */
public final class PowerupFragment extends Fragment {

	/**
	 * Set in onCreateView and needed by loadWhiteApps, which onResume calls only after the view
	 * has been created.
	 */
	Context mContext;
	private WhiteAppListAdapter adapter;

	/**
	 * Builds one row per stored package. A package that is no longer installed keeps its name and
	 * the default icon, so it can still be removed.
	 */
	private List loadWhiteApps() {
		List apps = new ArrayList();
		// A null set from the store yields an empty list; rows follow the set's iteration order.
		Set whiteSet = new WhiteListStore(mContext).getWhiteList();
		if (whiteSet != null) {
			PackageManager packageManager = mContext.getPackageManager();
			for (Iterator iterator = whiteSet.iterator(); iterator.hasNext();) {
				AppItem item = new AppItem();
				item.packageName = (String) iterator.next();
				try {
					ApplicationInfo info = packageManager.getApplicationInfo(item.packageName, 0);
					item.icon = packageManager.getApplicationIcon(info);
					item.label = packageManager.getApplicationLabel(info).toString();
				} catch (PackageManager.NameNotFoundException e) {
					item.icon = packageManager.getDefaultActivityIcon();
					item.label = item.packageName;
				}
				apps.add(item);
			}
		}
		return apps;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appmanage_activity_whitelist, container, false);
		mContext = view.getContext();
		Button addButton = (Button) view.findViewById(R.id.add_white_btn);
		addButton.setOnClickListener(new AddWhiteClickListener(this));
		// Starts empty; rows are filled in by onResume, which the fragment lifecycle runs after
		// onCreateView.
		adapter = new WhiteAppListAdapter(new ArrayList(), mContext);
		ListView listView = (ListView) view.findViewById(R.id.white_listview);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("PowerupFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("PowerupFragment");
		// AddWhiteListActivity writes the store directly, so the rows are rebuilt on every resume.
		adapter.setItems(loadWhiteApps());
		adapter.notifyDataSetChanged();
	}
}
