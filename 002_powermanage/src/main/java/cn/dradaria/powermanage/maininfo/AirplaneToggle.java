/*
 * Airplane-mode toggle for the main info screen: it reads the global airplane setting as 1 or 0,
 * hands switching to AirplaneModeTask, and supplies the on and off drawables plus the activity's
 * icon view that shows the state.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.Context;
import android.provider.Settings;
import android.widget.ImageView;

import cn.dradaria.powermanage.R;

final class AirplaneToggle
    extends ToggleBase {

  private PowerMainInfoActivity activity;

  AirplaneToggle(PowerMainInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final int queryState(Context context) {
    int state = Settings.Global.getInt(
        context.getContentResolver(),
        Settings.Global.AIRPLANE_MODE_ON, 0);
    // Any non-zero stored value counts as on, and a missing setting defaults to 0, so it reads as
    // off.
    return state != 0 ? 1 : 0;
  }

  @Override
  public final void applyState(Context context, boolean nextState) {
    new AirplaneModeTask(this, context, nextState).execute();
  }

  @Override
  public final int getOffIcon() {
    return R.drawable.maininfo_airmode_close;
  }
  @Override
  public final int getOnIcon() {
    return R.drawable.maininfo_airmode_open;
  }
  @Override
  public final ImageView getImageView() {
    return this.activity.airModeIcon;
  }
}
