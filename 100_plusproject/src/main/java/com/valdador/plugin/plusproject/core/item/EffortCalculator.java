package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.exception.item.InvalidEffortExpressionException;

import de.jollyday.Holiday;
import de.jollyday.HolidayCalendar;
import de.jollyday.HolidayManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.objectlab.kit.datecalc.common.DateCalculator;
import net.objectlab.kit.datecalc.common.DefaultHolidayCalendar;
import net.objectlab.kit.datecalc.joda.LocalDateKitCalculatorsFactory;

import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.springframework.util.NumberUtils;

/**
 * Klasa pomocnicza obsługująca zamianę wyrażeń typu (np. 1w 2d) na precyzyjne
 * daty rozpoczęcia i zakończenia zadań i projektów
 */
public abstract class EffortCalculator {

	/**
	 * Length of each unit in days: a week is 5 working days and a month is a flat 30.
	 */
	private static Map<String, Integer> typeMappings = new HashMap<String, Integer>();

	/*
	 * Mapowanie typów czasu na ich wartość w dniach
	 */
	static {
		typeMappings.put("d", 1);
		typeMappings.put("w", 5);
		typeMappings.put("m", 30);
	}

	/**
	 * Oblicza datę optymistycznego zakończenia projektu
	 */
	public static LocalDate calculateDate(LocalDate start, int days) {
		// The start date counts as the first working day, so only days - 1 moves are made. With no
		// holidays, 5 days from a Monday ends on that Friday.
		days--;

		Set<LocalDate> holidays = getHolidays(start, days);
		DefaultHolidayCalendar<LocalDate> holidayCalendar = new DefaultHolidayCalendar<LocalDate>(
				holidays);
		// Each call registers the calendar again under the shared name "holidays" on the default
		// factory and replaces the earlier one.
		LocalDateKitCalculatorsFactory.getDefaultInstance().registerHolidays(
				"holidays", holidayCalendar);
		DateCalculator<LocalDate> dateCalculator = LocalDateKitCalculatorsFactory
				.getDefaultInstance().getDateCalculator("holidays",
						"forward");
		dateCalculator.setStartDate(start);
		LocalDate d = (LocalDate) dateCalculator.moveByBusinessDays(days)
				.getCurrentBusinessDate();
		LocalDate end = d.toDateTimeAtCurrentTime().toLocalDate();
		return end;
	}

	/**
	 * Buduje listę dat świątecznych w zadanym okresie czasu
	 */
	private static Set<LocalDate> getHolidays(LocalDate start, int days) {
		// Polish holidays are fetched from start to well past the expected end, days + 10 plus one
		// more year, so that weekend and holiday shifts stay inside the range.
		LocalDate end = start.plusDays(days + 10).plusYears(1);
		Set<LocalDate> holidays = new HashSet<LocalDate>();
		HolidayManager m = HolidayManager.getInstance(HolidayCalendar.POLAND);
		Interval i = new Interval(start.toDateTimeAtCurrentTime(),
				end.toDateTimeAtCurrentTime());
		Set<Holiday> h = m.getHolidays(i);
		for (Holiday holiday : h) {
			holidays.add(holiday.getDate());
		}
		return holidays;
	}

	/**
	 * Przelicza zadane wyrażenie czasu na liczbę dni
	 */
	public static Integer calculate(String effortExpression) {
		// A null expression throws NullPointerException here. Lowercasing makes "1W" equal to
		// "1w". Example: "1m 1w 2d" gives 30 + 5 + 2 = 37 days.
		effortExpression = effortExpression.trim().toLowerCase();
		String[] split = effortExpression.split(" ");
		validate(effortExpression, split);
		int days = 0;
		for (String part : split) {
			String type = extractType(part);
			checkType(effortExpression, type);
			Integer value = extractValue(part);
			Integer typeDays = typeMappings.get(type);
			days += (typeDays * value);
		}
		return days;
	}

	/**
	 * Sprawdza poprawność wprowadzonego wyrażenia czasu
	 */
	private static void validate(String effortExpression, String[] split) {
		// Rejects no parts or more than three parts, any character other than digits, d, w, m and
		// space, and any shape other than one to three number-unit pairs.
		if (split.length > 3 || split.length == 0) {
			throw new InvalidEffortExpressionException(effortExpression);
		}
		if (!effortExpression.matches("[0-9dwm ]*")) {
			throw new InvalidEffortExpressionException(effortExpression);
		}
		if (!effortExpression.matches("[0-9]+[ ]*[dwm]{1}")
				&& !effortExpression.matches("[0-9]+[ ]*[dwm]{1}"
						+ "[ ]*[0-9]+[dwm]{1}")
				&& !effortExpression.matches("[0-9]+[ ]*[dwm]{1}"
						+ "[ ]*[0-9]+[dwm]{1}"
						+ "[ ]*[0-9]+[dwm]{1}")) {
			throw new InvalidEffortExpressionException(effortExpression);
		}
	}

	/**
	 * Sprawdza czy podany typ wprowadzonego wyrażenia czasu jest poprawny
	 */
	private static void checkType(String effortExpression, String type) {
		if (type.length() != 1 && typeMappings.keySet().contains(type)) {
			throw new InvalidEffortExpressionException(effortExpression);
		}
	}

	/**
	 * Pobiera liczbową część podanego wyrażenia czasu
	 */
	private static Integer extractValue(String part) {
		String sNum = part.replaceAll("[^0-9]", "");
		return (Integer) NumberUtils.parseNumber(sNum, Integer.class);
	}

	/**
	 * Pobiera część symbolizującą miarę czasu podanego wyrażenia czasu
	 */
	private static String extractType(String part) {
		return part.replaceAll("[^dwm]", "");
	}
}
