package com.valdador.plugin.autotasktransfer.service;

import com.talrarex.CUF.util.extension.HolidaysFunctions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.springframework.stereotype.Service;

@Service("holidaysService")
public class HolidaysServiceImpl implements HolidaysService {

	@Override
	public DateTime getDate(DateTime date, Long days) {
		DateTime result = date;
		long counted = 0;
		while (counted < days) {
			result = result.minusDays(1);
			if (isWorkingDay(result)) {
				counted++;
			}
		}
		return result;
	}

	private boolean isWorkingDay(DateTime day) {
		return day.getDayOfWeek() != DateTimeConstants.SATURDAY && day.getDayOfWeek() != DateTimeConstants.SUNDAY
				&& HolidaysFunctions.checkHoliday(day.toGregorianCalendar(), null) == -1;
	}
}
