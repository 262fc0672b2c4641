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

  public static String formatDateTime(Calendar calendar)
  {
    return isoDateTimeFormat.format(calendar.getTime());
  }

  /**
   * Changes the given calendar. The result is true when the calendar's day of month is the stored
   * bill day, or the month's last day when the bill day is past it, e.g. bill day 31 in a 30 day
   * month. A null context uses bill day 0, which never matches.
   */
  public static boolean isBillDay(Context context, Calendar calendar)
  {
    int billDay;
    if (context == null)
      billDay = 0;
    else
      billDay = PreferenceHelper.getInt(context, "TrafficBillDayValue", 0) + 1; // stored as the wheel's 0-based index
    int today = calendar.get(Calendar.DAY_OF_MONTH);
    // move the calendar to the last day of its month
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.add(Calendar.MONTH, 1);
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    int billDayThisMonth = calendar.get(Calendar.DAY_OF_MONTH);
    if (billDayThisMonth >= billDay)
      billDayThisMonth = billDay;
    boolean matches = false;
    if (billDayThisMonth == today)
      matches = true;
    return matches;
  }

  public static boolean isDifferentDay(Calendar first, Calendar second)
  {
    // Field 6 is day of year and field 1 the year.
    return first.get(Calendar.DAY_OF_YEAR) != second.get(Calendar.DAY_OF_YEAR) || first.get(Calendar.YEAR) != second.get(Calendar.YEAR);
  }

  public static String formatDate(Calendar calendar)
  {
    return isoDateFormat.format(calendar.getTime());
  }

  /**
   * An unparsable string is logged and the current date and time is returned.
   */
  public static Calendar parseDate(String date)
  {
    Calendar calendar = Calendar.getInstance();
    try
    {
      calendar.setTime(isoDateFormat.parse(date));
    }
    catch (ParseException e)
    {
      Log.e(TrafficDatabaseHelper.class.getName(), "Unable to parse date", e);
    }
    return calendar;
  }

  static
  {
    DateFormat.getDateTimeInstance();
    DateFormat.getDateInstance();
  }
}
