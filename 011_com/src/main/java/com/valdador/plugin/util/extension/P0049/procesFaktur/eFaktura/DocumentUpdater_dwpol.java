/*
 * Adds DWPOL indexes to the index set of an incoming mail attachment and picks the document class
 * from the file name. setMoreIndexesForFile copies the given indexes. For a name ending in "eml"
 * in any case, it looks up the "Format faktury" and "Spółka" indexes in "Faktury elektroniczne-
 * eml" and adds an electronic-document format entry plus a company entry. Any other file gets only
 * the company entry, taken from the "Faktury" class. Each entry has the form "<indexId>;<value>",
 * and any exception returns a fresh copy of the input alone, while analyzeMailContent returns
 * "true" for every message.
 */
package com.valdador.plugin.util.extension.P0049.procesFaktur.eFaktura;

import com.talrarex.database.DBManagement;
import com.talrarex.database.IndexTable;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class DocumentUpdater_dwpol
{
	public static Logger log = Logger.getLogger(DocumentUpdater_dwpol.class);
	
	public String analyzeMailContent(Message message, Set<String> indexes, File file) throws MessagingException
	{
		return "true";
	}
	
	public Set<String> setMoreIndexesForFile(Message message, Set<String> indexes, File file) throws MessagingException
	{
		log.debug("************************* setMoreIndexesForFile() ********************");
		
		Set<String> newIndexes = null;
		try
		{
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			newIndexes = new HashSet<String>();
			newIndexes.addAll(indexes);
			
			//faktura - format eml
			String fileName = file.getName();
			// Only the last three letters are checked, so "invoice.EML" qualifies, and so would a
			// name such as "xeml" that has no dot.
			if(fileName!=null && fileName.toLowerCase().endsWith("eml"))
			{
				log.debug("Dokument EML. Ustawienie indeksów");
				DBManagement dbm = new DBManagement();
				DocumentClass documentClass = documentClassService.getDocumentClass("Faktury elektroniczne- eml");
				String sDocClassId = documentClass.getId().toString();
				
				//Format faktury
				IndexTable formatFakturyIdx = dbm.getIndexByNameInDocClass(sDocClassId, "Format faktury");
				String newValFormat = formatFakturyIdx.getId() + ";Dokument elektroniczny";
				newIndexes.add(newValFormat);
				log.debug("New value: "+newValFormat);
				
				//Spółka
				IndexTable spolkaIdx = dbm.getIndexByNameInDocClass(sDocClassId, "Spółka");
				String newValSpolka = spolkaIdx.getId() + ";DWPOL";
				newIndexes.add(newValSpolka);
				log.debug("New value: "+newValSpolka);
			}
			else
			{
				DBManagement dbm = new DBManagement();
				DocumentClass documentClass = documentClassService.getDocumentClass("Faktury");
				String sDocClassId = documentClass.getId().toString();
				
				//Spółka
				IndexTable spolkaIdx = dbm.getIndexByNameInDocClass(sDocClassId, "Spółka");
				String newValSpolka = spolkaIdx.getId() + ";DWPOL";
				newIndexes.add(newValSpolka);
				log.debug("New value: "+newValSpolka);
			}
			
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			// Drops entries added before the failure, such as a format entry added just before the
			// company lookup failed.
			newIndexes = new HashSet<String>();
			newIndexes.addAll(indexes);
		}
		
		return newIndexes;
	}
}
