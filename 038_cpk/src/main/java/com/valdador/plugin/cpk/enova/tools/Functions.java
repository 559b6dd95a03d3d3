package com.valdador.plugin.cpk.enova.tools;

import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.workflow.variable.Variable;

import java.math.BigDecimal;
import java.sql.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Functions {

	private static final Logger log = LoggerFactory.getLogger(Functions.class);

	private Functions() {
	}

	/**
	 * Zwraca XMLGregorianCalendar o pełnej dacie i godzinie
	 * @param dateTime data i godzina, może być null
	 * @return kalendarz XML lub null, gdy dateTime jest null
	 * @throws DatatypeConfigurationException
	 */
	public static XMLGregorianCalendar toXMLGregorianCalendar(LocalDateTime dateTime)
			throws DatatypeConfigurationException {
		if (dateTime == null)
			return null;
		// The conversion uses the JVM default time zone, so the offset in the result depends on
		// the server.
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(dateTime.toDateTime().toGregorianCalendar());
	}
	
	/**
	 * Zwraca XMLGregorianCalendar z pełną datą i zerową godziną
	 * @param date data, może być null
	 * @return kalendarz XML lub null, gdy date jest null
	 * @throws DatatypeConfigurationException
	 */
	public static XMLGregorianCalendar toXMLGregorianCalendar(LocalDate date)
			throws DatatypeConfigurationException {
		if (date == null)
			return null;
		// LocalTime(0) is midnight, so the calendar carries the date with a 00:00:00 time.
		LocalTime time = new LocalTime(0);
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(date.toDateTime(time).toGregorianCalendar());
	}
	
	/**
	 * Returns the larger of length and the array size. A null array gives length, and maxLength(3,
	 * new Object[5]) gives 5.
	 */
	public static int maxLength(int length, Object[] obj) {
		int maxLength = length;
		if (obj != null) {
			if (obj.length > length) {
				maxLength = obj.length;
			}
		}

		return maxLength;
	}
	
	/**
	 * Returns null both for a null array and for an index out of range.
	 */
	public static <T> T getValueFromArray(int i, T[] array){
		if(array!=null && i>=0 && i<array.length)
			return array[i];
		else return null;
	}
	
	public static void setVariableValue(Parameters parameteres, String parametrId, Object value) {
		// Nothing is saved when the value is null or the parameter is absent.
		if(value!=null && parameteres.exists(parametrId)) {
			Variable variable = parameteres.get(parametrId, Variable.class);
			if (variable != null) {
				log.info("Save:\t" + value.toString() + " " + value.getClass().getSimpleName() +"\t to:\t" + parametrId);
				variable.setValue(value);
			} else {
				log.info(" Dont Save NULL:\t\t to:\t" + parametrId);
			}
		}
	}
	
	
	public static BigDecimal toBigDecimal(Double number){
		if (number==null) {
			return null;
		}else {
			// Going through Double.toString keeps the short decimal form. For example, 0.1 becomes
			// 0.1, not the binary expansion.
			return new BigDecimal(number.toString());
		}
	}
	
	public static java.sql.Date convertDate(javax.xml.datatype.XMLGregorianCalendar xmlDate) {
		java.util.Date date = xmlDate.toGregorianCalendar().getTime();
		// The time of day is kept in the milliseconds of the resulting java.sql.Date.
		return new java.sql.Date(date.getTime());
	}
}
