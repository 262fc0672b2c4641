package cn.dradaria.powermanage.netmanage.ui;

import android.content.DialogInterface;

final class ActivityDialogClickListener
  implements DialogInterface.OnClickListener
{
  private NetTrafficSettingsActivity activity;

  ActivityDialogClickListener(NetTrafficSettingsActivity paramNetTrafficSettingsActivity)
  {
    activity = paramNetTrafficSettingsActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // access$1600 runs before the dialog is cancelled, whichever button was pressed. Cancel is
    // skipped if the dialog already closed.
    NetTrafficSettingsActivity.access$1600(activity);
    if (activity.trafficCheckDialog.isShowing())
      activity.trafficCheckDialog.cancel();
  }
}
