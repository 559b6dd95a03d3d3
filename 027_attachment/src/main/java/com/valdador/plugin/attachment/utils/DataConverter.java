/*
 * Turns text values into typed Java values, either for platform Types or for archive IndexTypes.
 * It also builds archive index filters from text and converts between Joda and java.sql dates and
 * times. buildIndexFilter calls indexConverter, which relies on localdateToDate and
 * localdatetimeToTimestamp for date indexes. The class holds no mutable state; all members are
 * static.
 */
package com.valdador.plugin.attachment.utils;

import com.talrarex.database.dbspecific.NativeDatabase;
import com.talrarex.database.dbspecific.NativeSql;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.search.GroupIndexFilter;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;

import java.sql.Date;
import java.sql.Timestamp;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataConverter {
	
	private static final Logger log = LoggerFactory.getLogger( DataConverter.class );
	
	/**
	 * The fixed zone makes a LocalDate map to midnight UTC and back, whatever the JVM's default
	 * zone.
	 */
	public static final DateTimeZone jodaTzUTC = DateTimeZone.forID("UTC");
	
    /**
     * Types are compared with ==, so the exact Types constant must be passed. A blank STRING is
     * returned unchanged, even if it is null. Blank BOOLEAN, FLOAT and INTEGER give false, 0.0 and
     * 0L. Any other type gives null when blank. A type not handled throws
     * IllegalArgumentException. Number parse failures throw NumberFormatException, which is a
     * subclass, so callers catching IllegalArgumentException catch both.
     */
    public static Object stringToObject(String value, final Type< ? > type) throws IllegalArgumentException {
    	
    	if (type == Types.STRING) {
    		return value;
    	} else if (type == Types.BOOLEAN) {
    		// Only "true" in any letter case or exactly "1" counts as true, so "TRUE" gives true
    		// and "yes" or "0" give false.
    		return StringUtils.isBlank(value) ? false : (value.toLowerCase().equals("true") || value.equals("1"));
    	} else if (type == Types.FLOAT) {
    		return StringUtils.isBlank(value) ? 0.00 : Double.parseDouble(value);
    	} else if (type == Types.INTEGER) {
    		return StringUtils.isBlank(value) ? 0L : Long.parseLong(value);
    	}
    	
    	// The remaining branches dereference or split the value, so blank input has to stop here.
    	if (StringUtils.isBlank(value)) return null;
    	
    	if (type == Types.DATE) {
    		return new LocalDate(value);
    	} else if (type == Types.DATETIME) {
    		// The text must match the pattern exactly; a value without the seconds part fails to
    		// parse.
    		return LocalDateTime.parse(value, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
    	} else if (type == Types.FLOAT_ARRAY) {
    		// Elements are separated by ";". For example, "1.5;2" gives [1.5, 2.0]. An empty
    		// middle element, as in "1;;2", makes parseDouble throw.
    		String[] stringValuesArray = getStringArray(value);
    		Double[] valuesArray = new Double[stringValuesArray.length];
  			for (int i=0; i<stringValuesArray.length ; i++) {
  				valuesArray[i] = Double.parseDouble(stringValuesArray[i]);
  			} 
    		return valuesArray;
    	} else if (type == Types.INTEGER_ARRAY) {
    		// The handling is the same as for FLOAT_ARRAY, but with Long.parseLong, so "3;7" gives
    		// [3, 7] and "3.0" throws.
    		String[] stringValuesArray = getStringArray(value);
    		Long[] valuesArray = new Long[stringValuesArray.length];
    		for (int i=0; i<stringValuesArray.length ; i++) {
    			valuesArray[i] = Long.parseLong(stringValuesArray[i]);
  			} 
    		return valuesArray;
    	} else if (type == Types.DATE_ARRAY) {
    		String[] stringValuesArray = getStringArray(value);
    		LocalDate[] valuesArray = new LocalDate[stringValuesArray.length];
    		for (int i=0; i<stringValuesArray.length ; i++) {
    			// Unlike the numeric arrays, a blank element or the literal "null" in any case
    			// becomes a null entry instead of failing. For example, "null;x" gives null
    			// followed by new LocalDate("x").
    			valuesArray[i] = StringUtils.isBlank(stringValuesArray[i]) || stringValuesArray[i].equalsIgnoreCase("null") ? null : new LocalDate(stringValuesArray[i]);
  			} 
    		return valuesArray;
    	} else if (type == Types.STRING_ARRAY) {
  			// The result is the raw split, so the elements are not trimmed.
  			return getStringArray(value);
      
      	}
    		
    	throw new IllegalArgumentException("Unknown type to convert: "+type.name());
  	} 
    
    /**
     * String.split drops trailing empty strings, so "a;b;" gives two elements while ";a" gives an
     * empty first element.
     */
    private static String[] getStringArray(String value) {
    	return value.equals("") ? new String[] {} : value.split(";");
    }
    
    /**
     * Returns values in the form the archive search expects. DATE becomes a java.sql.Date at UTC
     * midnight and DATETIME becomes a Timestamp. DOUBLE accepts a decimal comma, so "3,5" is
     * passed on as "3.5". BOOLEAN uses the same true rule as stringToObject and returns the
     * database-specific representation. Every other type is left to IndexType.parse.
     */
    public static Object indexConverter(String stringValue, IndexType indexType) {
    	switch (indexType) {
			case DATE:
				return localdateToDate(new LocalDate(stringValue));
			case DATETIME:
				LocalDateTime localDateTime = LocalDateTime.parse(stringValue, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
				return localdatetimeToTimestamp(localDateTime);
			case DOUBLE:
				stringValue = stringValue.replaceAll(",", ".");
				return indexType.parse(stringValue);
			case BOOLEAN:
				boolean booleanValue = StringUtils.isBlank(stringValue) ? false : (stringValue.toLowerCase().equals("true") || stringValue.equals("1"));
				NativeSql databaseImpl = NativeDatabase.getImplementation();
				return databaseImpl.getBooleanValue(booleanValue);
			default:
				return indexType.parse(stringValue);
		}
    }
    
    /**
     * A non-blank value becomes a SimpleIndexFilter on the index id with the converted value and
     * the filter's default operator. A null or blank value becomes an OR group of an ISNULL filter
     * and an EQ "" filter.
     */
    public static IndexFilter buildIndexFilter(String stringValue, DocumentClassIndex documentClassIndex) {
    	
    	IndexFilter indexFilter = null;
    	
		if (StringUtils.isNotBlank(stringValue)) {
			Object value = indexConverter(stringValue, documentClassIndex.getType());
			indexFilter = new SimpleIndexFilter(documentClassIndex.getId(), value);
			// The casts are sound because this branch has just assigned a SimpleIndexFilter.
			log.debug("convert "+stringValue+" to "+((SimpleIndexFilter)indexFilter).getValue()+", indexType: "+documentClassIndex.getType().name()+", operator: "+((SimpleIndexFilter)indexFilter).getOperator().name());
		} else {
			// empty value matches either NULL or an empty string
			GroupIndexFilter groupFilter = new GroupIndexFilter(LogicOperator.OR);
			groupFilter.addFilter(new SimpleIndexFilter(documentClassIndex.getId(), null, FilterOperator.ISNULL));
			groupFilter.addFilter(new SimpleIndexFilter(documentClassIndex.getId(), "", FilterOperator.EQ));
			indexFilter = groupFilter;
			log.debug("convert empty string to GroupIndexFilter with OR logic for index: "+documentClassIndex.getId());
		}
		
		return indexFilter;
    }
    
    public static LocalDate dateToLocalDate(Date d) {
		if (d == null)
			return null;
		// The milliseconds are read in UTC, so a Date made by localdateToDate comes back as the
		// same LocalDate.
		return new LocalDate(d.getTime(), jodaTzUTC);
	}
    
	public static Date localdateToDate(LocalDate ld) {
		if (ld == null)
			return null;
		// Start of day is taken in UTC to match dateToLocalDate.
		return new Date(ld.toDateTimeAtStartOfDay(jodaTzUTC).getMillis());
	}
	
	public static Timestamp localdatetimeToTimestamp(LocalDateTime ldt) {
		if (ldt == null)
			return null;
		// toDateTime() with no argument uses the JVM default zone, not jodaTzUTC. The stored
		// instant therefore depends on the server's zone, unlike the date conversions above.
		Long milis = ldt.toDateTime().getMillis();
		return new Timestamp(milis);
	}
}
