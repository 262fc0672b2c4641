/*
 * Descending comparator over netmanage AppInfo totals that reads the mode from the fragment on
 * every call, so each sort uses the fragment's current viewMode.
 */
package cn.dradaria.powermanage.netmanage.ui;

import java.util.Comparator;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;

/**
 * Sorts by total in descending order: mode 0 uses mobile bytes, mode 1 Wi-Fi bytes. Any other mode treats
 * every pair as equal.
 */
final class WifiTrafficComparator implements Comparator
{
	private WifiAppTrafficFragment fragment;

	WifiTrafficComparator(WifiAppTrafficFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final int compare(Object first, Object second)
	{
		AppInfo secondApp = (AppInfo)second;
		AppInfo firstApp = (AppInfo)first;
		if (this.fragment.viewMode == 0)
		{
			if (secondApp.sentBytes + secondApp.receivedBytes == firstApp.sentBytes + firstApp.receivedBytes)
			{
				return 0;
			}

			// Returning 1 when the second total is larger puts larger totals first.
			if (secondApp.sentBytes + secondApp.receivedBytes - (firstApp.sentBytes + firstApp.receivedBytes) > 0.0F)
			{
				return 1;
			}
		}
		else {
			if (this.fragment.viewMode == 1)
			{
				if (secondApp.wifiTx + secondApp.wifiRx == firstApp.wifiTx + firstApp.wifiRx)
				{
					return 0;
				}

				if (secondApp.wifiTx + secondApp.wifiRx - (firstApp.wifiTx + firstApp.wifiRx) > 0.0F)
				{
					return 1;
				}

			}
			else {
				return 0;
			}
		}
		// Reached when the mode is 0 or 1 and the first total is larger: first 500 and second 200
		// give a difference of -300, so -1 puts the first ahead.
		return -1;
	}
}
