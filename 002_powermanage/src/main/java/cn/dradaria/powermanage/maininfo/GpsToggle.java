/*
 * GPS toggle for the main info screen: it reports whether the GPS provider is enabled as 1 or 0,
 * hands switching to GpsToggleTask with the content resolver, and supplies the on and off
 * drawables and the activity's GPS icon view.
 */
package cn.dradaria.powermanage.maininfo;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.root.RootShell;

final class GpsToggle
    extends ToggleBase {

  private PowerMainInfoActivity activity;

  GpsToggle(PowerMainInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final int queryState(Context ctx) {
    // When RootShell.isRootUid() is true, the state comes from the secure location-provider
    // setting, and otherwise LocationManager supplies it. Both paths map enabled to 1 and disabled
    // to 0.
    if (RootShell.isRootUid()) {
      ContentResolver resolver = ctx.getContentResolver();
      return Settings.Secure.isLocationProviderEnabled(resolver,
          LocationManager.GPS_PROVIDER) ? 1 : 0;
    }
    return ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
        .isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
  }

  @Override
  public final void applyState(Context context, boolean nextState) {
    ContentResolver resolver = context.getContentResolver();
    new GpsToggleTask(this, resolver, nextState, context).execute();
  }

  @Override
  public final int getOffIcon() {
    return R.drawable.maininfo_gps_close;
  }

  @Override
  public final int getOnIcon() {
    return R.drawable.maininfo_gps_open;
  }

  @Override
  public final ImageView getImageView() {
    return this.activity.gpsIcon;
  }
}
