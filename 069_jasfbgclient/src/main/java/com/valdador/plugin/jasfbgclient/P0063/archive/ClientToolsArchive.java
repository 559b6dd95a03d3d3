/*
 * Converts archived WfDocument objects into flat string maps, one map per document, keyed by fixed
 * names and filled from named document indexes. It also parses "yyyy-MM-dd" date strings through
 * one shared formatter.
 */
package com.valdador.plugin.jasfbgclient.P0063.archive;

import com.valdador.pwfl.archive.WfDocument;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientToolsArchive {
	private static final SimpleDateFormat MPM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	public static List<Map<String, String>> convertExtractDocumentToDCResultList(List<WfDocument> documents){
		List<Map<String, String>> result = new ArrayList<Map<String,String>>();
		
		for (WfDocument wfDocument : documents){
			Map<String, String> record = new HashMap<String, String>();
			// If a document lacks one of the named indexes, or its value is null, getValue() or
			// toString() throws a NullPointerException and the whole conversion fails.
			record.put("numer_rachunku", wfDocument.getIndexByName("Numer rachunku").getValue().toString());
			record.put("numer_wlasny_wyciagu", wfDocument.getIndexByName("Numer własny wyciągu").getValue().toString());
			// The same own-number value is stored a second time under a separate key;
			// ActualNoGeter filters and sorts on this "_li" copy.
			record.put("numer_wlasny_wyciagu_li", wfDocument.getIndexByName("Numer własny wyciągu").getValue().toString());
			record.put("data_wyciagu", wfDocument.getIndexByName("Data wyciągu").getValue().toString());
			record.put("numer_rachunku_opis", wfDocument.getIndexByName("Numer rachunku opis").getValue().toString());
			result.add(record);
		}

		return result;
	}
	
	
	public static Date convertDateFromStringToDate(String sDate) throws ParseException{
		return MPM_DATE_FORMAT.parse(sDate);
	}
}
