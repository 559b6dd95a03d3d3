/*
 * Static helpers for two jobs: working out a payment due date, and building a semicolon-joined
 * user list for a shop. The due-date path first looks up the day count and formula letter for a
 * payment-term symbol in pm_custom_terminy_platnosci. It then hands both to the overload that does
 * the calendar arithmetic. Either step returns null instead of throwing when the row, the formula
 * or the input is missing or unknown. The three shop getters differ only in the named query they
 * pass to getQueryResultForShop, which runs it through ExecuteQueryDataChooser with the shop code
 * as the criterion.
 */
package com.talrarex.util.extension.P0015.ckd;

import com.talrarex.CUF.util.DataChoosers.ExecuteQueryDataChooser;
import com.talrarex.util.form.datachooser.DataChooser;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class CKDTools {
	public static Logger log = Logger.getLogger(CKDTools.class);
	
	public static String _lsDocClassName = "CKD - Listy sporne";
	public static String _lsFileDesc = "List sporny dla dostawcy";
	
	public static String _zrDocClassName = "CKD - Zestawienie rozbieżności";
	public static String _zrfileDesc = "Zestawienie rozbieżności";
		
	//pobieranie daty terminu na podstawie symbolu terminu platnosci z pm_custom_terminy_platnosci
	public static Date getTerminPlatnosci(String pay_term, Date dDataOdbioru, Date dDataFaktury) {
		try {
			// Inicjalizacja - SQLFinder
			SQLFinder sqlFinder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			// The symbol is matched case-insensitively by comparing upper(symbol) with the
			// uppercased argument.
			builder.setQuery("select CAST(dni as INT) as dni, formula from pm_custom_terminy_platnosci where upper(symbol)=:pay_term");
			builder.addScalar("dni", StandardBasicTypes.INTEGER);
			builder.addScalar("formula", StandardBasicTypes.STRING);

			Map<String, Object> parameters = new HashMap<String, Object>();
				
			parameters.put("pay_term", pay_term.toUpperCase());
				
			builder.setParameters(parameters);
			// Pobranie danych
			List<Map<String, Object>> data = sqlFinder.find(builder);
				
			// Only the first row is read if several share a symbol; no row at all gives null.
			if (data.size() > 0)
			{
				String sFormula = (String)data.get(0).get("formula");
				int dni = Integer.valueOf(data.get(0).get("dni").toString());
				
				return getTerminPlatnosci(pay_term, dDataOdbioru, dDataFaktury, sFormula, dni);
			}else{
				return null;
			}
		}
		catch (Exception e)
		{
			// Any failure, including a null pay_term or a null dni column, is logged and turned
			// into null, so callers must null-check the result.
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Counting always starts from dDataOdbioru; dDataFaktury is only logged here. An empty formula
	 * or an unrecognised letter gives null.
	 */
	public static Date getTerminPlatnosci(String pay_term, Date dDataOdbioru, Date dDataFaktury, String sFormula, int dni) {
		Date result = null;
				
		if ( StringUtils.isNotEmpty(sFormula) )
		{
			log.debug(  "getTerminPlatnosci - wyznaczaanie terminu dla formuly " + sFormula );
			log.debug( "pay_term: " + pay_term + ", dDataOdbioru: " + dDataOdbioru + ", dDataFaktury: " + dDataFaktury + ", sFormula: " + sFormula + ", dni: " + dni );
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(dDataOdbioru);
				
			if ( sFormula.compareToIgnoreCase("A") == 0 ) //metoda A: data_odbioru+ilosc_dni
			{
				log.trace(" wyliczanie terminu platnosci dla metody A: data_odbioru+ilosc_dni");
				cal.add(Calendar.DATE, dni);
			}
			else if ( sFormula.compareToIgnoreCase("D") == 0 ) //metoda D: 10 nastepnego miesiaca od (data_odbioru+ilosc_dni)
			{
				log.trace(" wyliczanie terminu platnosci dla metody D: 10 nastepnego miesiaca od (data_odbioru+ilosc_dni)");
				// Example for D: receipt on the 20th of a 31-day month with dni 14 gives the 3rd
				// of the next month. Adding one month gives the 3rd of the month after, and
				// setting day 10 returns the 10th of that month.
				cal.add(Calendar.DATE, dni);
				cal.add(Calendar.MONTH, 1);
				cal.set(Calendar.DATE, 10);
			}
			else if ( sFormula.compareToIgnoreCase("F") == 0 ) //metoda F: 30 nastepnego miesiaca od (data_odbioru+ilosc_dni)
			{
				log.trace(" wyliczanie terminu platnosci dla metody D: 30 nastepnego miesiaca od (data_odbioru+ilosc_dni)");
				cal.add(Calendar.DATE, dni);
				cal.add(Calendar.MONTH, 1);
				// Calendar.getInstance is lenient by default, so day 30 in a shorter month rolls
				// over into the following month.
				cal.set(Calendar.DATE, 30);
			}
			else if ( sFormula.compareToIgnoreCase("Q") == 0 ) //metoda Q: 15 nastepnego miesiaca od (data_odbioru+ilosc_dni)
			{
				log.trace(" wyliczanie terminu platnosci dla metody D: 15 nastepnego miesiaca od (data_odbioru+ilosc_dni)");
				cal.add(Calendar.DATE, dni);
				cal.add(Calendar.MONTH, 1);
				cal.set(Calendar.DATE, 15);
			}
			else
			{
				return null;
			}	
				
			result = cal.getTime();
			
			log.debug( "result: " + result );
		}
		
		return result;
	}
	
	public static String getDefaultKzForShop(String sSklep)
	{
		return getQueryResultForShop("ckd_get_default_kz","user",sSklep);
	}
	
	public static String getKsieForShop(String sSklep)
	{
		return getQueryResultForShop("ckd_get_ksie_for_store","user",sSklep);
	}
	
	public static String getDptForShop(String sSklep)
	{
		return getQueryResultForShop("ckd_get_dpt_for_store","user",sSklep);
	}
	
	public static String getQueryResultForShop(String sQueryName, String sUserColumn, String sSklep)
	{
		String sListaOsob = "";
		
		// A value shaped like "code - name" is cut to the code. A hyphen at index 0 is ignored,
		// and a hyphen without spaces around it leaves the string whole because split finds no " -
		// ".
		if(sSklep.indexOf('-') > 0){
			sSklep = sSklep.split(" - ")[0];
		}
		
		DataChooser dc = new ExecuteQueryDataChooser();
		
		Map<String,String> customKeys = new HashMap<String,String>();
		customKeys.put("NameForQuery", sQueryName);
		Map<String,String> criteria = new HashMap<String,String>();
		criteria.put("sklep", sSklep);
		
		// Fetches at most 50 rows from offset 0, sorted by the user column descending; the query
		// is chosen through the NameForQuery key.
		List<Map<String,String>> result = dc.getDataChooserResult(0, 50, sUserColumn, "DESC", criteria, customKeys);
		
		for(Map<String,String> oneRes : result)
		{
			sListaOsob += oneRes.get(sUserColumn) + ";";
		}
		
		if (sListaOsob.length() > 0)
		{
			// Drops the trailing separator, so rows u1 and u2 give "u1;u2".
			sListaOsob = sListaOsob.substring(0, sListaOsob.length() - 1);
		}
		
		if(sListaOsob.compareTo("") == 0){
			log.warn("Błąd! Brak wynikow dla zapytania "+sQueryName+" dla sklepu "+sSklep);
			// With no rows the result falls back to "admin", so the returned string is never
			// empty.
			sListaOsob = "admin";
		}				
	
		return sListaOsob;
	}
	
}
