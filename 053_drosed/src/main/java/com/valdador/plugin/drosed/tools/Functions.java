/*
 * Static helpers that convert between Joda dates, XML calendars, SQL dates, numbers and strings,
 * plus small array and workflow-variable utilities. Most converters map null input to null.
 */
package com.valdador.plugin.drosed.tools;

import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.workflow.variable.Variable;

import java.math.BigDecimal;
import java.sql.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Functions {

	private static final Logger log = LoggerFactory.getLogger(Functions.class);

	public static XMLGregorianCalendar toXMLGregorianCalendar(LocalDateTime localDateTime) throws DatatypeConfigurationException{
		if(localDateTime == null){
			return null;
	    }
	    // The local date-time is placed in the JVM default time zone by toDateTime before becoming
	    // a GregorianCalendar, so the resulting offset depends on the host.
	    return DatatypeFactory.newInstance().newXMLGregorianCalendar(localDateTime.toDateTime().toGregorianCalendar());
	}
	
	public static XMLGregorianCalendar toXMLGregorianCalendar(LocalDate localDate) throws DatatypeConfigurationException{
		if(localDate == null){
			return null;
	    }
		
		LocalTime localTime = new LocalTime(0L);
	    // The date is joined with the LocalTime built from instant 0 and then converted through
	    // the default zone.
	    return DatatypeFactory.newInstance().newXMLGregorianCalendar(localDate.toDateTime(localTime).toGregorianCalendar());
	}

	
	
	/**
	 * Folds array lengths into a running maximum; a null array leaves the value unchanged, e.g.
	 * maxLength(3, five elements) gives 5 and maxLength(3, null) gives 3.
	 */
	public static int maxLength(int currentLength, Object[] obj){
		if(obj != null && obj.length > currentLength)
			return obj.length;
		return currentLength;
	}
	
	/**
	 * An index outside the array gives null instead of an exception, e.g. index -1 or index equal
	 * to the length.
	 */
	public static <T> T getValueFromArray(int i,T[] array){
		if(i >= 0 && i < array.length)
			return array[i];
		return null;
	}
	
	public static void setVariableValue(Parameters parameteres, String parametrId, Object value){
		// Nothing happens when value is null or the parameter id is absent; an existing id that
		// yields no Variable is only logged.
		if(value != null && parameteres.exists(parametrId)){
			Variable variable = (Variable) parameteres.get(parametrId,Variable.class);
			if(variable != null){
				if(log.isDebugEnabled()) log.debug("Save:\t" + value.toString() + " " + value.getClass().getSimpleName() + "\t to:\t" + parametrId);
				variable.setValue(value);
			}else{
				if(log.isDebugEnabled()) log.debug(" Dont Save NULL:\t\t to:\t" + parametrId);
			}
		}
	}
	
	public static BigDecimal toBigDecimal(Double number){
		// Going through toString keeps the short decimal text: 0.1 becomes 0.1, whereas new
		// BigDecimal(0.1) would hold the long binary expansion.
		return (number == null) ? null : new BigDecimal(number.toString());
	}
	
	public static BigDecimal toBigDecimal(Integer number){
		return (number == null) ? null : new BigDecimal(number.intValue());
	}

	public static java.sql.Date convertDate(XMLGregorianCalendar xmlDate) {  
		java.util.Date date = xmlDate.toGregorianCalendar().getTime();  
		return new java.sql.Date(date.getTime());  
	}  

	public static Integer toInteger(String string) {
		// Blank input, including whitespace only, gives null; other text goes to Integer.valueOf,
		// which throws NumberFormatException for " 42" or "abc".
		if(StringUtils.isBlank(string))
			return null;
		  else 
			  return Integer.valueOf(string);
	}
}
