/*
 * Serves comment suggestions for a data chooser by matching the typed query text against one
 * column of pm_custom_ckd_komentarze, picked by the col_name custom key. The match ignores case
 * and accepts any substring. Matching rows become string maps, which are paged in memory and
 * returned. Their total count is kept in a static field that getDataChooserResultSize returns, so
 * the result call must run before the size call. Any failure inside the query becomes a single
 * error row instead of an exception.
 */
package com.talrarex.util.extension.P0015.ckd.DC;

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
 * Klasa zwraca liste komentarzy - podpowiedz
 */
public class GetComment implements DataChooser 
{

    public static Logger log = Logger.getLogger(GetComment.class);
	private static SQLFinder finder   = FinderFactory.getSQLFinder();
    /**
     * Shared by every instance of the class, this holds the row count of the latest
     * getDataChooserResult call, taken before paging.
     */
    private static int size;
	
    @Override
    public List<Map<String, String>> getDataChooserResult(int startItem, int limit, String orderProperty, String order, Map<String, String> criteria, Map<String, String> customKeys) 
	{
        log.trace("******************* GetComment - Start *************************");

		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		String sFindValue = criteria.get("GetDataChooserContentServlet_parameter_query");
		// The query text must be present in criteria. It is uppercased here to match the upper()
		// applied to the column in SQL.
		sFindValue = sFindValue.toUpperCase();
		String sColumn = customKeys.get("col_name");
		
        try 
		{
            if (!isColumnName(sColumn))
            {
                throw new IllegalArgumentException("Niepoprawna nazwa kolumny: " + sColumn);
            }
            // The column name is spliced into the SQL text, so isColumnName must accept it first.
            // The search text is bound instead, so typed "ab" becomes "%AB%". Rows whose column is
            // an empty string are left out.
            String sQuery = "SELECT "+sColumn+" as comment, id FROM pm_custom_ckd_komentarze where upper("+sColumn+") like :findValue and "+sColumn+"<>''";
            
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
                        // Each column value is cast to String. A value of another type throws, and
                        // the call then ends in the catch below.
                        oneResult.put(key, (String)wiersz.get(key));
                    }
                    results.add(oneResult);
                }
            }
        }
        catch (Exception e) 
		{
			Map<String, String> oneResult = new HashMap<String, String>();
			oneResult.put("comment", "Wystąpił błąd");
			results.add(oneResult);
            log.error("Nie udalo sie pobrac danych "+e.getMessage());
        }
        // For example, 5 rows with start 2 and limit 10 give an end of 12, clamped to 5, so rows 2
        // to 4 are returned. A start of 7 would be reset to 0 and return all 5.
        int nEndItem = startItem + limit;
        if (nEndItem > results.size())
            nEndItem = results.size();
        if (startItem > nEndItem)
            startItem = 0;
        
        size = results.size();
		return results.subList(startItem, nEndItem);
    }
    @Override
    public int getDataChooserResultSize(Map<String, String> criteria, Map<String, String> customKeys) {
			return size;   
    }

    private static boolean isColumnName(String sName)
    {
        // The pattern requires a letter or underscore followed by letters, digits or underscores,
        // so "tresc_1" passes while null or "a b" fail.
        return sName != null && sName.matches("[A-Za-z_][A-Za-z0-9_]*");
    }
	
	
}
