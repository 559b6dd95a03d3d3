/*
 * Exposes the Tools date calculations as server-side workflow functions that log any exception and
 * return a default value instead of throwing.
 */
package com.valdador.plugin.polmos.functions;

import com.valdador.plugin.polmos.Tools;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;

import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

@Functions
public class DateFunctions {
	
	public static Logger log = Logger.getLogger(DateFunctions.class);
	
	@Function(accessibility = com.valdador.pwfl.core.function.Function.FunctionAccessibility.SERVER)
	public String getDaysBetween(LocalDate firstDate, LocalDate secondDate){
			
		String result = "";
		try {
			List<LocalDate> dates = Tools.getDatesBetween(firstDate, secondDate);
			for (LocalDate date : dates) {
				result = result.concat(date.toString()).concat(",");
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		if (!result.isEmpty()) {
			result = result.substring(0, result.length()-1);
		}
		log.debug(result);
		return result;
	}
	
	@Function(accessibility = com.valdador.pwfl.core.function.Function.FunctionAccessibility.SERVER)
	public int getNumberOfWorkingDaysBetween(LocalDate firstDate, LocalDate secondDate){
			
		int result = 0;
		try {
			result = Tools.getWorkingDaysBetweenTwoDates(firstDate, secondDate);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		log.debug("Number of days: "+result);
		return result;
	}
	
}
