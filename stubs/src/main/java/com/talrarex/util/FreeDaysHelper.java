// Stands in for the workflow server's FreeDaysHelper: whether a day is a day off (a Saturday or Sunday, or a day of its calendar of days off, pm_holidays).
package com.talrarex.util;

import com.talrarex.CUF.util.extension.HolidaysFunctions;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

public final class FreeDaysHelper {

	private FreeDaysHelper() {
	}

	/** Whether the day of the moment is off: as a weekend day (if weekends count) or a day off of the calendar (if it counts). */
	public static boolean isFreeDay(long epochMilli, boolean weekends, boolean holidays) {
		LocalDate day = Instant.ofEpochMilli(epochMilli).atZone(ZoneId.systemDefault()).toLocalDate();
		if (weekends && (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY)) {
			return true;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(epochMilli);
		return holidays && HolidaysFunctions.checkHoliday(calendar, null) != -1;
	}
}
