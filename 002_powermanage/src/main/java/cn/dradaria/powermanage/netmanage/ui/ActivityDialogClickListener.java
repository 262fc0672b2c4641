package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;

final class ActivityDialogClickListener
  implements DialogInterface.OnClickListener
{
  private NetTrafficSettingsActivity activity;

  ActivityDialogClickListener(NetTrafficSettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // startAutoCheck runs before the dialog is cancelled, whichever button was pressed. Cancel is
    // skipped if the dialog already closed.
    NetTrafficSettingsActivity.startAutoCheck(activity);
    if (activity.trafficCheckDialog.isShowing())
      activity.trafficCheckDialog.cancel();
  }
}
