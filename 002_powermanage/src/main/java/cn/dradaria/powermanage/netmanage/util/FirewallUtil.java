/*
 * Keeps per-network lists of UIDs allowed through the firewall as '|'-separated strings in the
 * "DroidWallPrefs" preferences, "AllowedUidsWifi" for "WIFI" and "AllowedUids3G" for any other
 * network name, and pushes rule changes through TabPageChangeListener. The shared static mode, set
 * by the boot receiver from IptablesChecker, gates every rule call: only mode 1 reaches
 * TabPageChangeListener, and any other value makes the rule methods return false. At boot
 * setupChains runs first, then loadAllowedUids re-adds the stored UIDs.
 */
package cn.dradaria.powermanage.netmanage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.appmanage.TabPageChangeListener;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.utils.LaunchPrefs;
import cn.dradaria.powermanage.utils.ToastHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public final class FirewallUtil
{
	public static int mode;
	/**
	 * Set to true only after "exit 0" succeeds. A failed check leaves it false, so the next call
	 * tries the shell again.
	 */
	private static boolean rootGranted = false;
	
	/**
	 * The rule is removed first. The stored string changes only when that removal succeeded and
	 * persist is true.
	 */
	public static boolean removeAllowedUid(Context context, String network, int appuid, boolean persist) {
		boolean bool = false;
		LaunchPrefs launchPrefs = new LaunchPrefs("DroidWallPrefs", context);
		if (mode != 1)
			return bool;
		if (mode != 2) {
			if (!TabPageChangeListener.removeUidRule(appuid, network))
				return bool;
			if (persist) {
				String uids ="";
				
				if ("WIFI".equals(network)) 
					uids = launchPrefs.getValue("AllowedUidsWifi");
				else 
					uids = launchPrefs.getValue("AllowedUids3G");				
				if (uids == null)
					uids = "";
				// Only the whole UID entry is removed with one '|', so 1000 leaves 10001 as it is.
				uids = ("|" + uids + "|").replace("|" + appuid + "|", "|");
				// Strips the wrapping bars, e.g. "10|20" minus 10 gives "|20|", then "20".
				// Math.max keeps the end index at 1 when the list empties, e.g. "1000" minus 1000
				// gives "|", then "".
				uids = uids.substring(1, Math.max(1, uids.length() - 1));
				if ("WIFI".equals(network)) 
					launchPrefs.saveValue("AllowedUidsWifi", uids);
				else 
					launchPrefs.saveValue("AllowedUids3G", uids);				
			}
			bool = true;
		} 
		return bool;
	}
	
	public static void setFirewallEnabled(Context context,
			boolean enabled) {
		if (context == null)
			return;
		SharedPreferences prefs = context
				.getSharedPreferences("DroidWallPrefs", Context.MODE_PRIVATE);
		// The preference is written only when the value actually changes.
		if (prefs.getBoolean("Enabled", false) != enabled) {
			SharedPreferences.Editor editor = prefs
					.edit();
			editor.putBoolean("Enabled", enabled);
			if (!editor.commit())
				Log.e("FIREWALL", "Error writing to preferences");
		}
	}
	
	/**
	 * With first true the UID is appended to the stored string only after the rule was added. No
	 * check is made for a UID already in the list.
	 */
	public static boolean addAllowedUid(Context context, String network,
			int appuid, boolean first) {
		boolean bool = false;
		LaunchPrefs launchPrefs = new LaunchPrefs("DroidWallPrefs", context);
		if (mode != 1)
			return bool;
		if (mode != 2) {
			if (!TabPageChangeListener.addUidRule(appuid, network))
				return bool;
			if (first) {
				String uids = "";
				if ("WIFI".equals(network)) 
					uids = launchPrefs
							.getValue("AllowedUidsWifi");
				else 
					uids = launchPrefs
							.getValue("AllowedUids3G");				
				StringBuffer buffer;
				if (uids == null)
					buffer = new StringBuffer();
				else
					buffer = new StringBuffer(uids);
				// The separator goes in only after an existing entry, e.g. "" plus 1000 gives
				// "1000", and "1000" plus 2000 gives "1000|2000".
				if (buffer.length() != 0)
					buffer.append("|");
				buffer.append(appuid);
				if ("WIFI".equals(network)) 
					launchPrefs.saveValue("AllowedUidsWifi",
							buffer.toString());
				else 
					launchPrefs.saveValue("AllowedUids3G",
							buffer.toString());				
			}
			bool = true;
		}
		return bool;
	}
	
	/**
	 * Runs "exit 0" through ShellUtil, and a zero exit counts as granted. Once granted, later
	 * calls return true without running the shell. With flag true, a failure shows the
	 * root-permission toast.
	 */
	public static boolean checkRootAccess(Context context, boolean flag) {
		if (!rootGranted) {
			boolean granted;
			try {
				granted = ShellUtil
						.runRootCommand(context, "exit 0", true);
				if (granted) {
					rootGranted = true;
					return true;
				} else {
					rootGranted = false;
				}
			}
			catch (Exception ex)
			{
				rootGranted = false;
			}
			if (flag)
				ToastHelper.show(context,
						context.getString(R.string.root_permission));
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The && short-circuits, so TabPageChangeListener.clearChain is called only in mode 1.
	 */
	public static boolean clearChain(String network) {
		return mode == 1 && TabPageChangeListener.clearChain(network);
	}
	
	public static boolean isFirewallEnabled(Context context) {
		if (context != null)
			return context.getSharedPreferences("DroidWallPrefs", Context.MODE_PRIVATE)
					.getBoolean("Enabled", false);
		else
			return false;
	}
	
	/**
	 * Rebuilds both stored strings from the current internet app list, replacing them rather than
	 * merging. Each app's wifiAllowed and mobileAllowed flags decide its entry in each list. No
	 * firewall rule is touched here.
	 */
	public static void saveAllowedUids(Context context) {
		SharedPreferences prefs = context
				.getSharedPreferences("DroidWallPrefs", Context.MODE_PRIVATE);

		AppTrafficList.getInstance();
		AppInfo internetApps[] = AppTrafficList.getInternetApps(context);

		StringBuilder systemValue = new StringBuilder();
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < internetApps.length; i++) {
			if (internetApps[i].wifiAllowed) {
				if (systemValue.length() != 0)
					systemValue.append("|");
				systemValue.append(internetApps[i].uid);
			}
			if (internetApps[i].mobileAllowed) {
				if (value.length() != 0)
					value.append("|");
				value.append(internetApps[i].uid);
			}
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("AllowedUidsWifi", systemValue.toString());
		editor.putString("AllowedUids3G", value.toString());
		editor.commit();
	}
	
	/**
	 * Empty or non-numeric tokens are skipped, e.g. "1000|x|2000" yields 1000 and 2000. Mobile
	 * rules are added before Wi-Fi rules. Any non-null context returns true even if single rule
	 * adds fail.
	 */
	public static boolean loadAllowedUids(Context context) {
		boolean bool = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(
					"DroidWallPrefs", Context.MODE_PRIVATE);
			String wifiUids = prefs.getString("AllowedUidsWifi", "");
			String mobileUids = prefs.getString("AllowedUids3G", "");
			StringTokenizer wifiUidStr = new StringTokenizer(wifiUids, "|");
			StringTokenizer mobileUidStr = new StringTokenizer(mobileUids, "|");
			List<Integer> wifiUidList = new LinkedList<Integer>();
			if (wifiUids.length() > 0) {
				while (wifiUidStr.hasMoreTokens()) {
					String tmpWifiUid = wifiUidStr.nextToken();
					if (!tmpWifiUid.equals(""))
						try {
							int tmpUidInt = Integer.parseInt(tmpWifiUid);
							wifiUidList.add(tmpUidInt);
						} catch (Exception ex) {
						}
				}
			}
			List<Integer> mobileUidList = new LinkedList<Integer>();
			if (mobileUids.length() > 0) {
				while (mobileUidStr.hasMoreTokens()) {
					String tmpMobileUid = mobileUidStr.nextToken();
					if (!tmpMobileUid.equals(""))
						try {
							int tmpUidInt = Integer.parseInt(tmpMobileUid);
							mobileUidList.add(tmpUidInt);
						} catch (Exception ex) {
						}

				}
			}
			// re-apply the stored rules without writing them back to the preferences
			for (int uid: mobileUidList)
				addAllowedUid(context, "3G", uid, false);
			for (int uid : wifiUidList) 
				addAllowedUid(context, "WIFI", uid, false);
			
			bool = true;
		}
		return bool;
	}
	
	/**
	 * Returns true only when mode is 1 and TabPageChangeListener.setupChains succeeds.
	 */
	public static boolean setupChains() {
		if (mode == 1) {
			if (TabPageChangeListener.setupChains()) {
				return true;
			}
		}else if(mode == 2)
			return false;
		return false;
	}
	
	/**
	 * Returns true only when mode is 1 and TabPageChangeListener.flushChains succeeds.
	 */
	public static boolean flushChains() {
		boolean bool = false;
		if (mode != 1) {
			if (mode != 2) {
				bool = false;
			}
		} else {
			if (TabPageChangeListener.flushChains()) {
				bool = true;
			} else {
				bool = false;
			}
		}
		return bool;
	}
}
