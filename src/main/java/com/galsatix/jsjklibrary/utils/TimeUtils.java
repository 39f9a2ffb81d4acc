package com.galsatix.jsjklibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /** A server time "yyyy-MM-dd HH:mm:ss" (device time zone) as epoch milliseconds, 0 when unreadable. */
    public static long incomeTime(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Minutes as text: "65" → "1小时5分钟", "5" → "5分钟", "120" → "2小时0分钟". */
    public static String changeMinuts2SpecFormat(String minutes) {
        long total = Long.parseLong(minutes.trim());
        return total >= 60 ? total / 60 + "小时" + total % 60 + "分钟" : total + "分钟";
    }
}
