package com.ca.endevor.core.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void calendarIsShownYearFirstInItsOwnZoneAndNullAsEmpty() {
		// views test the text with isEmpty(), so a missing date must not give null
		assertEquals("", DateUtils.calendarToString(null));
		// a zone other than the default one, so that formatting in the default zone shows another hour
		String zone = TimeZone.getDefault().getRawOffset() == 5 * 3600000 ? "GMT+07:00" : "GMT+05:00";
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
		calendar.clear();
		calendar.set(2018, Calendar.NOVEMBER, 3, 4, 5, 9);
		assertEquals("2018/11/03 04:05:09", DateUtils.calendarToString(calendar));
	}
}
