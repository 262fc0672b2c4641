/*
 * Decides whether the auto-mode feature applies on this phone, and reduces its system property
 * keys to one status code. Both methods read the same three automode keys through
 * GuidePageChangeListener.get with "-1" as the default, so "-1" marks a key that is not set.
 * isAutoModeEnabled adds a model check and a root check, while getAutoModeState also reads three
 * state keys. Nothing is cached, so every call reads the keys again.
 */
package cn.dradaria.powermanage.utils;

import android.os.Build;

import cn.dradaria.powermanage.GuidePageChangeListener;
import cn.dradaria.powermanage.root.RootManager;

public final class AutoModeUtils
{
  public static boolean isAutoModeEnabled()
  {
    boolean enabled = false;
    // Only these three model strings pass; any other model returns false without reading a key.
    if ("NX505J".equals(Build.MODEL) || "NX507J".equals(Build.MODEL) || "NX506J".equals(Build.MODEL)) {
      enabled = true;
    }
    if (enabled)
    {
      String game_value = GuidePageChangeListener.get("sys.lucid.GameXtend.automode", "-1");
      String nav_value = GuidePageChangeListener.get("sys.lucid.NavXtend.automode", "-1");
      String web_value = GuidePageChangeListener.get("sys.lucid.WebXtend.automode", "-1");
      // Taken together, the two checks make enabled true when at least one of the three keys is
      // not "-1". For example, game "-1", nav "-1" and web "0" give false after the first check
      // and true after the second.
      if (game_value.equals("-1"))
      {
        if (!nav_value.equals("-1")) {
          enabled = true;
        } else {
          enabled = false;
        }
      }
      else {
        enabled = true;
      }
      if (web_value.equals("-1"))
      {
        if (!enabled) {
          enabled = false;
        } else {
          enabled = true;
        }
      }
      else {
        enabled = true;
      }
      if (enabled)
      {
        // Root is the last gate, and any exception from the check counts as no root.
        try
        {
          enabled = RootManager.isRootAvailable();
        }
        catch (Exception e)
        {
          enabled = false;
        }
      }
      else {
        enabled = false;
      }
    }
    else
    {
      enabled = false;
    }
    return enabled;
  }
  
  // Returns 0 when all auto modes are off (11 if all states are off too), 1 when any is on, else -1.
  public static int getAutoModeState()
  {
    int ret = -1;
    String game_value = GuidePageChangeListener.get("sys.lucid.GameXtend.automode", "-1");
    String nav_value = GuidePageChangeListener.get("sys.lucid.NavXtend.automode", "-1");
    String web_value = GuidePageChangeListener.get("sys.lucid.WebXtend.automode", "-1");
    // All "0" is tested before any "1". A mix such as "0", "0", "-1" matches neither test and
    // keeps -1.
    if (("0".equals(game_value)) && ("0".equals(nav_value)) && ("0".equals(web_value))) {
      ret = 0;
    } else if (("1".equals(game_value)) || ("1".equals(nav_value)) || ("1".equals(web_value))) {
      ret = 1;
    } else if ((!"-1".equals(game_value)) && (!"-1".equals(nav_value))) {
      "-1".equals(web_value);
    }
    // The state keys are read only when ret is already 0. If any of them is not "0", ret stays 0.
    if (ret == 0)
    {
      String game_state = GuidePageChangeListener.get("sys.lucid.GameXtend.state", "-1");
      String nav_state = GuidePageChangeListener.get("sys.lucid.NavXtend.state", "-1");
      String web_state = GuidePageChangeListener.get("sys.lucid.WebXtend.state", "-1");
      if (("0".equals(game_state)) && ("0".equals(nav_state)) && ("0".equals(web_state))) {
        ret = 11;
      }
    }
    return ret;
  }
}
