// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /** Now with milliseconds, e.g. "2024-05-01 13:45:07.123"; sorts as text in time order. */
    public static String getNowMsTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static long getNowTimeMilliseconds() {
        return System.currentTimeMillis();
    }
}
