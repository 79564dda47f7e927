/*
 * Builds Calendar values and turns dates and durations into strings: a long, language-specific
 * date for the daily thought, fixed-position date strings for storage and checks, elapsed times as
 * hh:mm:ss, mm:ss or hh:mm, and Unix timestamps in seconds. Several methods read compact date
 * strings by fixed character positions, so callers must pass exactly the layout each one expects.
 * Long dates are built by hand for Spanish, English, Catalan and German; any other language code
 * gives an empty string.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AWDate
{
    /**
     * month is Calendar's 0-based month; fields not set here, such as milliseconds, keep their
     * current values.
     */
    public static Calendar generateCalendar(int day, int month, int year, int hour, int minute, int second)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        //Hour
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar;
    }

    public static Calendar generateHourCalendar(int hour, int minute, int second)
    {
        Calendar calendar = Calendar.getInstance();
        // Starts from the current moment, so the result is today at the given time in the default
        // time zone.
        calendar.setTimeInMillis(System.currentTimeMillis());

        //Hour
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar;
    }

    static String getCurrentTimeUsingDate()
    {
        Date date = new Date();
        // 12-hour clock with an AM/PM marker, formatted in the default locale.
        String strDateFormat = "hh:mm:ss a";

        return new SimpleDateFormat(strDateFormat,
                Locale.getDefault()).format(date);
    }

    public static String generateDate4Insert(Calendar calendar)
    {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based; adding 1 makes the month run from 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);


        AWUtils awUtils = new AWUtils();

        // Day, month and year are joined with no separators, each passed through lPad with length
        // 2.
        return awUtils.lPad(2, String.valueOf(day)) + awUtils.lPad(2, String.valueOf(month)) + awUtils.lPad(2, String.valueOf(year));
    }

    public static String getDate4TodaysThought(Calendar calendar, Context mContext)
    {
        String formattedDate = "";
        // A null calendar yields an empty string before any field is read.
        if (calendar == null)
        {
            return "";
        }

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        String language = AWLocale.getLocale(mContext);

        // Only these four codes produce text; any other code leaves formattedDate empty.
        switch (language)
        {
            case "es":
                formattedDate = getDateSpanish(calendar, day, year);
                break;
            case "en":
                formattedDate = getDateEnglish(calendar, day, year);
                break;
            case "ca":
                formattedDate = getDateCatalan(calendar, day, year);
                break;
            case "de":
                formattedDate = getDateGerman(calendar, day, year);
                break;
        }

        return formattedDate;
    }

    private static String getDateEnglish(Calendar calendar, int day, int year)
    {
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("en", "US"));
        // English layout: capitalized month name, day, a comma, then the year.
        return StringUtils.capitalize(month) + " " + day + ", " + year;
    }

    private static String getDateSpanish(Calendar calendar, int day, int year)
    {
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("es", "ES"));
        // Spanish layout: day, "de", the month name as the locale returns it, then the year.
        return day + " de " + month + " " + year;
    }

    private static String getDateCatalan(Calendar calendar, int day, int year)
    {
        // "LLLL" asks SimpleDateFormat for the stand-alone full month name in Catalan, the form
        // used without a day.
        String month = new SimpleDateFormat("LLLL", new Locale("ca", "ES")).format(calendar.getTime());
        return day + " de " + month + " " + year;
    }

    private static String getDateGerman(Calendar calendar, int day, int year)
    {
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("de", "DE"));
        // German layout: capitalized month name, day followed by a period, then the year.
        return StringUtils.capitalize(month) + " " + day + ". " + year;
    }

    /**
     * Convert time in milliseconds to time in h:m:s
     * formatMode: 0 = automatic, 1 = mm:ss, 2 = hh:mm
     */
    public static String formatTime(long milliSeconds, int formatMode)
    {
        // Automatic mode switches to mm:ss below one hour and stays in hh:mm:ss otherwise.
        if (formatMode == 0)
        {
            if (milliSeconds < DateUtils.HOUR_IN_MILLIS)
            {
                formatMode = 1;
            }
        }

        long secondsInMilli = 1000L;

        long elapsedHours = 0;
        long elapsedMinutes = 0;
        // Worked example: 3,725,000 ms gives 3725 seconds and 62 minutes. Mode 0 yields 1 hour, 2
        // minutes and 5 seconds, printed "01:02:05"; mode 1 drops the hour and prints "02:05";
        // mode 2 drops the seconds and prints "01:02".
        long elapsedSeconds = milliSeconds / secondsInMilli;

        long minutes = elapsedSeconds / 60L;

        elapsedMinutes = minutes;

        if (formatMode == 0 || formatMode == 2)
        {
            elapsedHours = elapsedMinutes / 60L;
        }

        if (formatMode == 0 || formatMode == 1)
        {
            elapsedSeconds = elapsedSeconds % 60L;
        }

        // Minutes are reduced only after hours were taken from the full minute count.
        elapsedMinutes = minutes % 60L;

        if (formatMode == 0 || formatMode == 2)
        {
            elapsedHours = elapsedHours % 60L;
        }

        String sElapsedSeconds;
        String sElapsedMinutes = String.valueOf(elapsedMinutes);
        String sElapsedHours;

        if (formatMode == 0 || formatMode == 1)
        {
            sElapsedSeconds = String.valueOf(elapsedSeconds);
        } else
        {
            sElapsedSeconds = ":00";
        }

        if (formatMode == 0 || formatMode == 2)
        {
            sElapsedHours = String.valueOf(elapsedHours);
        } else
        {
            sElapsedHours = "00:";
        }

        if (formatMode == 0 || formatMode == 1)
        {
            // Single-digit values get a leading zero so every field has two digits.
            if (elapsedSeconds < 10L)
            {
                sElapsedSeconds = "0" + elapsedSeconds;
            }
        }

        if (elapsedMinutes < 10L)
        {
            sElapsedMinutes = "0" + elapsedMinutes;
        }

        if (formatMode == 0 || formatMode == 2)
        {
            if (elapsedHours < 10L)
            {
                sElapsedHours = "0" + elapsedHours;
            }
        }

        String timeFormattedAsString = sElapsedMinutes + ":" + sElapsedSeconds;

        switch (formatMode)
        {
            case 0:
                timeFormattedAsString = sElapsedHours + ":" + sElapsedMinutes + ":" + sElapsedSeconds;
                break;
            case 2:
                timeFormattedAsString = sElapsedHours + ":" + sElapsedMinutes;
                break;
            case 1:
                timeFormattedAsString = sElapsedMinutes + ":" + sElapsedSeconds;
                break;
        }

        return timeFormattedAsString;
    }

    static Date formatDateShort(String scratchDate)
    {
        // Expects the day at positions 0-1, the month at 3-4 and the year at 6-9, one separator
        // character apart; the month is shifted to 0-based and the time set to midnight.
        int day = Integer.parseInt(scratchDate.substring(0, 2));
        int month = Integer.parseInt(scratchDate.substring(3, 5)) - 1;
        int year = Integer.parseInt(scratchDate.substring(6, 10));

        return generateCalendar(day, month, year, 0, 0, 0).getTime();
    }

    static boolean validateExpiration(String scrachValidation, String todayDate)
    {
        // Both strings use the compact ddMMyyyy layout without separators and are parsed the same
        // way; the result is true when the validation date is on or before today.
        int todayDay = Integer.parseInt(todayDate.substring(0, 2));
        int todayMonth = Integer.parseInt(todayDate.substring(2, 4));
        int todayYear = Integer.parseInt(todayDate.substring(4));
        Date today = generateCalendar(todayDay, todayMonth, todayYear, 0, 0, 0).getTime();

        int day = Integer.parseInt(scrachValidation.substring(0, 2));
        int month = Integer.parseInt(scrachValidation.substring(2, 4));
        int year = Integer.parseInt(scrachValidation.substring(4));
        Date scratchValidationDate = generateCalendar(day, month, year, 0, 0, 0).getTime();

        return (scratchValidationDate.compareTo(today) <= 0);
    }

    public static String toLocaleFormattedDate(String mDateAsString, Context context)
    {
        // Parses the compact ddMMyyyy layout; a string that does not parse is logged and the
        // method returns null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        Date mDate = null;
        String mFormattedDate = null;

        try
        {
            mDate = simpleDateFormat.parse(mDateAsString);
        } catch (ParseException e)
        {
            ExceptionHandler.logException(e);
        }

        // Uses the date format chosen in the device's user settings.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

        if (mDate != null)
        {
            mFormattedDate = dateFormat.format(mDate);
        }

        return mFormattedDate;
    }

    /** Obtiene el tiempo Unix 'Epoch' actual */
    public static long getUnixTimestamp()
    {
        // Obtiene el tiempo actual en milisegundos desde el 1 de enero de 1970 00:00:00 UTC
        long currentTimeMillis = System.currentTimeMillis();

        // Convierte de milisegundos a segundos
        return currentTimeMillis / 1000;
    }

    public static Date timestampToDate(long timestamp)
    {
        // Converts seconds back to milliseconds, reversing getUnixTimestamp down to the second.
        return new Date(timestamp * 1000L);
    }
}
