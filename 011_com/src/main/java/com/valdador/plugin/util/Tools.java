package com.valdador.plugin.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Number formatting helpers share the static DecimalFormat instances below.
 */
public class Tools {
	private static Logger log 		= Logger.getLogger(Tools.class);
	private static DecimalFormatSymbols ds = new DecimalFormatSymbols();
	private static DecimalFormat dfKurs;
	private static DecimalFormat dfKwota;
	private static DecimalFormat dfIlosc;
	private static DecimalFormat dfIloscNc;
	
	public static final String date_format 			= "yyyy-MM-dd";
	public static final String hour_format 			= "HH:mm";
	public static final String date_hour_format 	= "yyyy-MM-dd, HH:mm";
	public static final String waluta_format 		= "yy-MM-dd";
	
	static {
		// Fixes the decimal separator to '.', so formatted numbers do not depend on the default
		// locale. The patterns have no grouping, so no grouping separator is output.
		final char DECIMAL_SEPARATOR_OF_SAVED_NUMBERS = '.';
		ds.setDecimalSeparator(DECIMAL_SEPARATOR_OF_SAVED_NUMBERS);
	    dfKurs = new DecimalFormat("0.0000", ds);
	    dfKwota = new DecimalFormat("0.00", ds);
	    dfIlosc = new DecimalFormat("0", ds);
	    dfIloscNc = new DecimalFormat("0.0", ds);
	}
	
	/**
	 * Metoda dokonująca walidacji danych String.
	 * Walidowanene są dane w formacje "tak/nie" - xpdl.
	 * Jeżeli String=null lub String<>"tak" to zwracane jest "Nie", w przeciwnym wypadku "Tak"
	 * Służy to bezpiecznemu pobieraniu danych z API a napotkaniu pustego parametru.
	 * 
	 * @param in String do walidacji
	 * @param errorMsg opis wyjtku, wyrzucanego w przypadku niepoprawnych danych
	 * @return String "Tak"/"Nie"
	 * @throws Exception wyjątek wyrzucany dla niepoprawnych danych
	 */
	public static String walidacjaTakNie(String in, String errorMsg) throws Exception{
		if (in==null){
			return "Nie";
		}else{
			try{
				// Only "tak" in any case, without surrounding spaces, gives "Tak". Null, blank and
				// any other text give "Nie".
				if(!Tools.isTak(in)){
					return "Nie";
				}else{
					return "Tak";
				}
			}catch(NullPointerException e){
				throw new Exception(errorMsg);
			}
		}
		
	}
	
	public static int walidacjaInteger(Integer in, String errorMsg) throws Exception{
		if(in==null){
			return 0;
		}else{
			return in.intValue();
		}
	}
	
	public static double walidacjaDouble(String in, String errorMsg) throws Exception{
		// Null or blank gives 0.0. A comma is accepted as the decimal separator.
		// NumberFormatException is not caught here.
		if ((in==null)||(in.trim().equalsIgnoreCase(""))) return 0.0;
		try{ 
			return Tools.parseDouble(in);			
		}
		catch(NullPointerException e){ throw new Exception(errorMsg);	}
	}
	
	public static double walidacjaDouble(Double in, String errorMsg) throws Exception{
		if (in==null) return 0.0;
		return in.doubleValue();
	}
	
	/**
	 * Zwraca true jeśłi parametr String in == "tak" bez wielkości liter
	 * W przeciwnym wypadku zwracane jest false
	 * Metoda stworzona jako zamiennik: in.equalsIgnoreCase("tak");
	 * aby uniknąć błędów np. NullPointerException przy wrtości NULL
	 * @param in
	 * @return true / false
	 */
	public static boolean isTak(String in){
		if ((in==null)||(in.trim().equalsIgnoreCase(""))) return false;
		if (in.equalsIgnoreCase("tak")) return true;
		return false;
	}
	
	/**
	 * Metoda zwraca String - parametr wejściowy str
	 * W przypadku gdy str == null zwracany jest pusty String
	 * Metoda stworzona dla ułatwienia konwersji obiektu typu Object do String
	 * @param str Object
	 * @return str tzn. str.toString() lub "" dla null
	 */
	public static String returnEmptyIfNull(Object str){
		if (str ==null) return "";
		else return str.toString();
	}
	
	public static String formatKwota(Double liczba){
		if(liczba==null) return "";		
		return dfKwota.format(round2(liczba));
	}
	
	public static String formatKurs(Double liczba){
		if(liczba==null) return "";
		return dfKurs.format(round4(liczba));
	}	

	public static String formatIlosc(Double liczba){
		if(liczba==null) return "";		
		// Math.round returns a long here, so the value is printed with no decimals.
		return dfIlosc.format(Math.round(liczba));
	}
	
	public static String formatIlosc(Integer liczba){
		if(liczba==null) return "";		
		return dfIlosc.format(liczba);
	}
	
