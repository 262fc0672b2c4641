/*
 * Loads per-app traffic off the UI thread, writing the period and the sorted app list into the
 * fragment's fields, then posts message 3 to the fragment's refresh handler so the UI side can use
 * the new list. A failure is only logged, and no message is sent for it.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.utils.PreferenceHelper;

final class LoadTrafficTask extends AsyncTask
{
  private WifiAppTrafficFragment fragment;

  LoadTrafficTask(WifiAppTrafficFragment fragment)
  {
    this.fragment = fragment;
  }

  private Void loadTraffic()
  {
    try
    {
      // A stored value other than 0 or 1 leaves fragment.period at whatever it already held.
      int i = PreferenceHelper.getInt(fragment.getActivity(), "TrafficShowValue", 0);
      if (i == 0)
        fragment.period = 3;
      else if (i == 1)
        fragment.period = 1;
      fragment.apps = AppTrafficList.refreshAppTraffic(fragment.getActivity(), fragment.period, 1);
      if (fragment.apps != null)
        fragment.sortApps(fragment.apps);
      if (fragment.refreshHandler != null)
      {
        Message message = fragment.refreshHandler.obtainMessage(3);
        fragment.refreshHandler.sendMessage(message);
      }
    }
    catch (Exception e)
    {
      Log.e("AppListFragment", "ex---" + e.toString());
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return loadTraffic();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
  }
}
