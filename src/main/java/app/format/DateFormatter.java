/*
 * Turns a published-time string into display text. formatDateTime parses the string with a pattern
 * from string resources in the US locale. It reads the parsed date through a Calendar as a 12-hour
 * clock hour, minute, AM/PM, day, year and a short month name from monthName, then fills those
 * into an output format resource. A null context, a null or empty time, or an unparseable time
 * each give an empty string.
 */
package app.format;

import android.content.Context;

import com.evtatro.newsbreak.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Format the display of the publication date according to the given parameters.
 */
public final class DateFormatter {


    /* ===================================================================== */
    /* === Helper Methods ================================================== */
    /* ===================================================================== */

    public static final String formatDateTime(final Context context, final String publishedTime) {
        if( context == null ) {
            return "";
        }

        // The context check comes first because both patterns are read from its resources.
        String dateFormat = context.getString(R.string.article_date_time_format);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

        if( publishedTime == null || publishedTime.length() == 0 ) {
            return "";
        }

        Date parsedDate = null;
        String dateTime;
        try {
            parsedDate = sdf.parse(publishedTime);
        } catch (ParseException e) {
            // an unparseable time yields an empty result below
        }

        if( parsedDate == null ) {
            return "";
        }else{
            // The Calendar uses the device's default time zone and locale.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsedDate);
            int hour = calendar.get(Calendar.HOUR);
            // Calendar.HOUR runs 0 to 11 beside AM_PM; 0 is twelve o'clock
            if (hour == 0) {
                hour = 12;
            }
            int minutes = calendar.get(Calendar.MINUTE);
            String amPm = calendar.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM";
            int date = calendar.get(Calendar.DATE);
            int year = calendar.get(Calendar.YEAR);
            String monthName = monthName(calendar.get(Calendar.MONTH), true);
            dateTime = context.getString(
                    R.string.article_details_date_time_output_format,
                    hour, minutes, amPm, monthName, date, year);
        }

        return dateTime;
    }

    /**
     * Takes a zero-based month, as Calendar.MONTH gives, and returns "N/A" outside 0 to 11; names
     * come from the default locale, so monthName(0, true) is January's short form in that locale.
     */
    public static final String monthName(final int num, final boolean shortName) {
        String month = "N/A";
        DateFormatSymbols dfs = new DateFormatSymbols();

        String[] months = shortName ?
                dfs.getShortMonths() :
                dfs.getMonths();
        if (num >= 0 && num <= 11 ) {
            month = months[num];
        }
        return month;
    }
}
