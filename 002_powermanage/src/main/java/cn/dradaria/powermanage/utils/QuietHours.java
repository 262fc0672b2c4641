package cn.dradaria.powermanage.utils;

import java.util.Calendar;

public final class QuietHours
{
  public static boolean autoModeEnabled = true;
  
  public static boolean chargingFlag = false;
  
  public static boolean gameModeActive = false;
  
  public static Calendar endTime;
  
  public static boolean navModeActive = false;
  
  public static boolean screenOffFlag = false;
  
  public static Calendar startTime;
  
  public static boolean webModeActive = false;
  
  static
  {
    Calendar localCalendar = Calendar.getInstance();
    startTime = localCalendar;
    localCalendar.set(11, 23);
    startTime.set(12, 0);
    startTime.set(13, 0);
    startTime.set(14, 0);
    localCalendar = Calendar.getInstance();
    endTime = localCalendar;
    localCalendar.set(11, 8);
    endTime.set(12, 0);
    endTime.set(13, 0);
    endTime.set(14, 0);
  }
}
