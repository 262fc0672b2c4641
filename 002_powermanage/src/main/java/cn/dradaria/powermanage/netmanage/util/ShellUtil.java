/*
 * Runs a command through a ShellProcess built on the app-private "bin/firewall.sh" file and treats
 * exit code 0 as success. Output goes into a static buffer that each runRootCommand call replaces.
 */
package cn.dradaria.powermanage.netmanage.util;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;

public final class ShellUtil
{
  private static StringBuilder outputBuffer;

  static
  {
    outputBuffer = null;
  }

  private static int runShell(Context context, String cmd, StringBuilder res, long timeout, boolean useRoot)
  {
    ShellProcess process = new ShellProcess(new File(context.getDir("bin", Context.MODE_PRIVATE), "firewall.sh"), cmd, res);
    process.start();
    try
    {
      // Waits up to 40 seconds. A process still alive is interrupted, then destroyed, with short
      // joins between the steps. An InterruptedException ends the wait, and the current exitCode
      // is returned as is.
      if (40000L > 0L)
        process.join(40000L);
      else
        process.join();
      // stop a script that did not finish in time
      if (process.isAlive())
      {
        process.interrupt();
        process.join(150L);
        process.destroy();
        process.join(50L);
      }
    }
    catch (InterruptedException e)
    {
    }
    return process.exitCode;
  }

  /**
   * A null context returns false at once. An exception from runShell shows its text in an
   * AlertDialog and returns false.
   */
  public static boolean runRootCommand(Context context, String command, boolean showOutput)
  {
    if (context == null)
      return false;
    String str = "";
    try
    {
      outputBuffer = new StringBuilder();
      StringBuilder localStringBuilder = new StringBuilder().append(command);
      if (runShell(context, localStringBuilder.toString(), outputBuffer, 40000L, true) != 0)
        return false;
      return true;
    }
    catch (Exception e)
    {
      str = "error refreshing iptables: " + e;
      if (context != null)
        new AlertDialog.Builder(context).setNeutralButton(android.R.string.ok, null).setMessage(str).show();
    }
    return false;
  }
}
