package com.valdador.plugin.scheduldedtask.service;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public interface HolidaysService {
	
	public DateTime getDate(DateTime lastDate,Long days);
	
	/**
	 * True for weekends, fixed holidays, Easter-based holidays and configured custom days.
	 */
	public Boolean isHoliday(LocalDate date);
}
