/*
 * Reacts to two system broadcasts. On shutdown it hands traffic saving to a background thread and
 * returns. On boot it starts the root shell, reads the iptables mode into FirewallUtil, re-applies
 * the chains and stored allowed UIDs when the firewall preference is on, starts the app's
 * services, and resends saved auto-mode values.
 */
package cn.dradaria.powermanage.netmanage.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.powermanage.maininfo.FloatingService;
import cn.dradaria.powermanage.maininfo.MainService;
import cn.dradaria.powermanage.maininfo.StatusBarService;
import cn.dradaria.powermanage.root.IptablesChecker;
import cn.dradaria.powermanage.GuidePageChangeListener;
import cn.dradaria.powermanage.root.RootManager;
import cn.dradaria.powermanage.root.RootShell;
import cn.dradaria.powermanage.utils.AutoModeUtils;
import cn.dradaria.powermanage.utils.PreferenceHelper;

public class BootAndShutdownBroadcast extends BroadcastReceiver
{
  private RootManager appCore = null;

  public BootAndShutdownBroadcast()
  {
    this.appCore = RootManager.getInstance();
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()))
      new ShutdownThread(context).start();
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
    {
      // The mode must be read before the calls below, since FirewallUtil's rule methods act only
      // when mode is 1. At boot nothing else has created the root service yet.
      RootShell.init();
      FirewallUtil.mode = IptablesChecker.getIptablesStatus();
      // setupChains runs before loadAllowedUids, which re-adds each stored UID with persist false,
      // so the stored UID strings are not rewritten at boot.
      if (FirewallUtil.isFirewallEnabled(context))
      {
        FirewallUtil.setupChains();
        FirewallUtil.loadAllowedUids(context);
      }
      // Services start only when "auto_boot_value" is false, its default. The running flags skip a
      // startService call for a service that reports itself running.
      if (!PreferenceHelper.getBoolean(context, "auto_boot_value", false))
      {
        context.startService(new Intent(context, MainService.class));
        if ((PreferenceHelper.getBoolean(context, "notify_status_value", true)) && (!StatusBarService.running))
          context.startService(new Intent(context, StatusBarService.class));
        if ((PreferenceHelper.getBoolean(context, "floating_value", false)) && (!FloatingService.isRunning))
          context.startService(new Intent(context, FloatingService.class));
      }
      // Each key serves both as the preference name and as the name passed to
      // GuidePageChangeListener.set, and a missing preference sends "0".
      if (AutoModeUtils.isAutoModeEnabled())
      {
        GuidePageChangeListener.set("sys.lucid.GameXtend.automode", PreferenceHelper.getString(context, "sys.lucid.GameXtend.automode", "0"));
        GuidePageChangeListener.set("sys.lucid.WebXtend.automode", PreferenceHelper.getString(context, "sys.lucid.WebXtend.automode", "0"));
        GuidePageChangeListener.set("sys.lucid.NavXtend.automode", PreferenceHelper.getString(context, "sys.lucid.NavXtend.automode", "0"));
        GuidePageChangeListener.set("sys.lucid.GameXtend.state", PreferenceHelper.getString(context, "sys.lucid.GameXtend.state", "0"));
        GuidePageChangeListener.set("sys.lucid.WebXtend.state", PreferenceHelper.getString(context, "sys.lucid.WebXtend.state", "0"));
        GuidePageChangeListener.set("sys.lucid.NavXtend.state", PreferenceHelper.getString(context, "sys.lucid.NavXtend.state", "0"));
      }
    }
  }
}
