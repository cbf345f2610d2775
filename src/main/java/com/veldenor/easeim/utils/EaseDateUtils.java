/*
 * Formats message times as dates and turns second counts into minute:second text.
 */
package com.veldenor.easeim.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class EaseDateUtils {

    /**
     * "MM-dd HH:mm" for this year, "yyyy-MM-dd HH:mm" for earlier years.
     */
    public static String formatIsBeforeNowYear(long msgTimeMillis) {
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(msgTimeMillis);
        // Years are compared in the device's time zone, so a message from last December shows its
        // year and one from this January does not.
        String pattern = msg.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(msgTimeMillis));
    }

    /**
     * 65 gives "01:05".
     */
    public static String toTimeBySecond(int seconds) {
        // Minutes are never folded into hours, so 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
