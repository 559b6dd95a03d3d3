/*
 * Suggests values for one column of pm_custom_ckd_hist_koresp, picked by the col_name custom key,
 * whose text contains the typed query regardless of case. Each row comes back under the col_name
 * key together with id. For the lok_os_kontaktowej column on documents of kind
 * CKDTools._lsFileDesc, the typed text is echoed back without a search. When nothing matches for
 * rodzaj_dokumentu, the CKDTools._zrfileDesc value is still offered. The count is stored in a
 * static field that getDataChooserResultSize reads, and errors become one error row.
 */
package com.talrarex.util.extension.P0015.ckd.DC;

import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.talrarex.util.form.datachooser.DataChooser;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Klasa zwraca liste wartosci wybranej kolumny tabeli pm_custom_ckd_hist_koresp
 */
public class GetHistoryTabColumn  implements DataChooser {

    public static Logger log = Logger.getLogger(GetHistoryTabColumn.class);
	private static SQLFinder finder   = FinderFactory.getSQLFinder();
    /**
     * This holds the count of the latest result before paging and is shared by all instances.
     */
    private static int size;
	
    @Override
    public List<Map<String, String>> getDataChooserResult(int startItem, int limit, String orderProperty, String order, Map<String, String> criteria, Map<String, String> customKeys) 
	{
        log.trace("******************* GetComment - Start *************************");

		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		String sFindValue = criteria.get("GetDataChooserContentServlet_parameter_query");
		String sTable = "pm_custom_ckd_hist_koresp";
		String sColumn = customKeys.get("col_name");
		int nEndItem = 0;
		
        try 
		{
			// The rodzaj_dokumentu criterion must be present whenever the column is
			// lok_os_kontaktowej. Otherwise this comparison throws, and the error row is returned.
			if (sColumn.compareTo("lok_os_kontaktowej")==0 && criteria.get("rodzaj_dokumentu").compareTo(CKDTools._lsFileDesc)==0)
			{
				//zwrocenie wpisanej wartosci bez przeszukiwania tabeli
				Map<String, String> oneResult = new HashMap<String, String>();
				// The typed text is returned unchanged and not uppercased, under the same col_name
				// key that the query branch uses.
				oneResult.put("col_name",sFindValue);
				results.add(oneResult);
			}
			else
			{
				if (!isColumnName(sColumn))
				{
					throw new IllegalArgumentException("Niepoprawna nazwa kolumny: " + sColumn);
				}
				sFindValue = sFindValue.toUpperCase();
				// The column was validated above because it is spliced into the SQL. The search
				// text is bound as %TEXT%, and empty column values are skipped.
				String sQuery = "select "+sColumn+" as col_name, id  from "+sTable+" where upper("+sColumn+") like :findValue and "+sColumn+"<>''";
	            
	            SQLBuilder builder = new SQLBuilder();        
	            builder.setQuery(sQuery);
	            builder.setParameter("findValue", "%" + sFindValue + "%");
	            List<Map<String, Object>> finder_results = finder.find( builder );
	            Map<String, String> oneResult;
	            if (finder_results.size()>0)
	            {
	                //konwersja listy wyników do formatu listy Map
	                for(Map<String, Object> wiersz : finder_results)
	                {
	                    oneResult = new HashMap<String, String>();
	                    for(String key : wiersz.keySet())
	                    {
	                        oneResult.put(key, (String)wiersz.get(key));
	                    }
	                    results.add(oneResult);
	                }
	            }
			}
        }
        catch (Exception e) 
		{
			Map<String, String> oneResult = new HashMap<String, String>();
			oneResult.put("col_name", "Wystąpił błąd");
			results.add(oneResult);
            log.error("Nie udalo sie pobrac danych "+e.getMessage());
        }
        nEndItem = startItem + limit;
        if (nEndItem > results.size())
            nEndItem = results.size();
        if (startItem > nEndItem)
            startItem = 0;
        
        size = results.size();
		// This fallback runs when the search found nothing. Typing the CKDTools._zrfileDesc text
		// in any case, needed because it was uppercased above, yields that value in its own casing
		// as the only row. That row is returned without paging.
		if (size==0 && sColumn.compareTo("rodzaj_dokumentu")==0 && sFindValue.compareToIgnoreCase(CKDTools._zrfileDesc)==0)
		{
			Map<String, String> oneResult = new HashMap<String, String>();
			oneResult.put("col_name", CKDTools._zrfileDesc);
			results.add(oneResult);
			return results;
		}
		return results.subList(startItem, nEndItem);
    }
    @Override
    public int getDataChooserResultSize(Map<String, String> criteria, Map<String, String> customKeys) {
			return size;   
    }

    private static boolean isColumnName(String sName)
    {
        return sName != null && sName.matches("[A-Za-z_][A-Za-z0-9_]*");
    }
}
