/*
 * Turns values from spreadsheet cells, process inputs and database rows into the Java types the
 * workflow side expects. It also merges a list of row maps into one multimap. Each public method
 * is static and stateless, and most switch on a target type: excelToString and cellToString read
 * Apache POI cells, convertObject2ProcessObj converts by a ProcessIndex type, and
 * dbObjectToPWFLObject and dbArrayToPWFLArray handle scalar and array database values. Text
 * results of formulas pass through removeQuotes, and array conversion uses getSingleType to pick
 * the element type.
 */
package com.valdador.plugin.scheduldedtask.tools;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.valdador.plugin.scheduldedtask.workflow.utils.WorkflowArrayUtils;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.process.ProcessIndex;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert data.
 */
public class Converter {

	private static final Logger log = LoggerFactory.getLogger(Converter.class);

	/**
	 * Fetches list of maps and create multimap with keys and values from maps.
	 * 
	 * @param listOfMaps List of maps.
	 * @return Multimap where each key has one or more values.
	 */
	public static ListMultimap<String, Object> convertMapListToMultimap(List<Map<String, Object>> listOfMaps) {
		ListMultimap<String, Object> transformedMap = ArrayListMultimap.create();

		// Entries are added in row order, so values under a repeated key keep that order; for
		// example rows {a=1, b=2} and {a=3} give a=[1, 3] and b=[2].
		listOfMaps.stream()
				.flatMap(row -> row.entrySet().stream())
				.forEachOrdered(entry -> transformedMap.put(entry.getKey(), entry.getValue()));

		return transformedMap;
	}

	/**
	 * Returns null for a null cell. Formula cells are read by their cached result: a numeric 5
	 * becomes "5.0", a boolean becomes "true" or "false", and any other result is read as text
	 * with one surrounding pair of double quotes removed. Non-formula cells are read as text.
	 */
	public static String cellToString(Cell cell) {
		String str;

		if ( cell != null ) {
			if (cell.getCellType() == CellType.FORMULA) {
				switch (cell.getCachedFormulaResultType()) {
					case NUMERIC:
						str = String.valueOf(cell.getNumericCellValue());
						break;
					case BOOLEAN:
						boolean booleanValue = cell.getBooleanCellValue();
						str = Boolean.toString(booleanValue);
						break;
					default:
						str = cell.getStringCellValue();
						str = removeQuotes(str);
				}
			} else {
				str = cell.getStringCellValue();
			}
		} else {
			str = null;
		}

		return str;
	}

	public static Object excelToString(Cell cell, IndexType type) throws ParseException {
		String str;
		Date date;
		String dateTime;
		Double number;
		Object object;

		// A null cell or one whose text form is blank yields null before the type is checked, so
		// no branch below sees an empty cell.
		if ( cell == null || StringUtils.isBlank( cell.toString() ) ) {
			return null;
		}

		switch (type) {
			case BOOLEAN:
				// Real boolean cells give a Boolean; every other cell gives its text, with quotes
				// stripped when it is a formula whose cached result is not numeric.
				if ( cell.getCellType() == CellType.BOOLEAN ) {
					object = cell.getBooleanCellValue();
				} else if ( cell.getCellType() == CellType.FORMULA &&
						cell.getCachedFormulaResultType() != CellType.NUMERIC ) {
					str = cell.getStringCellValue();
					str = removeQuotes(str);
					object = str;
				} else {
					str = cell.getStringCellValue();
					object = str;
				}
				break;
			case DOUBLE:
				object = cell.getNumericCellValue();
				break;
			case STRING:
				// A formula with a numeric cached result is rendered with Double.toString, so 12
				// gives "12.0"; other formulas lose their surrounding quotes.
				if ( cell.getCellType() == CellType.FORMULA &&
						cell.getCachedFormulaResultType() != CellType.NUMERIC  ) {
					str = cell.getStringCellValue();
					str = removeQuotes(str);
					object = str;
				} else if ( cell.getCellType() == CellType.FORMULA &&
						cell.getCachedFormulaResultType() == CellType.NUMERIC ) {
					number = cell.getNumericCellValue();
					object = Double.toString(number);
				} else {
					str = cell.getStringCellValue();
					object = str;
				}
				break;
			case LONG:
				number = cell.getNumericCellValue();
				// longValue truncates toward zero, so a cell holding 3.9 yields 3L.
				object = number.longValue();
				break;
			case DATE:
				// Text cells must match yyyy-MM-dd, as in "2020-03-05"; a ParseException from a
				// mismatch propagates to the caller.
				if ( cell.getCellType() == CellType.STRING ) {
					str = cell.toString();
					object = new SimpleDateFormat("yyyy-MM-dd").parse(str);
				} else {
					date = cell.getDateCellValue();
					object = date;
				}
				break;
			case DATETIME:
				if ( cell.getCellType() == CellType.STRING ) {
					dateTime = cell.toString();
					date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
				} else {
					date = cell.getDateCellValue();
				}

				if ( date == null ) {
					object = null;
				} else {
					object = new Timestamp( date.getTime() );
				}
				break;
			case LIST:
				str = cell.getStringCellValue();
				if ( cell.getCellType() == CellType.FORMULA ) {
					str = removeQuotes(str);
				}

				object = str;
				break;
			default:
				log.debug("Not supported type: " + type);
				object = null;
		}

		return object;
	}

