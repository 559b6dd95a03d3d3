/*
 * Adds a DSSSL company index to the index set of an incoming mail attachment.
 * setMoreIndexesForFile copies the given indexes, looks up the id of the "Spółka" index in the
 * "Faktury elektroniczne- eml" document class, and adds one entry for the company. If any step
 * throws, it returns a plain copy of the input instead. analyzeMailContent returns "true" for
 * every message.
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

public class DocumentUpdater_dsssl
{
	public static Logger log = Logger.getLogger(DocumentUpdater_dsssl.class);
	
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
			
			String fileName = file.getName();
			if(fileName!=null)
			{
				DBManagement dbm = new DBManagement();
				DocumentClass documentClass = documentClassService.getDocumentClass("Faktury elektroniczne- eml");
				String sDocClassId = documentClass.getId().toString();
				
				IndexTable spolkaIdx = dbm.getIndexByNameInDocClass(sDocClassId, "Spółka");
				// Entries are encoded as the index id, a semicolon, then the value; for example,
				// an index id of 17 gives "17;DSSSL".
				String newValSpolka = spolkaIdx.getId() + ";DSSSL";
				newIndexes.add(newValSpolka);
				log.debug("Spółka: "+newValSpolka);
			}
			
		}
		catch (Exception e) 
		{
			log.error(e.getMessage(),e);
			// Starts the copy again so that a failed lookup returns only the original indexes.
			newIndexes = new HashSet<String>();
			newIndexes.addAll(indexes);
		}
		
		return newIndexes;
	}
}
