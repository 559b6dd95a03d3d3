/*
 * Builds the JSON rows for an order-line table from one of four database views, chosen by a
 * confidentiality flag and by which view has rows for the given number. getData is the entry
 * point. The flag "Tak" selects the confidential view; any other value tries the marketing, the
 * other and the capex views in that order and keeps the first non-empty result. Each get*Lines
 * method follows the same pattern with SQLFinder and SQLBuilder: a fixed select, one typed scalar
 * for each returned column, a filter on nr_zapotrzebowania and an ascending sort by
 * nr_linii_zamowienia.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFilter;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.json.JSONArray;

/**
 * Holds only static methods and keeps no state between calls, so each query builds its own finder
 * and builder.
 */
public class GetDataToTable 
{
	public static Logger log = Logger.getLogger(GetDataToTable.class);
	
	public static String getData(String nrZamowienia, String fakturaPoufna) throws ServletException, IOException 
	{	
		// Starts as an empty list so that an empty number, or an error before any query returns,
		// still yields "[]".
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			
	    try 
	    {			
    		log.debug("Pobranie linii zapotrzebowania: " + nrZamowienia);
    		// A null nrZamowienia throws here, and a null fakturaPoufna throws at the comparison
    		// below; the exception is caught, and the reply is "[]".
    		if(!nrZamowienia.isEmpty())
    		{
    			// Only the exact string "Tak" selects the confidential view; values such as "tak"
    			// fall through to the three-view chain.
    			if(fakturaPoufna.compareTo("Tak") == 0)
    			{
    				records = getConfidentialLinesForOrderNumber(nrZamowienia);
    			}
    			else
    			{
    				records = getMarketingLinesForOrderNumber(nrZamowienia);
    				
    				// A later view is queried only when the previous one returned nothing. If any
    				// query throws, the remaining views are skipped, and records is still empty,
    				// so the reply is "[]".
    				if(records.size() == 0)
    				{
        				records = getOthersLinesForOrderNumber(nrZamowienia);
    				}
    				
    				if(records.size() == 0)
    				{
        				records = getCapexLinesForOrderNumber(nrZamowienia);
    				}
    			}
    		}
    		else
    		{
    			log.debug("Brak numeru zamówienia.");
    		}
	    } 	   
	    catch (Exception e) 
	    {
	        log.error(e.getMessage(),e);
	    }		
	    // JSONArray turns each row map into an object keyed by column name, for example
	    // [{"nr_linii_zamowienia":"1", ...}].
	    JSONArray array = new JSONArray(records);
	    log.debug("response=" + array);
	    return array.toString();			
	}
	
