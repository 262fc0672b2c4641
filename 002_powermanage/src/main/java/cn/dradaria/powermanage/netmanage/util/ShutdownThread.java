package cn.dradaria.powermanage.netmanage.util;

import android.content.Context;

import cn.dradaria.powermanage.netmanage.traffic.TrafficManager;

/**
 * Started from the shutdown broadcast, whose receiver does not wait for it to finish. It stores the
 * last mobile and Wi-Fi readings before the phone's counters restart at boot.
 */
final class ShutdownThread extends Thread
{
  private final Context context;

  ShutdownThread(Context context)
  {
    this.context = context;
  }

  @Override
  public final void run()
  {
    TrafficManager manager = TrafficManager.getInstance(this.context);
    manager.refreshTraffic(0);
    manager.refreshTraffic(1);
  }
}
