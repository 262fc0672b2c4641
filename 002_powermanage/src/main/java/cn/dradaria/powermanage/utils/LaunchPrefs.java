package cn.dradaria.powermanage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class LaunchPrefs
{
  private static String defaultPrefsName = "LaunchConfig";
  private final SharedPreferences prefs;
  
  public LaunchPrefs(String paramString, Context paramContext)
  {
    if (paramString == null) {
      this.prefs = paramContext.getSharedPreferences(defaultPrefsName, 0);
    } else {
      this.prefs = paramContext.getSharedPreferences(paramString, 0);
    }
  }
  
  public final String getValue(String paramString)
  {
    String str = null;
    try
    {
      str = this.prefs.getString(paramString, null);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str;
  }
  
  public final boolean saveValue(String paramString1, String paramString2)
  {
    SharedPreferences.Editor localEditor = this.prefs.edit();
    try
    {
      localEditor.putString(paramString1, paramString2);
    }
    catch (Exception localException)
    {
      localEditor.putString(paramString1, paramString2);
      localException.printStackTrace();
    }
    return localEditor.commit();
  }
}
