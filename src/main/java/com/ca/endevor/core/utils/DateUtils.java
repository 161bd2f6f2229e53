package com.ca.endevor.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time formatting used by the log and the element views.
 */
public class DateUtils {

	/**
	 * Pattern of the log timestamps, to the millisecond.
	 */
	private static final String TIMESTAMP_PATTERN = "yyyy/MM/dd HH:mm:ss.SSS"; //$NON-NLS-1$

	/**
	 * Pattern of element dates. Year first, so that the strings sort in time order.
	 */
	private static final String CALENDAR_PATTERN = "yyyy/MM/dd HH:mm:ss"; //$NON-NLS-1$

	/**
	 * @return the current local time, for example "2018/11/23 14:05:09.417"
	 */
	public static String getTimestamp() {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		return new SimpleDateFormat(TIMESTAMP_PATTERN).format(new Date());
	}

	/**
	 * Formats the date and time of the calendar in the calendar's own time zone, for example
	 * "2018/11/23 14:05:09".
	 * 
	 * @param calendar the date to format, may be null
	 * @return the formatted date, or an empty string for null so that views can show and sort it
	 */
	public static String calendarToString(Calendar calendar) {
		if (calendar == null) {
			return ""; //$NON-NLS-1$
		}
		SimpleDateFormat format = new SimpleDateFormat(CALENDAR_PATTERN);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}
}
