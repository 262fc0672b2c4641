/*
 * Updates the screen-timeout row of PowerMainInfoActivity each time the observed content changes,
 * marking the timeout as optimized or too long.
 */
package cn.dradaria.powermanage.maininfo;

import android.database.ContentObserver;
import android.os.Handler;

import cn.dradaria.powermanage.R;

final class TimeoutObserver extends ContentObserver {

  private PowerMainInfoActivity activity;

  TimeoutObserver(PowerMainInfoActivity activity,
      Handler handler) {
    // onChange runs on the given handler's thread, where these view updates have to happen.
    super(handler);

    this.activity = activity;
  }

  @Override
  public final void onChange(boolean selfChange) {
    // A timeout of 30000 or less counts as optimized and disables the button. For example, 15000
    // disables it, while 60000 shows the too-long text and re-enables it.
    if (this.activity.getScreenOffTimeout() <= 30000L) {
      this.activity.timeoutText.setText(R.string.timeout_setted);
      this.activity.optimizeTimeoutButton
          .setText(R.string.maininfo_already_optimized);
      this.activity.optimizeTimeoutButton
          .setBackgroundResource(R.drawable.clear_disable);
      this.activity.optimizeTimeoutButton.setEnabled(false);
    } else {
      this.activity.timeoutText.setText(R.string.timeout_too_long);
      this.activity.optimizeTimeoutButton.setText(R.string.maininfo_optimize);
      this.activity.optimizeTimeoutButton
          .setBackgroundResource(R.drawable.clear_enable);
      this.activity.optimizeTimeoutButton.setEnabled(true);
    }
  }

}
