/*
 * Handles a document event for an attachment in the "Załączniki należności" class. It reads the
 * attachment's document number, company and scanning point indexes and looks for the newest
 * "arch_nalezn" process with matching "numer_dokumentu" and "firma" indexes. When a process is
 * found, the attachment is attached to it, and its indexes are then overwritten from that
 * process's context. When none is found, a notification carrying the attachment's indexes is sent
 * and the document is deleted from the archive. handleEvent drives the flow, getSearchedProcessId
 * chooses the process, and synchronizeIndexes copies the values.
 */
package com.valdador.plugin.jasfbgclient.accountsreceivable.scripts;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.plugin.jasfbgclient.accountsreceivable.tools.ClientTools;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.DocTools;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AddAttachmentToProcesses implements DocumentEventHandler {

	private static final Logger log = Logger.getLogger(AddAttachmentToProcesses.class);
	private static final String PROCESS_DEF_ID = "arch_nalezn";
	/**
	 * The class name serves two purposes: it resolves index ids in handleEvent and labels the
	 * notification.
	 */
	private final static String ATTACHMENTS_CLASS_NAME = "Załączniki należności";

	private final DocumentService documentService;

	/**
	 * The document service is fetched once here and shared by handleEvent and synchronizeIndexes.
	 */
	public AddAttachmentToProcesses(String processId) {
		documentService = ServiceFactory.getDocumentService();
	}

	public void handleEvent(WfActivityTransaction st, DocumentEvent documentEvent) throws Exception {
		long fileId = documentEvent.getDocument().getLFileId();
		DocumentClassService docClassService = ServiceFactory.getDocumentClassService();
		WfDocument document = documentService.getDocument(fileId);
		DocumentClass documentClass = docClassService.getDocumentClass(ATTACHMENTS_CLASS_NAME);
		// Index ids are resolved by their display names within the attachments class, so these
		// names must match the class definition.
		long docNumberIndex = ClientTools.findIndexIdByCriteria("Numer dokumentu", documentClass);
		long companyIndex = ClientTools.findIndexIdByCriteria("Firma", documentClass);
		long orgUnitIndex = ClientTools.findIndexIdByCriteria("Punkt skanowania", documentClass);
		String docNumber = (String) document.getIndexValue(docNumberIndex);
		// The document number must be present, or this call throws a NullPointerException before
		// any attach or delete happens. For example, "FV@12@A" becomes "FV/12/A" before it is
		// matched against the process indexes.
		docNumber = docNumber.replace("@", "/");
		String company = (String) document.getIndexValue(companyIndex);
		String orgUnit = (String) document.getIndexValue(orgUnitIndex);

		log.debug("Wyszukuję proces o numerze dokumentu: " + docNumber + " i Firma: " + company);

		Map<String, Object> idxValues = new HashMap<String, Object>();
		idxValues.put("numer_dokumentu", docNumber);
		idxValues.put("firma", company);

		// An empty string means no process matched, and that case takes the delete branch.
		String processId = getSearchedProcessId(idxValues);
		if (StringUtils.isNotBlank(processId)) {
			log.debug("Podłączam dokumentu do procesu");
			// The attachment is made under the user "admin", with null as the last argument. Index
			// synchronisation runs only after the attach succeeds.
			documentService.attachDocumentToProcess(document, "admin", processId, null);
			log.debug("Dodano załącznik " + document.getFile().getFileName() + "do procesu o id: " + processId + ". Synchronizuję indeksy");

			//synchronizacja indeksów dokumentu z procesem
			synchronizeIndexes(processId, document);
		} else {
			log.debug("Nie odnaleziono procesu o numerze dokumentu: " + docNumber + " i Firmie: " + company + ". Dokument zostanie usunięty z Archiwum.");
			
			// Today's date, formatted as "yyyy-MM-dd", is sent as "data_archiwizacji" in the
			// notification.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(new Date());
			
			//powiadomienie
			Map<String, String> newIndexes = new HashMap<String, String>();
			newIndexes.put("numer_dokumentu", docNumber);
			newIndexes.put("firma", company);
			newIndexes.put("klasa", ATTACHMENTS_CLASS_NAME);
			newIndexes.put("data_archiwizacji", currentDate);

			// The notification is sent before the deletion; if it throws, the exception leaves the
			// handler and the document is not deleted.
			DocTools.wyslijPowiadomienie("ZALACZNIKI_NALEZNOSCI", fileId, orgUnit, 
					"ARCHIWIZACJA_BRAK_DOK_GLOWNEGO", newIndexes, ATTACHMENTS_CLASS_NAME);
			
			//usuwamy z Archiwum
			documentService.deleteDocument(document);
		}
	}
	
	/**
	 * Overwrites each listed document index with the matching process context value, then saves
	 * the document. It returns true only if every step and the update succeed. Any exception is
	 * logged at debug level and gives false, but the document stays attached to the process.
	 */
	private boolean synchronizeIndexes(String processId, WfDocument document) {
		ProcessService processService = ServiceFactory.getProcessService();
		Map<String, Object> mProcessContext = processService.getProcessContext(processId);
		boolean idxSynchronized = false;
		try {
			log.debug("Synchronizuję indeksy");
			
			// Both date entries must be "yyyy-MM-dd" strings, the format translateDocument writes
			// for "data_wystawienia"; any other format throws and skips the update.
			document.setIndexValue("Data archiwizacji", ClientTools.changeStringToDate((String) mProcessContext.get("data_archiwizacji"), "yyyy-MM-dd"));
			document.setIndexValue("Data wystawienia", ClientTools.changeStringToDate((String) mProcessContext.get("data_wystawienia"), "yyyy-MM-dd"));
			document.setIndexValue("Dokument elektroniczny", (String)mProcessContext.get("dokument_elektroniczny"));
			document.setIndexValue("Firma", (String)mProcessContext.get("firma"));
			document.setIndexValue("Forma płatności", (String)mProcessContext.get("forma_platnosci"));
			document.setIndexValue("Kod klienta", (String)mProcessContext.get("kod_klienta"));
			// "kwota_netto" and "podatek" are cast to Double, matching the getDouble values stored
			// by translateDocument; a value of any other type raises ClassCastException.
			document.setIndexValue("Kwota netto", (Double)mProcessContext.get("kwota_netto"));
			document.setIndexValue("NIP", (String)mProcessContext.get("nip"));
			document.setIndexValue("Nazwa", (String)mProcessContext.get("nazwa"));
			document.setIndexValue("Numer Obcy", (String)mProcessContext.get("numer_obcy"));
			document.setIndexValue("Numer dokumentu", (String)mProcessContext.get("numer_dokumentu"));
			document.setIndexValue("Osoba weryfikująca", (String)mProcessContext.get("osoba_weryfikujaca"));
			document.setIndexValue("Osoba wystawiająca", (String)mProcessContext.get("osoba_wystawiajaca"));
			document.setIndexValue("Podatek", (Double)mProcessContext.get("podatek"));
			document.setIndexValue("Punkt skanowania", (String)mProcessContext.get("punkt_skanowania"));
			document.setIndexValue("Placówka", (String)mProcessContext.get("placowka"));
			document.setIndexValue("Status", (String)mProcessContext.get("status"));
			document.setIndexValue("Waluta", (String)mProcessContext.get("waluta"));

			// The index changes are stored by this call; an exception on an earlier line means it
			// is never reached.
			documentService.updateDocument(document);
			
			idxSynchronized = true;
			log.debug("Indeksy zostały zsynchronizowane");
		} catch (Exception e) {
			log.debug("Wystąpił błąd podczas synchronizacji: " + e.getMessage(), e);
		}

		return idxSynchronized;
	}
	
	/**
	 * Returns the id of the matching process with the latest created time, or "" when the finder
	 * returns none. For example, if processes were created at 10:00, 12:00 and 11:00, the 12:00
	 * one wins. Because before is strict, a tie keeps whichever process came first in the list.
	 */
	private static String getSearchedProcessId(Map<String, Object> indexes) {
		ProcessFinder processFinder = FinderFactory.getProcessFinder();
		String processId = "";
		
		List<Process> processes = processFinder.findByIndexes(PROCESS_DEF_ID, indexes);
		
		//if there are more than one processes
		//get the one that was created last
		Date createdTieme = null;
		for (Process process : processes) {
			if (createdTieme == null) {
				createdTieme = process.getCreatedTime();
				processId = process.getProcessId();
			} else {
				if(createdTieme.before(process.getCreatedTime())) {
					createdTieme = process.getCreatedTime();
					processId = process.getProcessId();
				}
			}
		}
		
		return processId;
	}

}
