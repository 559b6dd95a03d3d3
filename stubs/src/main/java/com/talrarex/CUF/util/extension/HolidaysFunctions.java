// Stands in for the workflow server's holiday functions of its custom extensions, over its calendar of days off (pm_holidays).
package com.talrarex.CUF.util.extension;

import com.valdador.pwfl.standin.HostDatabase;

import java.util.Calendar;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public final class HolidaysFunctions {

	private HolidaysFunctions() {
	}

	/**
	 * The id of the day off on the calendar's day, or -1 when it is a working day. The server keeps one calendar,
	 * which the name (null for the server's own) does not change.
	 */
	public static int checkHoliday(Calendar day, String calendarName) {
		List<Integer> ids = new JdbcTemplate(HostDatabase.dataSource()).queryForList("SELECT id FROM pm_holidays WHERE holiday_date = ?",
				Integer.class,
				java.time.LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
		return ids.isEmpty() ? -1 : ids.get(0);
	}
}
