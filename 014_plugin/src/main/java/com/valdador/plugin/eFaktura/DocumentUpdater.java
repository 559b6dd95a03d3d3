/*
 * Derives extra document indexes for a file that arrived by mail, setting its place of receipt
 * from which configured location address appears among the message recipients.
 * setMoreIndexesForFile copies the incoming index set and reads location/address pairs from
 * pm_cust_lokalizacje. It matches those pairs against the recipients and adds an entry built from
 * the id of the "Miejsce wpływu" index of the "Faktury EML" class and the location found.
 * getIndexByNameInDocClassId resolves that index. analyzeMailContent returns "true" for any input.
 */
package com.valdador.plugin.eFaktura;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zaawansowana Automatyczna aktualizacja dokumentu
 */
public class DocumentUpdater {
	
	private static final Logger log = LoggerFactory.getLogger(DocumentUpdater.class);

	public String analyzeMailContent(Message message, Set<String> indexes, File file)
			throws MessagingException {
		return "true";
	}

	public Set<String> setMoreIndexesForFile(Message message, Set<String> indexes, File file)
			throws MessagingException {
		
		log.debug("************************* setMoreIndexesForFile() ********************");
		
		Set<String> newIndexes = null;
		try {
			// The work is done on a copy, so the caller's set is never modified.
			newIndexes = new HashSet<String>();
			newIndexes.addAll(indexes);
			
			String fileName = file.getName();
			
			if (fileName != null)
			{
				//ustawiam indeks na podstawie odbiorców maila
				/*Miejsce wpływu*/
				String miejsceWplywu = "";

				//Pobieranie listy odbiorców
				
				Address [] allRecipients = message.getAllRecipients();
				
				//Pobieranie listy lokalizacji i adresów e-mail z tej lokalizacji
				SQLFinder finder = FinderFactory.getSQLFinder();
				SQLBuilder builder = new SQLBuilder();
				// Only locations that have both a non-empty name and a non-empty address are
				// returned.
				builder.setQuery("select lokalizacja, coalesce(adres_email, '') as adres_email from pm_cust_lokalizacje where lokalizacja is not null and lokalizacja <> '' and adres_email is not null and adres_email <> ''");
				builder.addScalar("lokalizacja", StandardBasicTypes.STRING);
				builder.addScalar("adres_email", StandardBasicTypes.STRING);
				List<Map<String, Object>> data = finder.find(builder);
				
				// The outer loop goes on after a match because break leaves only the inner loop,
				// so when several locations match, the last one in query order wins.
				for (int i=0; i < data.size(); i++){
					Map<String, Object> oneData = data.get(i);
					String lokalizacja = oneData.get("lokalizacja").toString();
					String adresEmail = oneData.get("adres_email").toString();
					
					//Sprawdzanie czy takie odbiorcy istnieją w konfiguracji
					for (int j=0; j < allRecipients.length; j++){
						log.debug("Recipient " + j + ": " + allRecipients[j].toString().toLowerCase());
						// The comparison ignores case. The containment test also matches a
						// recipient rendered with a display name around the configured address.
						if (allRecipients[j].toString().toLowerCase().compareTo(adresEmail.toLowerCase()) == 0 
								|| allRecipients[j].toString().toLowerCase().contains(adresEmail.toLowerCase()))
						{
							miejsceWplywu = lokalizacja;
							break;
						}
					}
				} 
				
				// If the class or the index is not found this returns null, and getId then throws
				// into the catch below.
				DocumentClassIndex miejsceWplywuIdx = getIndexByNameInDocClassId("Faktury EML", "Miejsce wpływu");
				
				// With an index id of 15 and location "Gdańsk" the entry is "15;Gdańsk". With no
				// matching recipient it is "15;".
				String newValMiejsceWplywu = miejsceWplywuIdx.getId() + ";" + miejsceWplywu;
				newIndexes.add(newValMiejsceWplywu);
				
				log.debug("Miejsce wpływu: " + miejsceWplywu);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// On any failure the result falls back to a plain copy of the original indexes, so a
			// partially added entry is dropped.
			newIndexes = new HashSet<String>();
			newIndexes.addAll(indexes);

		}
		return newIndexes;
	}

	private static DocumentClassIndex getIndexByNameInDocClassId(String docClassName, String indexName) {
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
		DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
		DocumentClassIndex returnIndex = null;
		if (documentClass != null) {
			Long docClassId = documentClass.getId();
			List<DocumentClassIndex> indexes = documentClassIndexFinder.findByDocumentClass(docClassId);
			for (DocumentClassIndex documentClassIndex : indexes) {
				// Names are compared exactly and with case, and the first match is taken.
				if (documentClassIndex.getName().compareTo(indexName) == 0) {
					returnIndex = documentClassIndex;
					break;
				}
			}
		}
		// Null when the document class does not exist or none of its indexes has the requested
		// name.
		return returnIndex;

	}

}
