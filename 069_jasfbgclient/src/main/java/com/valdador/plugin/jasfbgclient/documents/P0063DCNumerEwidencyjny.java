/*
 * Serves a data-chooser lookup of archived documents by registration number. It first asks
 * P0063DCPlacowka for the organisational-unit symbols the user may see, and narrows them to the
 * typed symbol if that symbol appears. It then picks a document class and a set of index ids from
 * typ_czynnosci, and queries the archive with a status filter, a document-type filter, a LIKE
 * match on the typed query and an IN filter on those symbols. Matches are turned into rows of
 * index values and paged, and the static result count is what getDataChooserResultSize returns.
 */
package com.valdador.plugin.jasfbgclient.documents;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class P0063DCNumerEwidencyjny
{
	/**
	 * Because this field is static, it holds the count from the most recent getDataChooserResult
	 * call in the JVM, whichever caller made it.
	 */
	private static int iloscWynikow = 0;
	public static Logger log = Logger.getLogger(P0063DCNumerEwidencyjny.class);
	
	public P0063DCNumerEwidencyjny()
	{
		
	}
	
	public List<Map<String, String>> getDataChooserResult(int nStartItem, int nLimit, String sOrderProperty, String sOrder, Map<String, String> mCriteria, Map<String, String> mCustomKeys) throws Exception
	{
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		
		
		String typ_operacji = mCriteria.get("typ_operacji");
		String typ_czynnosci = mCriteria.get("typ_czynnosci");
		String typ_dokumentu = mCriteria.get("typ_dokumentu");
		String wpisana_placowka = mCriteria.get("placowka");
		
		
		
		P0063DCPlacowka dcPlacowka =  new P0063DCPlacowka();
		// The criteria are passed through unchanged, so the unit lookup uses the same "placowka"
		// filter text and "sTaskUserName".
		List<Map<String, String>> placowkiList =   dcPlacowka.getDataChooserResult(nStartItem, nLimit, sOrderProperty, sOrder, mCriteria, mCustomKeys);
		List<String> wszystkie_placowki = new ArrayList<String>();
		for(Map<String, String>  placowkaResult : placowkiList)
		{
			String placowka = placowkaResult.get("placowka");
			// An exact match adds the typed symbol and ends the loop, while symbols seen before it
			// stay in the list; without an exact match every returned symbol is kept. For example,
			// with units [A1, A12], typing A1 gives [A1] and typing A12 gives [A1, A12].
			if ( placowka.compareTo(wpisana_placowka) == 0)
			{
				wszystkie_placowki.add(wpisana_placowka);
				break;
				
			}
			else
			{
				if ( wszystkie_placowki.size() == 0)
				{
					wszystkie_placowki.add(placowka);
				}
				else
				{
					wszystkie_placowki.add(placowka);
				}
			}
			
		}
		
		String input = mCriteria.get("GetDataChooserContentServlet_parameter_query");
		// The query text is upper-cased and later wrapped in % on both sides, so the LIKE filter
		// matches it anywhere in the number.
		input = input.toUpperCase();
		
		String className = "";
		HashMap<String, String> listOfIndexes = new HashMap<String,String>();
		
		{
			
			// Each typ_czynnosci value selects its own document class and its own index ids for
			// the same field names. An unlisted value leaves className empty and the map empty, so
			// the Long.parseLong calls below fail unless the early return applies.
			if ( typ_czynnosci.compareTo("Dokumenty WYWÓZ") == 0 )
			{
				className = "Dokumenty celne eksportowe";
				listOfIndexes.put("id_dokumentu", "1");
				listOfIndexes.put("placowka", "2");
				listOfIndexes.put("typ_dokumentu", "3");
				listOfIndexes.put("numer_ewidencyjny_zgloszenia", "4");
				listOfIndexes.put("data_zgloszenia", "5");
				listOfIndexes.put("numer_wlasny", "6");
				listOfIndexes.put("nip_kontrahenta", "7");
				listOfIndexes.put("data_archiwizacji", "8");
				listOfIndexes.put("status_dokumentu", "25");
				
			}
			else if ( typ_czynnosci.compareTo("Dokumenty TRANZYT") == 0 )
			{
				className = "Dokumenty celne tranzytowe";
				listOfIndexes.put("id_dokumentu", "17");
				listOfIndexes.put("placowka", "18");
				listOfIndexes.put("typ_dokumentu", "19");
				listOfIndexes.put("numer_ewidencyjny_zgloszenia", "20");
				listOfIndexes.put("data_zgloszenia", "21");
				listOfIndexes.put("numer_wlasny", "22");
				listOfIndexes.put("nip_kontrahenta", "23");
				listOfIndexes.put("data_archiwizacji", "24");	
				listOfIndexes.put("status_dokumentu", "27");
			}
			else if ( typ_czynnosci.compareTo("Dokumenty PRZYWÓZ") == 0 )
			{
				className = "Dokumenty celne importowe";
				listOfIndexes.put("id_dokumentu", "9");
				listOfIndexes.put("placowka", "10");
				listOfIndexes.put("typ_dokumentu", "11");
				listOfIndexes.put("numer_ewidencyjny_zgloszenia", "12");
				listOfIndexes.put("data_zgloszenia", "13");
				listOfIndexes.put("numer_wlasny", "14");
				listOfIndexes.put("nip_kontrahenta", "15");
				listOfIndexes.put("data_archiwizacji", "16");
				listOfIndexes.put("status_dokumentu", "26");
			}
			else if ( typ_czynnosci.compareTo("Dokumenty INNE") == 0 )
			{
				className = "Dokumenty celne inne";
				listOfIndexes.put("id_dokumentu", "28");
				listOfIndexes.put("placowka", "29");
				listOfIndexes.put("typ_dokumentu", "30");
				listOfIndexes.put("numer_ewidencyjny_zgloszenia", "31");
				listOfIndexes.put("data_zgloszenia", "32");
				listOfIndexes.put("numer_wlasny", "33");
				listOfIndexes.put("nip_kontrahenta", "34");
				listOfIndexes.put("data_archiwizacji", "35");
				listOfIndexes.put("status_dokumentu", "36");
			}
			
			
			
		}
		
		ServiceFactory.getDocumentService();
		
		DocumentFinder    documentFinder   =   FinderFactory.getDocumentFinder();
		
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentClass    documentClass         = documentClassService.getDocumentClass(className );
		
		// When adding a document of type "Dokument główny", the chooser returns no rows. When
		// adding any other type, it lists active "Dokument główny" records; for any other
		// operation, it lists active records of the chosen typ_dokumentu.
		if ( typ_operacji.compareTo("Dodanie dokumentu") == 0 )
		{
			if ( typ_dokumentu.compareTo("Dokument główny") == 0)
			{
				return results;
			}
		}

		Long status_dokumentu_idx = Long.parseLong( listOfIndexes.get("status_dokumentu") );
		Long typ_dokumentu_idx = Long.parseLong( listOfIndexes.get("typ_dokumentu") );
		Long numer_ewidencyjny_idx = Long.parseLong( listOfIndexes.get("numer_ewidencyjny_zgloszenia") );
		Long placowka_idx = Long.parseLong( listOfIndexes.get("placowka") );
		
		List<IndexFilter> filters = new ArrayList<IndexFilter>();
		
		if ( typ_operacji.compareTo("Dodanie dokumentu") == 0 )
		{
			filters.add( new SimpleIndexFilter( status_dokumentu_idx, "Aktywny",  FilterOperator.EQ ));
			filters.add( new SimpleIndexFilter( typ_dokumentu_idx, "Dokument główny",  FilterOperator.EQ ));
			filters.add( new SimpleIndexFilter( numer_ewidencyjny_idx, "%"+input+"%",  FilterOperator.LIKE ));
			filters.add( new SimpleIndexFilter( placowka_idx, wszystkie_placowki,  FilterOperator.IN ));
			
		}
		else
		{
			filters.add( new SimpleIndexFilter( status_dokumentu_idx, "Aktywny",  FilterOperator.EQ ));
			filters.add( new SimpleIndexFilter( typ_dokumentu_idx, typ_dokumentu,  FilterOperator.EQ ));
			filters.add( new SimpleIndexFilter( numer_ewidencyjny_idx, "%"+input+"%",  FilterOperator.LIKE ));
			filters.add( new SimpleIndexFilter( placowka_idx, wszystkie_placowki,  FilterOperator.IN ));
			
		}
		
		
		CountedResult<WfDocument> docs = null;
		
		// Only the first 10 matches from offset 0 are fetched, so nStartItem and nLimit page
		// within at most 10 rows, and the stored count never exceeds 10.
		docs = documentFinder.findByIndexes(documentClass.getId(), filters, null,  0,  10);
		
		for ( WfDocument doc : docs.getData())
		{
			Map<String, String> oneResult = new HashMap<String, String>();
			oneResult.put("current_document_id", Long.toString( doc.getFile().getId() ) );
			// Index values are cast to String, except data_zgloszenia, which is converted with
			// toString, so a null date value throws here.
			oneResult.put("numer_ewidencyjny_zgloszenia", (String) doc.getIndexValue(Long.parseLong(listOfIndexes.get("numer_ewidencyjny_zgloszenia"))));
			oneResult.put("id_dokumentu", (String) doc.getIndexValue(Long.parseLong(listOfIndexes.get("id_dokumentu"))));
			oneResult.put("data_zgloszenia", doc.getIndexValue(Long.parseLong(listOfIndexes.get("data_zgloszenia"))).toString());
			oneResult.put("numer_wlasny", (String) doc.getIndexValue(Long.parseLong(listOfIndexes.get("numer_wlasny"))));
			oneResult.put("nip_kontrahenta", (String) doc.getIndexValue(Long.parseLong(listOfIndexes.get("nip_kontrahenta"))));
			results.add(oneResult);
		}
		
		iloscWynikow = results.size();
		
		// Paging example: with 7 results, nStartItem 5 and nLimit 5, nEndItem 10 is clipped to 7
		// and rows 5 and 6 are returned as a subList view of results.
		int nEndItem = nStartItem + nLimit;
		if( nEndItem >= results.size() ) nEndItem = results.size();
		return results.subList(nStartItem, nEndItem);
	}
	
	
	public int getDataChooserResultSize(Map<String,String> mCriteria,Map<String,String> mCustomKeys)
	{
		return iloscWynikow;
	}
}
