/*
 * Shows the user-installed applications, sorted by display label and excluding this app itself, as
 * candidates for a whitelist. onCreate builds one AppItem per remaining package from the package
 * manager and hands the list to AddWhiteAdapter for the list view. onResume and onPause report
 * page start and end to the analytics agent.
 */
package cn.dradaria.powermanage.appmanage;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import cn.dradaria.powermanage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddWhiteListActivity extends Activity{
			private AddWhiteAdapter adapter;
		    private PackageManager packageManager;
			/**
			 * Raw list of AppItem rows, built once in onCreate and passed to the adapter.
			 */
			private List appList;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			packageManager = getPackageManager();
			setContentView(R.layout.appmanage_activity_add_whitelist);
			ListView listView=(ListView)findViewById(R.id.whitelist_app_listview);
			listView.setDivider(getResources().getDrawable(R.drawable.split));
			List<ApplicationInfo> info=packageManager.getInstalledApplications(0);
			// Sorting before filtering is enough to keep the rows in label order, because skipping
			// entries does not disturb the order of the rest.
			Collections.sort(info,new ApplicationInfo.DisplayNameComparator(packageManager));
			appList=new ArrayList<AppItem>();
			for(int i=0;i<info.size();i++){
				AppItem app=new AppItem();
				ApplicationInfo applicationInfo=info.get(i);
		        // Packages carrying the system flag, and this app's own package, never get a row.
		        if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || applicationInfo.packageName.equals(getPackageName())) {
		        	continue;
		        }
				app.icon=applicationInfo.loadIcon(packageManager);
	            app.packageName=applicationInfo.packageName;
	            app.label=(String)packageManager.getApplicationLabel(applicationInfo);
	            appList.add(app);
			}
			adapter=new AddWhiteAdapter(appList,this);
			listView.setAdapter(adapter);
		}
		@Override
		protected void onPause() {
			super.onPause();
			com.umeng.analytics.MobclickAgent.onPageEnd("AddWhiteListActivity"); 
		    com.umeng.analytics.MobclickAgent.onPause(this);
		}
		@Override
		protected void onResume() {
			super.onResume();
			com.umeng.analytics.MobclickAgent.onPageStart("AddWhiteListActivity"); 
		    com.umeng.analytics.MobclickAgent.onResume(this);
		}
		 

}
