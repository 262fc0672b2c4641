/*
 * Keeps the brightness row of PowerMainInfoActivity in step with the automatic brightness setting,
 * reacting each time the observed content changes.
 */
package cn.dradaria.powermanage.maininfo;

import android.database.ContentObserver;
import android.os.Handler;

import cn.dradaria.powermanage.R;

final class AutoBrightnessObserver extends ContentObserver {

  private PowerMainInfoActivity activity;

  AutoBrightnessObserver(PowerMainInfoActivity activity,
                                Handler handler) {
    // Passing the handler makes onChange run on that handler's thread, which has to be the UI
    // thread because onChange edits views.
    super(handler);

    this.activity = activity;
  }

  @Override
  public final void onChange(boolean selfChange) {
    // Refreshes the icon first, then sets the text and button from one isAutoBrightness check.
    // Auto mode disables the optimize button and marks it already optimized, while manual mode
    // re-enables it.
    this.activity.updateBrightnessIcon(PowerMainInfoActivity.mContext);

    // change UI
    if (PowerMainInfoActivity
        .isAutoBrightness(PowerMainInfoActivity.mContext)) {
      activity.brightnessText.setText(R.string.brightness_setted_auto);
      activity.optimizeBrightnessButton
          .setText(R.string.maininfo_already_optimized);
      activity.optimizeBrightnessButton
          .setBackgroundResource(R.drawable.clear_disable);
      activity.optimizeBrightnessButton.setEnabled(false);
    } else {
      activity.brightnessText.setText(R.string.brightness_not_auto);
      activity.optimizeBrightnessButton.setText(R.string.maininfo_optimize);
      activity.optimizeBrightnessButton
          .setBackgroundResource(R.drawable.clear_enable);
      activity.optimizeBrightnessButton.setEnabled(true);
    }
  }
}
