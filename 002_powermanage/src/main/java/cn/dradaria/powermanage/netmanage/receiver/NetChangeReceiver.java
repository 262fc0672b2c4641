/*
 * Refreshes traffic counters when connectivity changes. The active network's type name is saved in
 * default SharedPreferences under "Wifi", and when no network is active that saved name picks the
 * branch. The mobile branch calls refreshAppTraffic(0) and refreshTraffic(0), and any other name
 * calls refreshAppTraffic(1). Each branch does so only when its network is CONNECTED or
 * DISCONNECTED.
 */
package cn.dradaria.powermanage.netmanage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import cn.dradaria.powermanage.netmanage.traffic.TrafficManager;

/**
 * 网络改变广播接收者
 * 
 */
public class NetChangeReceiver extends BroadcastReceiver
{
	/** 上一次网络类型 */
	private static String lastNetworkType = null;
	
	/**
	 * 收到广播调用
	 */
	@Override
	public void onReceive(Context context, Intent connIntent)
	{
        connIntent.getAction();
        
        if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)) == null || context == null)
        {
            return;
        }
        
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
		TrafficManager tfMngr = TrafficManager.getInstance(context);
		
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		
		if (activeNetInfo == null)
		{
			// With no active network, the last saved type decides the branch; "NONET", used when
			// nothing was saved, takes the non-mobile branch.
			lastNetworkType = pref.getString("Wifi", "NONET");
		}
		else 
		{
			lastNetworkType = activeNetInfo.getTypeName();
			editor.putString("Wifi", lastNetworkType);
			editor.commit();
			// Roaming returns after the type is saved, so no refresh runs.
			if (activeNetInfo.isRoaming())
            {
                return;
            }
		}
		
		// lastNetworkType is reassigned on every call before this test, so the preference, not the
		// static, carries the type between broadcasts.
		if (lastNetworkType.compareToIgnoreCase("mobile") == 0)
		{
		    State state = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state)
			{
				tfMngr.refreshAppTraffic(0);
				tfMngr.refreshTraffic(0);
			}
			if (NetworkInfo.State.DISCONNECTED == state)
			{
			    tfMngr.refreshAppTraffic(0);
                tfMngr.refreshTraffic(0);
			}
		}
		else 
		{
		    State state = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.getConnectionInfo().getSSID();
			if (NetworkInfo.State.CONNECTED == state)
			{
			    tfMngr.refreshAppTraffic(1);
			}
			if (NetworkInfo.State.DISCONNECTED == state)
			{
			    tfMngr.refreshAppTraffic(1);
			}
		}
	}
}
