package com.prirevio.kedai.kedaiguanjiateacher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Day of a time in epoch millis, "yyyy-MM-dd"; equal for two times of the same day.
     */
    public static String timedate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * A time as it is sent to the server: the epoch millis as digits, which the app reads back
     * with Long.parseLong.
     */
    public static String timedateMill(long time) {
        return String.valueOf(time);
    }
}
