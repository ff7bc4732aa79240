package com.miretor.wings.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing. The server writes times as UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" and
 * takes days as "yyyy-MM-dd"; local times are shown in the device time zone.
 */
public class TimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private TimeUtils() {
    }

    private static SimpleDateFormat serverFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A server time; the fraction and zone suffix are optional. Null for "" or any other text
     * that is not a time.
     */
    public static Date parseDate(String text) {
        try {
            return serverFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatServerTime(Date date) {
        return serverFormat(SERVER_FORMAT).format(date);
    }

    /**
     * The local day, e.g. "2024-03-05"; also the day sent with timeslot requests.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(millis));
    }

    /**
     * Milliseconds from now until the cutoff time of day ("HH:mm" or "HH:mm:ss") on the
     * calendar's day; negative once it has passed.
     */
    public static long getTimeDifference(String cutoffTime, Calendar day) {
        String[] parts = cutoffTime.split(":");
        Calendar cutoff = (Calendar) day.clone();
        cutoff.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        cutoff.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        cutoff.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
        cutoff.set(Calendar.MILLISECOND, 0);
        return cutoff.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * Transactions range start: the same day one month back.
     */
    public static String getFromDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return formatDate(calendar.getTimeInMillis());
    }

    /**
     * Transactions range end: today.
     */
    public static String getToDate() {
        return formatDate(System.currentTimeMillis());
    }
}
