/*
 * Process-wide settings kept as mutable static fields with their starting values. The quiet window
 * runs from 23:00 to 08:00, both times fixed on the day the class is first loaded.
 */
package cn.dradaria.powermanage.utils;

import java.util.Calendar;

public final class QuietHours
{
  public static boolean statusBarDisplayOn = true;
  
  public static boolean timingSwitchOn = false;
  
  public static boolean floatingDisplayOn = false;
  
  public static Calendar endTime;
  
  public static boolean autoBootValue = false;
  
  public static boolean lowPowerSwitchOn = false;
  
  public static Calendar startTime;
  
  public static boolean terminalOptimizeOn = false;
  
  /**
   * Both times share the load date, so the end (08:00) falls before the start (23:00) on that
   * date. The window therefore crosses midnight rather than running forward on one day.
   */
  static
  {
    startTime = Calendar.getInstance();
    startTime.set(Calendar.HOUR_OF_DAY, 23);
    startTime.set(Calendar.MINUTE, 0);
    startTime.set(Calendar.SECOND, 0);
    startTime.set(Calendar.MILLISECOND, 0);
    endTime = Calendar.getInstance();
    endTime.set(Calendar.HOUR_OF_DAY, 8);
    endTime.set(Calendar.MINUTE, 0);
    endTime.set(Calendar.SECOND, 0);
    endTime.set(Calendar.MILLISECOND, 0);
  }
}
