package com.valdador.plugin.autotasktransfer.service;

import org.joda.time.DateTime;

public interface HolidaysService {

	/**
	 * The same time of day the given number of working days before the date; Saturdays, Sundays
	 * and the server's days off are not counted. Example: 3 days before Monday 12:00 is the
	 * Wednesday before, 12:00.
	 */
	DateTime getDate(DateTime date, Long days);
}
