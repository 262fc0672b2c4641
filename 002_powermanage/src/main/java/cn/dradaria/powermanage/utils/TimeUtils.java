package cn.dradaria.powermanage.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Time helper class.
 */
public final class TimeUtils {

    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances must be used by one
     * thread at a time.
     */
    private static final DateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd");

    private static final DateFormat dateTimeFormat =
            DateFormat.getDateTimeInstance();

    private static final DateFormat dateOnlyFormat =
            DateFormat.getDateInstance();

    private static final DateFormat isoFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * The digits "00" are literal text. Formatting always prints 00 seconds, and parsing needs
     * ":00", e.g. "2020-01-02 03:04:00".
     */
    private static final DateFormat minuteFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:00");

    /**
     * Parse a date in ISO format.
     * @param date Date in ISOFormat.
     * @return Returned parsed Date, or the current time if parsing fails.
     */
    public static Calendar parseIsoTime(String date) {
        // Parsing starts from the current time in the default zone. That time is returned
        // unchanged when parsing fails.
        Calendar d = Calendar.getInstance();
        try {
            d.setTime(isoFormat.parse(date));
        } catch (ParseException e) {
        }
        return d;
    }

    /**
     * Parse a date in minute format, returned time is set to 00 second.
     * @param date Date in MinuteFormat
     * @return Returned parsed Date, or the current time if parsing fails.
     */
    public static Calendar parseMinuteTime(String date) {
        // Same as parseIsoTime: on failure the current time is returned, and the error is printed.
        Calendar d = Calendar.getInstance();
        try {
            d.setTime(minuteFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Format a date into ISO format.
     * @param date  Date to be formatted.
     * @return Formatted date in ISO format.
     */
    public static String formatIsoTime(Calendar date) {
        // The output uses the default time zone and carries no zone offset, so parseIsoTime reads
        // it back only in the same zone.
        return isoFormat.format(date.getTime());
    }

}
