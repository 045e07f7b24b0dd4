package cz.bralera.common.providers.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommonTimeUtil {

    /**
     * Unit names appended by convertString; these fields are public and not final, so any caller
     * can change the labels globally.
     */
    public static String DAY = "days",
            SECOND = "seconds",
            MINUTE = "minutes",
            HOUR = "hours";

    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

    /**
     * Get current formatted date
     *
     * @return Current date
     */
    public static String now() {

        Calendar cal = Calendar.getInstance();
        // A new formatter is built per call, so calls do not share SimpleDateFormat state across
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

        return sdf.format(cal.getTime());
    }

    public static String when(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(time);
    }

    /**
     * Get current formatted date
     *
     * @return Current date
     */
    public static String date() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DAY);

        return sdf.format(cal.getTime());
    }

    /**
     * It took x seconds.
     *
     * @param epoch The milliseconds
     */
    public static String since(long epoch) {
        return "It took " + convertString(System.currentTimeMillis() - epoch, 1, TimeUnit.FIT) + ".";
    }

    /**
     * Converts time (milliseconds) to the given unit
     *
     * @param time Time in milliseconds
     *
     * @return Time in the given unit
     */
    public static double convert(long time, int trim, TimeUnit type) {

        // If we need to find best type
        if (type == TimeUnit.FIT) {

            // Thresholds are in milliseconds: 60000 is one minute, 3600000 one hour, 86400000 one
            // day.
            if (time < 60000) { // If time is lower than minute -> return seconds
                type = TimeUnit.SECONDS;
            } else if (time < 3600000) { // If time is lower than hour -> return minutes
                type = TimeUnit.MINUTES;
            } else if (time < 86400000) { // If time is lower than day -> return hours
                type = TimeUnit.HOURS;
            } else {
                type = TimeUnit.DAYS;
            }
        }

        if (type == TimeUnit.DAYS) { // return days
            return CommonMathUtil.trim(trim, time / 86400000d);
        } else if (type == TimeUnit.HOURS) { // return hours
            return CommonMathUtil.trim(trim, time / 3600000d);
        } else if (type == TimeUnit.MINUTES) { // return minutes
            return CommonMathUtil.trim(trim, time / 60000d);
        } else if (type == TimeUnit.SECONDS) { // return seconds
            return CommonMathUtil.trim(trim, time / 1000d);
        } else {
            // Reached for MILLISECONDS, which keeps the raw value rounded by trim.
            return CommonMathUtil.trim(trim, time);
        }
    }

    public static String makeStr(long time) {
        return convertString(time, 1, TimeUnit.FIT);
    }

    public static String makeStr(long time, int trim) {
        return convertString(time, trim, TimeUnit.FIT);
    }

    public static String convert(int secs) {
        // Hours are discarded by the modulo: 3725 seconds gives "02:05".
        return String.format("%02d:%02d", (secs / 60) % 60, secs % 60);
    }

    /**
     * Converts time (milliseconds) to a string in the given unit
     *
     * @param time Time in milliseconds
     *
     * @return Time in the given unit, with the unit name
     */
    public static String convertString(long time, int trim, TimeUnit type) {

        // -1 is the sentinel for a permanent duration and is checked before any unit conversion.
        if (time == -1) {
            return "permanently";
        }

        // If we need to find best type
        if (type == TimeUnit.FIT) {

            if (time < 60000) { // If time is lower than minute -> return seconds
                type = TimeUnit.SECONDS;
            } else if (time < 3600000) { // If time is lower than hour -> return minutes
                type = TimeUnit.MINUTES;
            } else if (time < 86400000) { // If time is lower than day -> return hours
                type = TimeUnit.HOURS;
            } else {
                type = TimeUnit.DAYS;
            }
        }
        if (type == TimeUnit.DAYS) { // return days
            // For example, 90000000 ms with trim 1 yields about 1.0 days, since FIT picks DAYS
            // only at one day or more.
            return CommonMathUtil.trim(trim, time / 86400000d) + " " + DAY;
        } else if (type == TimeUnit.HOURS) { // return hours
            return CommonMathUtil.trim(trim, time / 3600000d) + " " + HOUR;
        } else if (type == TimeUnit.MINUTES) { // return minutes
            return CommonMathUtil.trim(trim, time / 60000d) + " " + MINUTE;
        } else if (type == TimeUnit.SECONDS) { // return seconds
            return CommonMathUtil.trim(trim, time / 1000d) + " " + SECOND;
        } else {
            return CommonMathUtil.trim(trim, time) + " milliseconds";
        }
    }

    @Nullable
    public static Long getTimeInMillisFromString(@NotNull String message) {

        long time = 0;

        // A space is appended so a unit letter at the end of the text matches, as in "5y". The
        // branch order matters: a bare letter is removed everywhere in the text once its branch is
        // chosen.
        if (message.contains("years") || (message + " ").contains("y ")) {
            message = message.replace("years", "");
            message = message.replace("y", "");
            // A year is 365 days; the long literal keeps the product from overflowing int.
            time = 1000L * 60 * 60 * 24 * 365;
        }

        else if (message.contains("month")) {
            message = message.replace("month", "");
            message = message.replace("m", "");
            time = 1000L * 60 * 60 * 24 * 30;
        }

        else if (message.contains("days") || (message + " ").contains("d ")) {
            message = message.replace("days", "");
            message = message.replace("d", "");
            // These products are int arithmetic; one day in milliseconds, 86400000, still fits in
            // an int.
            time = 1000 * 60 * 60 * 24;
        }

        else if (message.contains("hour") || message.contains("hours") || (message + " ").contains("h ")) {
            message = message.replace("hours", "");
            message = message.replace("hour", "");
            message = message.replace("h", "");
            time = 1000 * 60 * 60;
        }

        else if ((message + " ").contains("min ") || message.contains("minutes") || (message + " ").contains("m ")) {
            message = message.replace("minutes", "");
            message = message.replace("min", "");
            message = message.replace("m", "");
            time = 1000 * 60;
        }

        else if (message.contains("sec") || (message + " ").contains("s ") || message.contains("seconds")) {
            message = message.replace("seconds", "");
            message = message.replace("sec", "");
            message = message.replace("s", "");
            time = 1000;
        }

        try {
            // Anything left besides an integer, such as leftover letters or decimals, makes this
            // return null.
            time *= Integer.parseInt(message.trim());
        } catch (NumberFormatException ignored) {
            return null;
        }

        return time;
    }

    /**
     * Get current date
     *
     * @return Date instance
     */
    public static Date getDate() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * Compares two time values
     *
     * @param from     Start time in milliseconds
     * @param required Required time in milliseconds
     *
     * @return If more than the required time has elapsed since the start time
     */
    public static boolean elapsed(long from, long required) {
        // Strictly greater, so exactly the required time elapsed still returns false.
        return System.currentTimeMillis() - from > required;
    }

    /**
     * Returns enum (DAYS, HOURS, MINUTES, SECONDS and
     * MILLISECONDS) that represents one unit of time
     */
    public enum TimeUnit {

        /**
         * FIT is not a real unit; the converters replace it with the largest unit that keeps the
         * value at one or above.
         */
        FIT,
        DAYS,
        HOURS,
        MINUTES,
        SECONDS,
        MILLISECONDS
    }
}
