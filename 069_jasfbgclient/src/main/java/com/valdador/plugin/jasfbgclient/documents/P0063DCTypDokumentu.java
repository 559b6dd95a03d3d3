/*
 * Supplies a data-chooser list of document types for the chosen typ_czynnosci, read from the
 * virtual table "tab_typy_dokumentow". Each row whose "kol_typ_czynnosci" equals the criterion
 * contributes its non-empty "kol_typ_dokumentu" value. The static count is then updated and the
 * requested page is returned.
 */
package com.valdador.plugin.jasfbgclient.documents;

import com.talrarex.util.virtualtables.VColumn;
import com.talrarex.util.virtualtables.VRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class P0063DCTypDokumentu
{
	private static int iloscWynikow = 0;
	public static Logger log = Logger.getLogger(P0063DCTypDokumentu.class);
	
	public P0063DCTypDokumentu()
	{
		
	}
	
	public List<Map<String, String>> getDataChooserResult(int nStartItem, int nLimit, String sOrderProperty, String sOrder, Map<String, String> mCriteria, Map<String, String> mCustomKeys)
	{
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		
		String typ_czynnosci = mCriteria.get("typ_czynnosci");
		
		// If typ_czynnosci is missing or empty, or either column is missing from the table, the
		// result is empty and the count becomes 0.
		if ( typ_czynnosci != null && typ_czynnosci.length() != 0 )
		{
			if ( VColumn.exists("tab_typy_dokumentow", "kol_typ_czynnosci") && VColumn.exists("tab_typy_dokumentow", "kol_typ_dokumentu") )
			{
				ArrayList<com.talrarex.util.virtualtables.Record> alRec = VRecord.getRecordsWhere("tab_typy_dokumentow", "kol_typ_czynnosci", typ_czynnosci );

				for (int i = 0; i < alRec.size(); i ++)
				{
					// A failure reading one record is logged and that row is skipped, so the
					// remaining rows still load.
					try
					{
						com.talrarex.util.virtualtables.Record rec = alRec.get(i);
						String value = (String)rec.getValue("kol_typ_dokumentu");
						
						if ( value != null && value.compareTo("") != 0 )
						{
							Map<String, String> oneResult = new HashMap<String, String>();
							oneResult.put("typ_dokumentu", value);
							results.add(oneResult);
						}
	
					}
					catch (Exception e)
					{
						log.error("Błąd podczas odczytywania wartości konfiguracyjnych.");
		    			log.error(e.getMessage(), e);
					}
				}
			}
		}
		
		
		
		// obliczenie aktywnego zakresu wyników
		
		iloscWynikow = results.size();
		
		// Paging works as in the other choosers: 3 types with start 0 and limit 10 give nEndItem
		// 3, so all three rows are returned.
		int nEndItem = nStartItem + nLimit;
		if( nEndItem >= results.size() ) nEndItem = results.size();
		return results.subList(nStartItem, nEndItem);
		
		
	}
	
	
	public int getDataChooserResultSize(Map<String,String> mCriteria,Map<String,String> mCustomKeys)
	{
		return iloscWynikow;
	}
}
