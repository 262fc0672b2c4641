package cn.dradaria.powermanage.netmanage.util;

import android.content.Context;
import android.util.Log;

import cn.dradaria.powermanage.netmanage.traffic.TrafficDatabaseHelper;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateUtil
{
  /**
   * SimpleDateFormat is not thread safe, so these shared instances must not be used from several
   * threads at once.
   */
  private static final DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
  private static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

  public static String formatDateTime(Calendar paramCalendar)
  {
    return isoDateTimeFormat.format(paramCalendar.getTime());
  }

  /**
   * Changes the given calendar. The result is true when the calendar's day of month is the stored
   * bill day, or the month's last day when the bill day is past it, e.g. bill day 31 in a 30 day
   * month. A null context uses bill day 0, which never matches.
   */
  public static boolean isBillDay(Context paramContext, Calendar paramCalendar)
  {
    boolean bool1 = false;
    int i;
    if (paramContext == null)
      i = 0;
    else
      i = PreferenceHelper.getInt(paramContext, "TrafficBillDayValue", 0) + 1; // stored as the wheel's 0-based index
    int k = paramCalendar.get(5);
    // move the calendar to the last day of its month
    paramCalendar.set(5, 1);
    paramCalendar.add(2, 1);
    paramCalendar.add(5, -1);
    int j = paramCalendar.get(5);
    if (j >= i)
      j = i;
    boolean bool2 = false;
    if (j == k)
      bool2 = true;
    bool1 = bool2;
    return bool1;
  }

  public static boolean isDifferentDay(Calendar paramCalendar1, Calendar paramCalendar2)
  {
    // Field 6 is day of year and field 1 the year.
    return paramCalendar1.get(6) != paramCalendar2.get(6) || paramCalendar1.get(1) != paramCalendar2.get(1);
  }

  public static String formatDate(Calendar paramCalendar)
  {
    return isoDateFormat.format(paramCalendar.getTime());
  }

  /**
   * An unparsable string is logged and the current date and time is returned.
   */
  public static Calendar parseDate(String paramString)
  {
    Calendar localCalendar = Calendar.getInstance();
    try
    {
      localCalendar.setTime(isoDateFormat.parse(paramString));
    }
    catch (ParseException localParseException)
    {
      Log.e(TrafficDatabaseHelper.class.getName(), "Unable to parse date", localParseException);
    }
    return localCalendar;
  }

  static
  {
    DateFormat.getDateTimeInstance();
    DateFormat.getDateInstance();
  }
}
