/*
 * Adds an extra document index entry to the set of index entries for a mail attachment, looking up
 * the index id by its name within a document class. setMoreIndexesForFile resolves the id of the
 * "Duplikat maila" index of class "Faktury" through the static lookups and appends it with the
 * value "Tak". analyzeMailContent does nothing and returns null.
 */
package com.valdador.plugin.lm.efaktura;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.SpringContext;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class DocumentAddingHandler {
	
	public static Logger log = Logger.getLogger(DocumentAddingHandler.class);

	public String analyzeMailContent(Message message, Set<String> allIndexes, File f) throws MessagingException{
		return null;
	}
	
	public Set<String> setMoreIndexesForFile(Message message, Set<String> allIndexes, File f) throws MessagingException{
		log.debug("Rozpoczynam dzialanie handlera 'setMoreIndexesForFile' w module PlusEfaktura");
		String mailClassName = "Faktury";
		String mailIdIndexName = "Duplikat maila";
		String mailIdIndexId = getIndexIdForDocClass(mailClassName, mailIdIndexName);
		// Entries take the form "<indexId>;<value>", e.g. "42;Tak"; if the lookup failed, "-1;Tak"
		// is added instead. The caller's set is modified in place and the same instance is
		// returned.
		allIndexes.add(mailIdIndexId + ";Tak");
		return allIndexes;
	}
	
	public static String getIndexIdForDocClass(String className, String indexName) {
		String id = "-1";
		// A null document class falls through to the overload, which then returns "-1"; an
		// exception here is logged and also gives "-1".
		try {
			DocumentClassService documentClassService = (DocumentClassService)SpringContext.getBean(DocumentClassService.class);
			DocumentClass documentClass = documentClassService.getDocumentClass(className, new String[] { "indexes" });
			return getIndexIdForDocClass(documentClass, indexName);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return id;
	}
	

	public static String getIndexIdForDocClass(DocumentClass documentClass ,String sIndex) {
		String id = "-1";
		try {
			String indexName;
			if (documentClass != null) {
				Set<DocumentClassIndex> indexes = documentClass.getIndexes();
				if (indexes != null && !indexes.isEmpty()) {
					Iterator<DocumentClassIndex> iterator = indexes.iterator();
					
					while (iterator.hasNext()) {
                        DocumentClassIndex index = iterator.next();
                        indexName = index.getName();
                        // Names are compared exactly and case-sensitively, and the first match in
                        // the set's iteration order wins. With a null sIndex the
                        // NullPointerException is caught and "-1" is returned.
                        if (indexName != null && sIndex.equals(indexName)) {
                            id = String.valueOf(index.getId());
                            break;
                        }
                    }
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return id;
	}
}
