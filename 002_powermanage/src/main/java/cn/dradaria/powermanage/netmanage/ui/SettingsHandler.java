/*
 * Handles messages for the settings activity. Code 0 makes the bill-day wheel cyclic. Any other
 * code unregisters the activity's static content observer if one is set.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Handler;
import android.os.Message;

final class SettingsHandler extends Handler
{
  private NetTrafficSettingsActivity activity;

  SettingsHandler(NetTrafficSettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      this.activity.billDayWheel.setCyclic(true);
      break;
    default:
      // The null check lets this run before an observer exists or after it is cleared.
      if (NetTrafficSettingsActivity.mObserver != null)
        this.activity.getContentResolver().unregisterContentObserver(NetTrafficSettingsActivity.mObserver);
      break;
    }
  }
}
