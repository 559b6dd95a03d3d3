/*
 * Decides whether a day is a non-working day and counts working days backwards. A day is
 * non-working if it falls on a Saturday or Sunday, on a fixed-date holiday, on an Easter-based
 * holiday, or on a day listed in the "CustomHolidays" system parameter. Both public methods reread
 * that parameter on each call and then apply the calendar rules in isHolidayOrWeekend. Easter is
 * computed for the checked day's year, so no table of years is kept.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HolidaysServiceImpl implements HolidaysService {
	@Autowired
	private SystemParameterService systemParameterService;

	/**
	 * Steps back one day at a time from the current moment and decrements days only on working
	 * days, so the result is the day before the last working day counted, with the time of day
	 * kept. Example: days = 1 on a working Tuesday counts Tuesday and returns Monday. A Long of
	 * zero or less returns the current moment unchanged, and a null days fails when it is unboxed
	 * for the first comparison.
	 */
	@Override
	public DateTime getDate(DateTime lastDate, Long days) {
		List<LocalDate> customHolidays = getSystemCustomHolidays();
		DateTime earlierDate = DateTime.now();
		while (days > 0) {
			LocalDate dayInCheck = earlierDate.toLocalDate();
			if (customHolidays.contains(dayInCheck) || isHolidayOrWeekend(dayInCheck)) {
				// Nie liczymy, przechodzimy dalej
			} else {
				days--;
			}
			earlierDate = earlierDate.minusDays(1);
		}
		return earlierDate;
	}

	/**
	 * Custom days are checked before the calendar rules, and parameter changes apply on the next
	 * call.
	 */
	@Override
	public Boolean isHoliday(LocalDate date) {
		List<LocalDate> customHolidays = getSystemCustomHolidays();
		return customHolidays.contains(date) || isHolidayOrWeekend(date);
	}

	/**
	 * Method used get free custom day saved at system parameter
	 *
	 * @return list of free days
	 */
	private List<LocalDate> getSystemCustomHolidays() {
		List<LocalDate> result = new ArrayList<>();
		// A missing parameter or a blank value gives an empty list, so only weekends and statutory
		// days count.
		SystemParameter systemCustomHolidays = systemParameterService.getParameter("CustomHolidays");
		if (systemCustomHolidays != null) {
			String holidaysString = systemCustomHolidays.getValueString();
			if (StringUtils.isBlank(holidaysString)) {
				return result;
			} else {
				// Entries are split on semicolons and blank ones are ignored. A 5-character
				// month-day entry gets the current year prefixed, so it recurs every year; a
				// 10-character entry is a full date; any other length is skipped. A malformed
				// entry of an accepted length makes the LocalDate constructor throw, which aborts
				// the whole lookup.
				String[] customHolidays = holidaysString.split(";");
				for (String freeCustomDay : customHolidays) {
					if (!StringUtils.isBlank(freeCustomDay)) {
						LocalDate tempDate;
						if (freeCustomDay.length() == 5) {// MM-DD  convert to this year date
							tempDate = new LocalDate(new LocalDate().getYear() + "-" + freeCustomDay);
						} else if (freeCustomDay.length() == 10) {// yyyy-MM-DD
							tempDate = new LocalDate(freeCustomDay);
						} else {
							// Unknown format, skip it
							continue;
						}
						result.add(tempDate);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Runs the cheap checks first; the Easter computation is reached only for days not already
	 * matched.
	 */
	private boolean isHolidayOrWeekend(LocalDate dayInCheck) {
		if (belongsToWeekend(dayInCheck)) {
			return true;
		}
		if (isStaticHoliday(dayInCheck)) {
			return true;
		}
		if (dayInCheck.getMonthOfYear() < 3 && dayInCheck.getMonthOfYear() > 6) {
			return false;
		}
		return isMovingHoliday(dayInCheck);
	}

	private boolean belongsToWeekend(LocalDate dayInCheck) {
		// Joda numbers weekdays ISO-style from Monday 1 to Sunday 7, so 6 and 7 are Saturday and
		// Sunday.
		return dayInCheck.getDayOfWeek() == 6 || dayInCheck.getDayOfWeek() == 7;
	}

	private boolean isStaticHoliday(LocalDate dayInCheck) {
		// Matches month and day-of-month only, so each entry applies in every year.
		switch (dayInCheck.getMonthOfYear()) {
			case 1: // styczen
				if (dayInCheck.getDayOfMonth() == 1 // Nowy Rok
						|| dayInCheck.getDayOfMonth() == 6) { // Trzech Kroli
					return true;
				}
				break;

			case 5: // maj
				if (dayInCheck.getDayOfMonth() == 1 // 1 maja
						|| dayInCheck.getDayOfMonth() == 3) { // 3 maja
					return true;

				}
				break;

			case 8: // sierpien
				if (dayInCheck.getDayOfMonth() == 15) // Wniebowziecie
					return true;
				break;

			case 11: // listopad
				if (dayInCheck.getDayOfMonth() == 1 // Wszystkich swietych
						|| dayInCheck.getDayOfMonth() == 11) { // Niepodleglosci
					return true;
				}
				break;

			case 12: // grudzien
				if (dayInCheck.getDayOfMonth() == 25 // Boze narodzenie
						|| dayInCheck.getDayOfMonth() == 26) { // Bozego Narodzenia (drugi dzien)
					return true;

				}
				break;

			default:
				break;
		}
		return false;
	}

	private boolean isMovingHoliday(LocalDate dayInCheck) {
		// Wyznaczenie daty Wielkanocy (algorytm gregorianski)
		int goldenNumber = dayInCheck.getYear() % 19;

		// Stulecie
		int century = (int) Math.floor(dayInCheck.getYear() / 100);

		// Lata
		int yearOfCentury = dayInCheck.getYear() % 100;

		// Follows the anonymous Gregorian Easter computation; every division has int operands and
		// already truncates, so Math.floor changes nothing.
		int centuryLeapDays = (int) Math.floor(century / 4);

		int centuryRemainder = century % 4;

		int solarCorrection = (int) Math.floor((century + 8) / 25);

		int lunarCorrection = (int) Math.floor((century - solarCorrection + 1) / 3);

		int epact = ((19 * goldenNumber) + century - centuryLeapDays - lunarCorrection + 15) % 30;

		int yearLeapDays = (int) Math.floor(yearOfCentury / 4);

		int yearRemainder = yearOfCentury % 4;

		int dayOfWeekOffset = (32 + 2 * centuryRemainder + 2 * yearLeapDays - epact - yearRemainder) % 7;

		int correction = (int) Math.floor((goldenNumber + 11 * epact + 22 * dayOfWeekOffset) / 451);

		// dzien i miesiac Niedzieli Wielkanocnej
		int dayIndex = (epact + dayOfWeekOffset - 7 * correction + 114) % 31;
		int day = dayIndex + 1;
		// Worked trace: epact 4, dayOfWeekOffset 5 and correction 0 give 123; 123 / 31 is month 3
		// and 123 % 31 is 30, so the day is 31.
		int month = (int) Math.floor((epact + dayOfWeekOffset - 7 * correction + 114) / 31);

		LocalDate easterFirst = new LocalDate(dayInCheck.getYear(), month, day);
		LocalDate easterSecond = new LocalDate(easterFirst.plusDays(1));
		// These are offsets from Easter Sunday: +1 is Monday, +49 is a Sunday, and +60 is a
		// Thursday.
		LocalDate pentecost = easterFirst.plusDays(49);
		LocalDate corpusChristi = easterFirst.plusDays(60);
		return (dayInCheck.equals(easterFirst) // Wielkanoc
				|| dayInCheck.equals(easterSecond) // Wielkanoc (drugi dzien)
				|| dayInCheck.equals(pentecost) // Zielone Swiatki (49 dni po 1 dniu wielkanocy)
				|| dayInCheck.equals(corpusChristi)); // Boze Cialo (60 dni po 1 dniu wielkanocy)
	}
}
