package com.valdador.plugin.jasfbgclient.P0063.archive;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads archived documents of type Wyciąg from class Wyciągi, keeps those whose own number
 * contains sNoPart, then cuts out the page starting at iStart with up to iLimit rows and sorts it.
 * size holds the match count before paging.
 */
public class ActualNoGeter {

	String sNoPart;
	int iStart;
	int iLimit;
	int size;
	
	/**
	 * Kontruktor dla danych pochodzących z klasy Wyciągi
	 * 
	 * @param sNoPart
	 * @param iStart
	 * @param iLimit
	 */
	public ActualNoGeter(String sNoPart, int iStart, int iLimit) {
		this.sNoPart = sNoPart;
		this.iStart = iStart;
		this.iLimit = iLimit;
	}

	/**
	 * Metoda pobierajaca dane dobierajaca do
	 * warunku STATUS = zarchiwizwoany I RODZAJ DOKUMENTU = Wyciąg
	 * 
	 * @return
	 */
	public List<Map<String, String>> getFilterAndSortedNoRecords() {
		List<WfDocument> resultDocumentList = getRecordFromActualDocumuents();
		List<Map<String, String>> result = ClientToolsArchive
				.convertExtractDocumentToDCResultList(resultDocumentList);
		// Filtering comes before the count and the page cut, so size counts matching records only
		// and the page offsets refer to the filtered list.
		result = filterByNo(result);
		// Ile wyników?
		size = result.size();
		// Ustawiam zakres danych żeby pierwsze nie ładowało wszystkich
		result = DCInternalDB.correctData(result, iStart, iLimit, size);
		// Wstępnie sortuje wyniki po numerze własnym z LI
		result = DCInternalDB.sortMapping(result, "numer_wlasny_wyciagu_li");
		return result;
	}

	/**
	 * Metoda filtruje wyniki tylko takie jakich nr własny zawiera sNoPart
	 * 
	 * @param noFiltrData
	 *            dane z biblioteki dokumentów
	 * @return
	 */
	private List<Map<String, String>> filterByNo(List<Map<String, String>> noFiltrData) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// sNoPart must not be null. Only the query is trimmed, and matching ignores case. A blank
		// query becomes "", and every record contains "", so all records match.
		String sNoPartUpper = sNoPart.toUpperCase().trim();
		for (Map<String, String> record : noFiltrData) {
			String sOwnNo = record.get("numer_wlasny_wyciagu_li").toUpperCase();
			if (sOwnNo.indexOf(sNoPartUpper) > -1) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * Metoda pobiera wszystkie WfDocument dla klasy "Wyciągi"
	 * 
	 * @return
	 */
	private List<WfDocument> getRecordFromActualDocumuents() {
		Map<String, Long> mapIndexesNameToId = ClientDocumentTools.getMapIndexesNameToId("Wyciągi");
		
		List<IndexFilter> filters = new ArrayList<IndexFilter>();
		// Index names are looked up by exact display text, including Polish characters, so they
		// must match the class definition character for character.
		filters.add(new SimpleIndexFilter(mapIndexesNameToId.get("Status dokumentu"), "Zarchiwizowany"));
		filters.add(new SimpleIndexFilter(mapIndexesNameToId.get("Rodzaj dokumentu"), "Wyciąg"));
		List<Sorter> sorters = new ArrayList<>();
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentClass documentClass = documentClassService.getDocumentClass("Wyciągi", "indexes");
		// Start 0 and limit 10000000 fetch all matches in one call. Paging is done in memory
		// afterwards.
		CountedResult<WfDocument> findDocuments = documentFinder.findByIndexes(documentClass.getId(), filters,
				sorters, 0, 10000000);
		List<WfDocument> findWfDocuments = findDocuments.getData();
		return findWfDocuments;
	}
}