	/**
	 * Converts a process input to the type of the given ProcessIndex, working from its toString
	 * form. BOOLEAN is true only for "true" in any case or "1", so "yes" gives false. Blank DOUBLE
	 * and INTEGER values give 0.0 and 0L, while blank DATE and STRING values give null.
	 */
	public static Object convertObject2ProcessObj(Object toConvert, ProcessIndex processIndex) throws ParseException{

		if (toConvert == null) {
			return null;
		}

		log.debug("\n" + toConvert + "\t" + processIndex.getType().toString());
		String stringValue;
		Object object;

		stringValue = toConvert.toString();

		switch (processIndex.getType()) {
			case BOOLEAN:
				object = !StringUtils.isBlank(stringValue) && ("true".equalsIgnoreCase(stringValue) || stringValue.equals("1"));

				break;

			case DATE:
				if (StringUtils.isBlank(stringValue)) {
					object = null;
				} else {
					if (toConvert instanceof Timestamp) {
						Timestamp stamp = (Timestamp) toConvert;
						object = new Date(stamp.getTime());
					} else {
						// Values other than a Timestamp must read like "2021-06-01 14:30"; seconds
						// are not part of the pattern.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

						object = df.parse(stringValue);
					}
				}
				break;

			case DOUBLE:
				if (StringUtils.isBlank(stringValue)) {
					object = (double) 0;
				} else {
					object = Double.parseDouble(stringValue);
				}
				break;

			case INTEGER:
				if (StringUtils.isBlank(stringValue)) {
					object = (long)  0;
				} else {
					object = Long.parseLong(stringValue);
				}
				break;
			case STRING:
				if (StringUtils.isBlank(stringValue)) {
					object = null;
				} else {
					// A Timestamp is rendered as its date only, so 2021-06-01 14:30 becomes
					// "2021-06-01".
					if (toConvert instanceof Timestamp) {
						Timestamp stamp = (Timestamp) toConvert;
						SimpleDateFormat p = new SimpleDateFormat("yyyy-MM-dd");
						object = p.format(stamp);
					} else {
						object = stringValue;
					}

				}
				break;
			default:
				throw new IllegalArgumentException("Unknown index type!");
		}

		return object;
	}

	/**
	 * Strips at most one double quote from each end: "\"abc\"" and "\"abc" both give "abc". A lone
	 * quote sets begin to 1 and end to 0, and StringUtils.substring returns an empty string for
	 * that.
	 */
	private static String removeQuotes(String str) {
		int beginIndex;
		int endIndex;

		// nothing to strip from an empty value
		if (StringUtils.isEmpty(str)) {
			return str;
		}

		beginIndex = 0;
		endIndex = str.length();

		if ('"' == str.charAt(beginIndex)) {
			beginIndex++;
		}

		if ('"' == str.charAt(endIndex - 1 )) {
			endIndex--;
		}

		str = StringUtils.substring(str, beginIndex, endIndex);

		return str;
	}