	public static String formatIlosc(Long liczba){
		if(liczba==null) return "";		
		return dfIlosc.format(Math.round(liczba));
	}
	
	public static String formatIloscNc(Long liczba){
		if(liczba==null) return "";		
		return dfIloscNc.format(Math.round(liczba));
	}
	
	public static double round2(double liczba) {
		// Math.round rounds half up. formatKwota and formatKurs round first, so DecimalFormat's
		// own HALF_EVEN rounding never decides the last digit.
		return Math.round(liczba * 100.0) / 100.0;
	}
	
	public static double round4(Double liczba) {
		// Unboxes the argument, so a null throws NullPointerException.
		return Math.round(liczba*10000.0) /10000.0;
	}
	
	public static Double wymnozenieKwotyiKursu(Double dAmount, Double dRate) {		
		// Works in integers: the amount in hundredths and the rate in ten-thousandths. For
		// example, 12.34 * 4.1234 gives 1234 * 41234 = 50882756, then /10000 rounds to 5088,
		// giving 50.88. A null argument throws NullPointerException.
		Long amount = Math.round(dAmount * 100); 
		Long rate = Math.round(dRate * 10000); 			 
		Long result = amount * rate;
		result = Math.round(result/10000.0);
		return result/100.0;
	}
	
	public static String zmienMinutyNaGodziny(long minuty){
		// For example, 90 minutes gives "1.50".
		return Tools.formatKwota(((double)minuty)/60);
	}
	
	public static String zmienMinutyNaDni(long minuty){
		// For example, 2160 minutes gives "1.50".
		return Tools.formatKwota(((double)minuty)/(24*60));
	}
	
	public static void logTraceContextMap(Map<String, Object> mapa, String msg) {
		// The guard skips building a string for each entry when trace is off. A null map fails
		// only when trace is enabled.
		if (log.isTraceEnabled()) {
			log.trace(msg);
			mapa.forEach((key, value) -> log.trace(key + " = " + value));
		}
	}
	
	public static String[] zmienDateNaString (Date data) {
		// Result order is [yy, MM, dd], each zero-padded to two digits.
		String[] data_czesci = new String[3];
		// getYear counts from 1900, so subtracting 100 gives two digits only for years 2000-2099.
		// getMonth is zero-based, hence the +1.
		int rok = data.getYear() - 100;
		int miesiac = data.getMonth() + 1;
		int dzien = data.getDate();
		
    	if (dzien < 10)
    		data_czesci[2] = "0" + String.valueOf(dzien);
    	else
    		data_czesci[2] = String.valueOf(dzien);
    	
    	if (miesiac < 10)
    		data_czesci[1] = "0" + String.valueOf(miesiac);
    	else 
    		data_czesci[1] = String.valueOf(miesiac);
    	
    	if (rok < 10)
    		data_czesci[0] = "0" + String.valueOf(rok);
    	else 
    		data_czesci[0] = String.valueOf(rok);
    	
    	return data_czesci;
    }
	
	/**
	 * 
	 * @param date - String w formacie yy-MM-dd
	 * @return date w formacie yyyy-MM-dd
	 */
	public static String changeDateFormat(String date){
		String formated_date="";
		try {
			// Parsing uses yy-MM-dd. On a parse error the failure is logged and "" is returned.
			SimpleDateFormat sdf = new SimpleDateFormat(Tools.waluta_format);
			Date data_waluty = sdf.parse(date);
			sdf = new SimpleDateFormat(Tools.date_format);
			formated_date = sdf.format(data_waluty);
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
		}	
		return formated_date;
	}
	
	/**
	 * 
	 * @param dateString
	 * @return pierwsze 10 znaków (część z datą)
	 */
	public static String getDateSubstring(String dateString){
		if (StringUtils.isBlank(dateString)) return "";
		// Keeps the first 10 characters, the length of yyyy-MM-dd. Null or blank input gives "".
		return (dateString.length() > 10) ? dateString.substring(0, 10) : dateString;
	}


	public static Date zmienStringNaDate(String date) {
		String[] data_czesci = date.split("-");
		int year = Integer.parseInt(data_czesci[0]);
		// Years below 100 are taken as 2000 plus the value. The month is converted to Calendar's
		// zero-based form.
		if (year < 100)
			year = year + 2000;
		int month = Integer.parseInt(data_czesci[1])-1;
		int day = Integer.parseInt(data_czesci[2]);
		
		Calendar cal = Calendar.getInstance();
		// Only the date fields are set, so the result keeps the current time of day.
		cal.set(year, month, day);
		return cal.getTime();
	}
	
	//zamienia przecinki na kropki i zwraca double
	public static Double parseDouble(String value){
		// Every comma becomes a dot, so input with grouping separators fails with
		// NumberFormatException.
		return Double.parseDouble(value.replace(",","."));
	}
}
