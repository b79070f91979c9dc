/*
 * Shared date formats: one reads the schedule's timestamps along with their zone offset, and two
 * render them as an hour and a day label. parseDate turns a failed parse into null so callers can
 * test for it.
 */
package org.syrotia.schedule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The schedule's start and stop times, with their zone offset, e.g. "20261215203000 +0100".
     */
    public static final SimpleDateFormat TV_SHOW_INPUT_PATTERN = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);

    /**
     * The time of day shown in the schedule's rows, in the device's zone.
     */
    public static final SimpleDateFormat TV_SHOW_HOUR_PATTERN = new SimpleDateFormat("HH:mm");

    /**
     * The day shown on a schedule tab, in the device's zone.
     */
    public static final SimpleDateFormat TV_SHOW_DATE_PATTERN = new SimpleDateFormat("EEE, d MMM");

    /**
     * Returns null when the text does not parse.
     */
    public static Date parseDate(String date, SimpleDateFormat format) {
        // SimpleDateFormat.parse only needs a match at the start, so trailing text after a full
        // match is ignored; text it cannot begin to parse gives null.
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