	/**
	 * Converts a database object to Platform object
	 *
	 * @param toConvert Value read from the database
	 * @param type Type to which you want convert
	 */
	public static Object dbObjectToPWFLObject(Object toConvert, Type<?> type) throws IllegalArgumentException {
		// Strings go to the type's own convert method whatever the type. Other values are
		// dispatched by comparing type with the Types constants by identity.
		if (toConvert instanceof String) {
			return type.convert((String) toConvert);
		}
		else if (type == Types.BOOLEAN) {
			return toConvert;
		}
		else if (type == Types.INTEGER) {
			// INTEGER and FLOAT expect a Number and widen it to long or double.
			return ((Number) toConvert).longValue();
		}
		else if (type == Types.FLOAT) {
			return ((Number) toConvert).doubleValue();
		}
		else if (type == Types.DATE) {
			Date date = null;

			if (toConvert instanceof Timestamp) {
				Timestamp stamp = (Timestamp) toConvert;
				date = new java.util.Date(stamp.getTime());
			} else {
				date = (Date) toConvert;
			}

			// Formatting to yyyy-MM-dd in the JVM default time zone and parsing that text into a
			// Joda LocalDate drops the time of day.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			return new LocalDate(df.format(date));
		}
		else if (type == Types.DATETIME) {
			Date dateTime = null;
			LocalDateTime localDateTime;

			if (toConvert instanceof Timestamp) {
				Timestamp stamp = (Timestamp) toConvert;
				dateTime = new java.util.Date(stamp.getTime());
			} else {
				dateTime = (Date) toConvert;
			}

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// The round trip through yyyy-MM-dd HH:mm:ss keeps whole seconds and drops
			// milliseconds.
			localDateTime = LocalDateTime.parse(df.format(dateTime), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));

			return localDateTime;
		}
		else if (type == Types.STRING) {
			return toConvert;
		}

		throw new IllegalArgumentException("Zły typ parametru: " + type);
	}

	public static Object[] dbArrayToPWFLArray(Object[] toConvert, Type<?> type) throws IllegalArgumentException {
		// Each element is converted with the scalar type from getSingleType, and null elements
		// stay null. The results go into an array made by WorkflowArrayUtils.createTableOfType for
		// the given type and length.
		return Arrays.stream(toConvert)
				.map(dbValue -> (dbValue == null) ? null : dbObjectToPWFLObject(dbValue, getSingleType(type)))
				.toArray(size -> WorkflowArrayUtils.createTableOfType(size, type));
	}

	/**
	 * Maps an array type or its scalar to the scalar type, so Types.INTEGER_ARRAY and
	 * Types.INTEGER both give Types.INTEGER; any other type throws IllegalArgumentException.
	 */
	private static Type<?> getSingleType(Type<?> type) {
		Type<?> toReturn;
		if (type == Types.STRING_ARRAY || type == Types.STRING) {
			toReturn = Types.STRING;
		} else if (type == Types.INTEGER_ARRAY || type == Types.INTEGER) {
			toReturn = Types.INTEGER;
		} else if (type == Types.FLOAT_ARRAY || type == Types.FLOAT) {
			toReturn = Types.FLOAT;
		} else if (type == Types.DATE_ARRAY || type == Types.DATE) {
			toReturn = Types.DATE;
		} else if (type == Types.DATETIME_ARRAY || type == Types.DATETIME) {
			toReturn = Types.DATETIME;
		} else if (type == Types.BOOLEAN_ARRAY || type == Types.BOOLEAN) {
			toReturn = Types.BOOLEAN;
		} else {
			throw new IllegalArgumentException("Unknown variable type: " + type);
		}
		return toReturn;
	}
}
