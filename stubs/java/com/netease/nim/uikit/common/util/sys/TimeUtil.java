// Stand-in for the app's copy of NIM UIKit TimeUtil: time formatting and parsing.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * "今天", "昨天", "前天", the weekday within the last week, or else the date, followed by " HH:mm"; when
     * abbreviate is set, days before today show the day part only.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long start = today.getTimeInMillis();
        long daysAgo = milliseconds >= start ? 0 : (start - milliseconds - 1) / DAY + 1;

        String dayPart;
        if (daysAgo == 0) {
            dayPart = "今天";
        } else if (daysAgo == 1) {
            dayPart = "昨天";
        } else if (daysAgo == 2) {
            dayPart = "前天";
        } else if (daysAgo < 7) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(milliseconds);
            dayPart = WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
        } else {
            dayPart = getDateTimeString(milliseconds, "yyyy-MM-dd");
        }
        if (abbreviate && daysAgo > 0) {
            return dayPart;
        }
        return dayPart + " " + getDateTimeString(milliseconds, "HH:mm");
    }

    public static String getDateTimeString(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; 0 when the text does not parse.
     */
    public static long stringTimeToTimeMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