	/**
	 * Filters on the number alone, without the wartosc_netto > 0 condition that the other three
	 * queries add, so lines with zero or negative values are returned here.
	 */
	public static List<Map<String, Object>> getConfidentialLinesForOrderNumber(String nrZamowienia)
	{
		SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select nr_linii_zamowienia, przedmiot_zakupu, konto, pod, lok, mpk, ilosc, cena_jedn_netto, wartosc_netto, waluta, data_kursu, kurs, wartosc_netto_pln from vw_zamowienia_poufne_table_data");
        // Each column is registered as StandardBasicTypes.STRING, including numeric ones such as
        // ilosc and wartosc_netto.
        builder.addScalar("nr_linii_zamowienia", StandardBasicTypes.STRING);
        builder.addScalar("przedmiot_zakupu", StandardBasicTypes.STRING);
        builder.addScalar("konto", StandardBasicTypes.STRING);
        builder.addScalar("pod", StandardBasicTypes.STRING);
        builder.addScalar("lok", StandardBasicTypes.STRING);
        builder.addScalar("mpk", StandardBasicTypes.STRING);
        builder.addScalar("ilosc", StandardBasicTypes.STRING);
        builder.addScalar("cena_jedn_netto", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto", StandardBasicTypes.STRING);
        builder.addScalar("waluta", StandardBasicTypes.STRING);
        builder.addScalar("data_kursu", StandardBasicTypes.STRING);
        builder.addScalar("kurs", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto_pln", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ));
        builder.addSorter(new Sorter("nr_linii_zamowienia", SortDirection.ASC));
         
        List<Map<String, Object>> records = finder.find(builder);
        
        return records;
	}	
	
	/**
	 * Selects the confidential query's columns plus spk_kanal and odbiorca, and keeps only rows
	 * whose wartosc_netto is greater than 0.
	 */
	public static List<Map<String, Object>> getMarketingLinesForOrderNumber(String nrZamowienia)
	{
		SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select nr_linii_zamowienia, przedmiot_zakupu, konto, pod, lok, mpk, spk_kanal, odbiorca, ilosc, cena_jedn_netto, wartosc_netto, waluta, data_kursu, kurs, wartosc_netto_pln from vw_zamowienia_marketingowe_table_data");
        builder.addScalar("nr_linii_zamowienia", StandardBasicTypes.STRING);
        builder.addScalar("przedmiot_zakupu", StandardBasicTypes.STRING);
        builder.addScalar("konto", StandardBasicTypes.STRING);
        builder.addScalar("pod", StandardBasicTypes.STRING);
        builder.addScalar("lok", StandardBasicTypes.STRING);
        builder.addScalar("mpk", StandardBasicTypes.STRING);
        builder.addScalar("spk_kanal", StandardBasicTypes.STRING);
        builder.addScalar("odbiorca", StandardBasicTypes.STRING);
        builder.addScalar("ilosc", StandardBasicTypes.STRING);
        builder.addScalar("cena_jedn_netto", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto", StandardBasicTypes.STRING);
        builder.addScalar("waluta", StandardBasicTypes.STRING);
        builder.addScalar("data_kursu", StandardBasicTypes.STRING);
        builder.addScalar("kurs", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto_pln", StandardBasicTypes.STRING);
        
        // The AND group joins both conditions, so a row needs the requested nr_zapotrzebowania and
        // a positive wartosc_netto.
        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
        groupSQLFilter.addFilter(new SQLFilter[] { new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ) });
        groupSQLFilter.addFilter(new SQLFilter[] { new SimpleSQLFilter("wartosc_netto", 0, FilterOperator.GT) });
        builder.addFilter(groupSQLFilter);
        builder.addSorter(new Sorter("nr_linii_zamowienia", SortDirection.ASC));
        
        List<Map<String, Object>> records = finder.find(builder);
        
        return records;
	}
	
	/**
	 * Selects the same columns as the confidential query, from the pozostale view, with the same
	 * positive-value condition as the marketing query.
	 */
	public static List<Map<String, Object>> getOthersLinesForOrderNumber(String nrZamowienia)
	{
		SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select nr_linii_zamowienia, przedmiot_zakupu, konto, pod, lok, mpk, ilosc, cena_jedn_netto, wartosc_netto, waluta, data_kursu, kurs, wartosc_netto_pln from vw_zamowienia_pozostale_table_data");
        builder.addScalar("nr_linii_zamowienia", StandardBasicTypes.STRING);
        builder.addScalar("przedmiot_zakupu", StandardBasicTypes.STRING);
        builder.addScalar("konto", StandardBasicTypes.STRING);
        builder.addScalar("pod", StandardBasicTypes.STRING);
        builder.addScalar("lok", StandardBasicTypes.STRING);
        builder.addScalar("mpk", StandardBasicTypes.STRING);
        builder.addScalar("ilosc", StandardBasicTypes.STRING);
        builder.addScalar("cena_jedn_netto", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto", StandardBasicTypes.STRING);
        builder.addScalar("waluta", StandardBasicTypes.STRING);
        builder.addScalar("data_kursu", StandardBasicTypes.STRING);
        builder.addScalar("kurs", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto_pln", StandardBasicTypes.STRING);
        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
        groupSQLFilter.addFilter(new SQLFilter[] { new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ) });
        groupSQLFilter.addFilter(new SQLFilter[] { new SimpleSQLFilter("wartosc_netto", 0, FilterOperator.GT) });
        builder.addFilter(groupSQLFilter);
        builder.addSorter(new Sorter("nr_linii_zamowienia", SortDirection.ASC));
         
        List<Map<String, Object>> records = finder.find(builder);
        
        return records;
	}
	
	/**
	 * Selects fewer columns than the others, with no pod, lok or mpk. Unlike the other three
	 * queries, it registers wartosc_netto and wartosc_netto_pln as DOUBLE instead of STRING.
	 */
	public static List<Map<String, Object>> getCapexLinesForOrderNumber(String nrZamowienia)
	{
		SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select nr_linii_zamowienia, przedmiot_zakupu, konto, waluta, data_kursu, ilosc, cena_jedn_netto, kurs, wartosc_netto, wartosc_netto_pln from vw_zamowienia_capex_table_data");
        builder.addScalar("nr_linii_zamowienia", StandardBasicTypes.STRING);
        builder.addScalar("przedmiot_zakupu", StandardBasicTypes.STRING);
        builder.addScalar("konto", StandardBasicTypes.STRING);
        builder.addScalar("ilosc", StandardBasicTypes.STRING);
        builder.addScalar("cena_jedn_netto", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto", StandardBasicTypes.DOUBLE);
        builder.addScalar("waluta", StandardBasicTypes.STRING);
        builder.addScalar("data_kursu", StandardBasicTypes.STRING);
        builder.addScalar("kurs", StandardBasicTypes.STRING);
        builder.addScalar("wartosc_netto_pln", StandardBasicTypes.DOUBLE);
        GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
        groupSQLFilter.addFilter(new SQLFilter[] { new SimpleSQLFilter("nr_zapotrzebowania", nrZamowienia, FilterOperator.EQ) });
        // The positive-value condition compares wartosc_netto against the integer 0.
        groupSQLFilter.addFilter(new SQLFilter[] { new SimpleSQLFilter("wartosc_netto", 0, FilterOperator.GT) });
        builder.addFilter(groupSQLFilter);
        builder.addSorter(new Sorter("nr_linii_zamowienia", SortDirection.ASC));
         
        List<Map<String, Object>> records = finder.find(builder);
        
        return records;
	}
}
