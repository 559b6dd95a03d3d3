/*
 * Date helpers built on Joda LocalDate and java.util.Calendar, plus an SMB emptiness probe used by
 * the export application. getDatesBetween uses getDaysBetweenDates for the range length, applies a
 * weekend rule, and takes exceptions from getWorkDays, which reads the WORKDAYS system property
 * for the current year. getWorkingDaysBetweenTwoDates counts on its own, with a Saturday/Sunday
 * rule and no exception list.
 */
package com.valdador.plugin.polmos;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import jcifs.smb.SmbFileInputStream;

import org.apache.log4j.Logger;
import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;

public class Tools {

	public static Logger log = Logger.getLogger(Tools.class);
	
	/**
	 * These are the Joda ISO day-of-week numbers for Saturday (6) and Sunday (7), matched with
	 * String.contains.
	 */
	private static String _weekend = "6,7";
	
	/**
	 * Returns each date from startDate to endDate inclusive, except Saturdays and Sundays not
	 * listed in WORKDAYS. If endDate is not after startDate, days is 0 and only startDate is
	 * tested.
	 */
	public static List<LocalDate> getDatesBetween(LocalDate startDate, LocalDate endDate) {
		
		List<LocalDate> workdays = Tools.getWorkDays();
		
	    int days = getDaysBetweenDates(startDate,endDate);
	    
	    List<LocalDate> dates = new ArrayList<LocalDate>(days);
	    LocalDate d;
	    String dayOfWeek = "";
	    
	    //Check weekend days and add to list as proper day only when day is working-day
	    for (int i = 0; i <= days; i++) {
	        d = startDate.withFieldAdded(DurationFieldType.days(), i);
	        
	        dayOfWeek = Integer.toString(d.getDayOfWeek());
	        
	        if(!_weekend.contains(dayOfWeek) || workdays.contains(d)){
	        	dates.add(d);
			}
	    }
	    
	    return dates;
	}
	
	/**
	 * Returns true when the first line is null, and also when opening or reading fails, for
	 * example when the file does not exist. The exception is only logged at debug level.
	 */
	public static boolean isSmbEmpty(String file){
		
		boolean ok = true;

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new SmbFileInputStream(file)))){
			
			String line = reader.readLine();
			if(line != null){
				ok = false;
			}
			
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}

		return ok;
	}
	
	/**
	 * Equal dates give 1, and reversed arguments are swapped. The loop counts weekdays after start
	 * up to end, and the final increment adds the start day without checking it. Example: Friday
	 * to Monday counts Saturday no, Sunday no, Monday yes, which gives 1, and the return gives 2.
	 */
	public static int getWorkingDaysBetweenTwoDates(LocalDate startDate, LocalDate endDate) {
		
	    Calendar startCal = Calendar.getInstance();
	    startCal.setTime(startDate.toDate());

	    Calendar endCal = Calendar.getInstance();
	    endCal.setTime(endDate.toDate());

	    int workDays = 0;

	    //Return 1 if start and end are the same
	    if (startCal.getTimeInMillis() == endCal.getTimeInMillis()) {
	        return 1;
	    }

	    if (startCal.getTimeInMillis() > endCal.getTimeInMillis()) {
	        startCal.setTime(endDate.toDate());
	        endCal.setTime(startDate.toDate());
	    }

	    do {
	        startCal.add(Calendar.DAY_OF_MONTH, 1);
	        if (startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
	            ++workDays;
	        }
	    } while (startCal.getTimeInMillis() < endCal.getTimeInMillis());

	    return ++workDays;
	}
	
	/**
	 * Counts days by stepping from start while the current day is still before end. Equal dates
	 * give 0, an earlier end gives 0, and Monday to Wednesday gives 2. Both dates are converted at
	 * midnight in the default time zone.
	 */
	public static int getDaysBetweenDates(LocalDate startdate, LocalDate enddate)
	{
	    List<Date> dates = new ArrayList<Date>();
	    Calendar calendar = new GregorianCalendar();
	    
	    calendar.setTime(startdate.toDate());
	    
	    while (calendar.getTime().before(enddate.toDate())){
	        Date result = calendar.getTime();
    	
	        dates.add(result);
	        calendar.add(Calendar.DATE, 1);
	    }
	    return dates.size();
	}
	
	public static List<LocalDate> getWorkDays(){
		
		List<LocalDate> result = new ArrayList<>();
		
		String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		
		String WORKDAYS = SystemProperties.getString("WORKDAYS");

		// Entries are month-day pieces separated by semicolons. Each entry gets the current year
		// prepended, so MM-dd becomes yyyy-MM-dd before parsing. The -1 limit keeps trailing empty
		// entries, and a malformed entry makes the LocalDate constructor throw to the caller.
		String[] tWorkDays = WORKDAYS.split(";", -1);
		
		for (String day : tWorkDays) {
			
			LocalDate date = new LocalDate(year.concat("-").concat(day));
			result.add(date);
		}
		
		return result;
	}
	
}
