package cn.dradaria.powermanage.netmanage.util;

/**
 * Started from the shutdown broadcast, whose receiver does not wait for it to finish.
 */
final class ShutdownThread extends Thread
{
  ShutdownThread(BootAndShutdownBroadcast paramBootAndShutdownBroadcast)
  {
  }

  @Override
  public final void run()
  {
  }
}
