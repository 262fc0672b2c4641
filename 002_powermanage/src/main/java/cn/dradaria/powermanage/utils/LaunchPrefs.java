/*
 * Wraps one private SharedPreferences file for string values. The file is the one the caller
 * names, or "LaunchConfig" when the name is null.
 */
package cn.dradaria.powermanage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class LaunchPrefs
{
  private static String defaultPrefsName = "LaunchConfig";
  private final SharedPreferences prefs;
  
  public LaunchPrefs(String name, Context context)
  {
    if (name == null) {
      this.prefs = context.getSharedPreferences(defaultPrefsName, Context.MODE_PRIVATE);
    } else {
      this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
  }
  
  public final String getValue(String key)
  {
    String value = null;
    try
    {
      // Gives null both for an absent key and when the read throws, as getString does when the key
      // holds a non-string value.
      value = this.prefs.getString(key, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return value;
  }
  
  public final boolean saveValue(String key, String value)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    try
    {
      editor.putString(key, value);
    }
    catch (Exception e)
    {
      editor.putString(key, value);
      e.printStackTrace();
    }
    // commit writes synchronously, and its success flag is what the caller gets back.
    return editor.commit();
  }
}
