package com.valdador.plugin.jasfbgclient.P0063.archive;

import com.talrarex.util.virtualtables.Record;
import com.talrarex.util.virtualtables.VColumn;
import com.talrarex.util.virtualtables.VRecord;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * size is static and holds the count from the most recent call in any thread, not from a
 * particular caller.
 */
public class DCInternalDB {

	public static int size;
	public static Logger log = Logger.getLogger(DCInternalDB.class);

	/**
	 * Metoda do obslugi wlasnego datachoosera
	 * Dane pobierane są z wewnętrznej tabeli, filtrowane, sortowane i przycinane do zadanego zakresu
	 * 
	 * @param nStartItem
	 * @param nLimit
	 * @param sOrderProperty
	 * @param sOrder
	 * @param mCriteria
	 * @param mCustomKeys
	 * @param internalOptions
	 * @return
	 */
	public static List<Map<String, String>> getDataChooserResult(int nStartItem, int nLimit, String sOrderProperty,
			String sOrder, Map<String, String> mCriteria, Map<String, String> mCustomKeys, Map<String, String> internalOptions){

		log.debug("Pobieram dane z weewnetrznej bd z tabeli: " + internalOptions.get("dcTableName") + " i dckey o wartości: " + mCustomKeys.get(""));
		List<Map<String, String>> results = new ArrayList<Map<String,String>>();
		
		ArrayList<Record> records = VRecord.getRecords((String)internalOptions.get("dcTableName"));
		
		// The query is upper-cased once and compared with upper-cased cell values, which makes it
		// a case-insensitive substring match.
		String dcValue = mCriteria.get("GetDataChooserContentServlet_parameter_query");
		dcValue = dcValue.toUpperCase();
		
		Map<String, String> row = new TreeMap<String, String>();
		
		List<String> TablesIds = VColumn.getColumnsIds((String)internalOptions.get("dcTableName"));
		String dcKeyColumn = internalOptions.get("dcKeyColumn");
		// dcKeyColumn may list several comma-separated columns. All of them are searched, and only
		// the first is used for sorting. "a,b" searches a and b and sorts by a. Parts are not
		// trimmed, so "a, b" names the column " b".
		String[] ids = dcKeyColumn.split(",");
		dcKeyColumn = ids[0];
		
		for(Record record: records){
			boolean consistPart = false;

			for (String id : ids){
				// String.valueOf turns a null cell into "null", so the query "NUL" matches empty
				// cells.
				String recordValue = (String.valueOf(record.getValue(id))).toUpperCase();
				if (recordValue.indexOf(dcValue)>-1){ 
					consistPart = true;
					break;
				}
			}
			// An empty query returns every record.
			if (dcValue !=null && dcValue.isEmpty()){ 
				results.add(addResultRecord(TablesIds, record));
			}
			
			else if (consistPart){ 
				results.add(addResultRecord(TablesIds, record));
			}
			
		}
		
		// Ile wyników?
		size = results.size();
		
		// Wstępnie sortuje wyniki po pierwszej kolumnie sortującej
		log.debug("Sortuje dane i ustawiam odpowiedni zakres danych");
		// Sorting happens before the page cut, so each page is a slice of the fully sorted list.
		results = sortMapping(results, dcKeyColumn);
		// Ustawiam zakres danych żeby pierwsze nie ładowało wszystkich
		results = correctData(results, nStartItem, nLimit, size);
		return results;
	}

	
	/**
	 * Metoda pomocnicza do pobierania wyników
	 * 
	 * @param TablesIds
	 * @param record
	 * @return
	 */
	public static Map<String, String> addResultRecord(List<String> TablesIds, Record record){
		// TreeMap keeps the columns in key order.
		Map<String, String> row = new TreeMap<String, String>();
		for(String id: TablesIds){
			row.put(id, String.valueOf(record.getValue(id)));
		}
		return row;
	}
	
	
	/**
	 * Metoda sortująca result dla DataChoosera
	 * 
	 * @param result
	 * @param dcKeyColumn
	 * @return
	 */
	public static List<Map<String, String>> sortMapping(List<Map<String, String>> result, String dcKeyColumn){
		
		/* pobieram wartości z mapy dla klucza dcKeyColumn i
		dodaję je do listy */
		List<String> sortValue = new ArrayList<String>();
		// A null in the sort column makes the Collator comparison throw. Polish collation places
		// accented letters next to their base letters.
		for (Map<String, String> map : result) {
		    sortValue.add(map.get(dcKeyColumn));
		}

		/* sortowanie zebranych wartości */
		Collections.sort(sortValue, 
				Collator.getInstance(new Locale("pl", "PL")));
		
		// tworzę finalną, posortowaną listę
		List<Map<String, String>> sortResult = new ArrayList<Map<String,String>>();
		
		/*
		 * pobieram posortowane wartości i przeszukuję
		 * wszystkie mapy do momenty, kiedy wartość w mapie będzie równa pobranej wartości.
		 * następnie dodaję znalezioną mapę do listy posortowanej i usuwam ją z niegroganizowanej
		 * listy z mapami dla DataChoosera
		 */
		for(String name : sortValue) {
			Map<String, String> recordToRemove = null;
			for(Map<String, String> data : result) {
				String userNameInMap = data.get(dcKeyColumn);
		        if (userNameInMap!=null && 
		        		userNameInMap.equals(name)) {
		        	sortResult.add(data);
		        	recordToRemove = data;
		            break;
		        }
		        
		    }
			if (recordToRemove !=null){
    			// The matched map is removed so that a repeated value picks the next map carrying
    			// it. This mutates the caller's list. Cost is quadratic in the row count.
    			result.remove(recordToRemove);
		    }
		}
		return sortResult;
	}
	
	/**
	 * Metoda ustawiająca zakres danych
	 * 
	 * @param result
	 * @param start
	 * @param limit
	 * @param size
	 * @return
	 */
	public static List<Map<String, String>> correctData(List<Map<String, String>> result, int start, int limit, int size){
		// This returns a subList view backed by result, not a copy. With start 20, limit 10 and
		// size 25, rows 20 to 24 come back. If start is at or past size, the list is returned
		// uncut.
		int stop = limit + start;
		// Ustawiam zakres danych żeby pierwsze nie ładowało wszystkich
		if(result != null && start < size){
			stop = (stop > size) ? size : stop;
			result = result.subList(start, stop);
		}
		return result;

	}
}
