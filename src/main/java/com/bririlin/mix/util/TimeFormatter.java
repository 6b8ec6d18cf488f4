/*
 * Formats millisecond timestamps into display strings in the device's default time zone and
 * locale. formatTimestamp picks a relative form: a time-of-day word for today, a label for
 * yesterday or the day before, a weekday name for three to six days back, and a full date
 * otherwise. Its labels are read once from string resources. formatTimeAgo gives an elapsed-time
 * phrase, and the remaining methods apply a fixed or caller-given SimpleDateFormat pattern. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.bririlin.mix.util;

import com.bririlin.mix.R;
import com.welnozo.openim.android.foundation.util.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; since SUNDAY is 1, the first entry is Sunday and
     * the last is Saturday. Like the labels below, these strings are read from resources once,
     * when the class is initialized, and are not reloaded afterwards.
     */
    private static final String weekdayNames[] = new String[]{
            ResourceUtils.getString(R.string.time_007),
            ResourceUtils.getString(R.string.time_008),
            ResourceUtils.getString(R.string.time_009),
            ResourceUtils.getString(R.string.time_010),
            ResourceUtils.getString(R.string.time_011),
            ResourceUtils.getString(R.string.time_012),
            ResourceUtils.getString(R.string.time_013)
    };
    private static final String lateNightLabel = ResourceUtils.getString(R.string.time_014);
    private static final String morningLabel = ResourceUtils.getString(R.string.time_015);
    private static final String noonLabel = ResourceUtils.getString(R.string.time_016);
    private static final String afternoonLabel = ResourceUtils.getString(R.string.time_017);
    private static final String eveningLabel = ResourceUtils.getString(R.string.time_018);
    private static final String yesterdayLabel = ResourceUtils.getString(R.string.time_019);
    private static final String dayBeforeYesterdayLabel = ResourceUtils.getString(R.string.time_020);

    public static String formatTimestamp(long timestamp) {
        String period = null;
        Calendar curTime = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);

        int hour = time.get(Calendar.HOUR_OF_DAY);
        // Calendar.HOUR_OF_DAY runs from 0 to 23, and these branches split it into 0-5, 6-11,
        // exactly 12, 13-17 and 18-23.
        if (0 <= hour && hour < 6) {
            period = lateNightLabel + " ";
        } else if (6 <= hour && hour < 12) {
            period = morningLabel + " ";
        } else if (hour == 12) {
            period = noonLabel + " ";
        } else if (12 < hour && hour < 18) {
            period = afternoonLabel + " ";
        } else if (18 <= hour) {
            period = eveningLabel + " ";
        } else {
            period = "";
        }
        // Days are compared only within the same year and month. For example, a timestamp from
        // March 31 read on April 1 falls through to the full date instead of the yesterday label.
        if (curTime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            if (curTime.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
                // Example: read on the 15th at 10:00, a timestamp from the 12th at 14:05 gives a
                // difference of 3 and returns the weekday name plus " 14:05". A later day in the
                // same month gives a negative difference and takes the default date form.
                switch (curTime.get(Calendar.DAY_OF_MONTH) - time.get(Calendar.DAY_OF_MONTH)) {
                    case 0:
                        // Only today's entries get the period prefix; for example, 09:30 becomes
                        // the morning label, a space and "09:30".
                        return period + TimeFormatter.formatDateWithPattern2("HH:mm", timestamp);
                    case 1:
                        return yesterdayLabel + " " + TimeFormatter.formatDate(timestamp, "HH:mm");
                    case 2:
                        return dayBeforeYesterdayLabel + " " + TimeFormatter.formatDate(timestamp, "HH:mm");
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return weekdayNames[time.get(Calendar.DAY_OF_WEEK) - 1] + " " + TimeFormatter.formatDate(timestamp, "HH:mm");
                    default:
                        return TimeFormatter.formatDate(timestamp, "yyyy/M/d");
                }
            }
            return TimeFormatter.formatDate(timestamp, "yyyy/M/d");
        }
        return TimeFormatter.formatDate2(timestamp, "yyyy/M/d");
    }

    public static String formatCompactDate(long timestamp) {
        // yyyyMMdd
        return new SimpleDateFormat("yyyyMMdd").format(new Date(timestamp));
    }

    public static String formatTimeAgo(long timestamp) {
        // Elapsed seconds, truncated to int, e.g. 90500 ms gives 90, which lands in the minutes
        // branch as 90 / 60 = 1. A future timestamp, as from a clock ahead of this one, reads as
        // just now.
        int seconds = (int) ((System.currentTimeMillis() - timestamp) / 1000);
        if (seconds <= 0)
            return "刚刚";
        if ((seconds > 0) && (seconds < 60))
            return seconds + "秒前";
        if ((seconds >= 60) && (seconds < 3600))
            return Math.max(seconds / 60, 1) + "分钟前";
        if ((seconds >= 3600) && (seconds < 86400))
            return seconds / 3600 + "小时前";
        if ((seconds >= 86400) && (seconds < 2592000))
            return seconds / 86400 + "天前";
        // Months here count as 30 days of 86400 seconds, and years as 12 such months, or 360 days.
        // So 400 days is 34560000 seconds, and 34560000 / 31104000 reads as 1 year.
        if ((seconds >= 2592000) && (seconds < 31104000))
            return seconds / 2592000 + "月前";
        return seconds / 31104000 + "年前";
    }

    /**
     * DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed Long is
     * formatted as a Date with the same time would be.
     */
    public static String formatDateTime(long timestamp) {
        // yyyy MM-dd HH:mm
        return new SimpleDateFormat("yyyy MM-dd HH:mm").format(Long.valueOf(timestamp));
    }

    public static String formatShortDateTime(long timestamp) {
        // MM-dd HH:mm
        return new SimpleDateFormat("MM-dd HH:mm").format(Long.valueOf(timestamp));
    }

    public static String formatDateWithPattern2(String pattern, long timestamp) {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    public static String formatDate2(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    public static String formatDate(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    public static String formatDateWithPattern(String pattern, long timestamp) {
        return new SimpleDateFormat(pattern).format(Long.valueOf(timestamp));
    }
}
