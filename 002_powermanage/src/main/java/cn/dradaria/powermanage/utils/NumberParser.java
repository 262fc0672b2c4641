/*
 * Parses numbers from strings without throwing: any failure, null or malformed text included,
 * gives 0. The long parser prints the stack trace, while the float parser logs the input string.
 */
package cn.dradaria.powermanage.utils;

import android.util.Log;

public final class NumberParser
{
  public static long parseLongSafe(String str)
  {
    long retval = 0L;
    try
    {
      retval = Long.parseLong(str);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return retval;
  }
  
  public static float parseFloatSafe(String str)
  {
    float retval = 0.0F;
    try
    {
      retval = Float.parseFloat(str);
    }
    catch (Exception e)
    {
      Log.e("[NPM]SMSHandler", "ERROR---->parse_float():str=" + str);
    }
    return retval;
  }
}
