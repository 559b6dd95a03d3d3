/*
 * Scheduled task that finds documents of class "Status dealera" with an empty "Dokument
 * podłączony" index. It links each one to the processes of definition "wniosek_o_s" that match its
 * company id, counterparty id and request number. execute resolves four index ids via
 * getIndexIdFromDocClass and loads up to 10000 unflagged documents. For each matched process it
 * attaches the document to every activity, copies six process context values into its indexes,
 * sets the flag to "Tak" and saves. The flag is the only thing that stops a document from being
 * picked again.
 */
package com.valdador.plugin.scheduledTask.wosd;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@ScheduledTask
public class AttachDocumentToProcessWosd {

	public static Logger log = Logger.getLogger(AttachDocumentToProcessWosd.class);

	/**
	 * Registers the task id with its .name and .desc strings and marks the task cancelable.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		//@formatter:off
		builder
		.id("attach-document-to-process-wosd")
		.name("attach-document-to-process-wosd.name")
		.description("attach-document-to-process-wosd.desc")
		.cancelable();
		//@formatter:on
	}
	
	public void execute() throws Exception {
		
		try {
	    	ProcessFinder processFinder = FinderFactory.getProcessFinder();
			ActivityFinder activityFinder = FinderFactory.getActivityFinder();
			ProcessService processService = ServiceFactory.getProcessService();
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentService documentService = ServiceFactory.getDocumentService();
			// Index ids are resolved once for this class and reused in the loop; an index name
			// absent from the class yields 0L.
			DocumentClass documentClassStatusDealera = documentClassService.getDocumentClass("Status dealera"); 
			Long indexIdDokumentPodlaczony = getIndexIdFromDocClass(documentClassStatusDealera.getId(), "Dokument podłączony");		
			Long indexIdKontrahenta = getIndexIdFromDocClass(documentClassStatusDealera.getId(), "Id kontrahenta");
			Long indexIdSpolki = getIndexIdFromDocClass(documentClassStatusDealera.getId(), "Id spółki");
			Long indexNumerWniosku = getIndexIdFromDocClass(documentClassStatusDealera.getId(), "Numer wniosku");
			
			List<IndexFilter> filters = new ArrayList<>();
			// Selects only documents whose "Dokument podłączony" index is unset; the "Tak" written
			// below removes them from later results.
			filters.add(new SimpleIndexFilter(indexIdDokumentPodlaczony, null, FilterOperator.ISNULL));
			List<Sorter> sorters = new ArrayList<>();
			// Reads at most 10000 documents from offset 0 in no particular order; anything beyond
			// that waits until earlier documents are flagged.
			CountedResult<WfDocument> result = documentFinder.findByIndexes(documentClassStatusDealera.getId(), filters, sorters, 0, 10000);
			List<WfDocument> documents = result.getData();
								
			for(WfDocument document: documents) {
				
				
				log.debug("Dokument: " + document.getFile().getFileName() + ", " + document.getFile().getSystemFileName());

				IndexInfo indexInfoIdKontrahenta = document.getIndexById(indexIdKontrahenta);
				IndexInfo indexInfoIdSpolki = document.getIndexById(indexIdSpolki);
				IndexInfo indexInfoNumerWniosku = document.getIndexById(indexNumerWniosku);
				
				// Null values are turned into "" so one isEmpty test handles both missing and
				// blank indexes.
				String idKontrahenta = (indexInfoIdKontrahenta.getValue() == null)? "" : indexInfoIdKontrahenta.getValue().toString();
				String idSpolki = (indexInfoIdSpolki.getValue() == null)? "" : indexInfoIdSpolki.getValue().toString();
				String numerWniosku = (indexInfoNumerWniosku.getValue() == null)? "" : indexInfoNumerWniosku.getValue().toString();
				
				// Skipped documents are not flagged, so each run selects them again.
				if(idKontrahenta.isEmpty() || idSpolki.isEmpty() || numerWniosku.isEmpty()) {
					continue;
				}
				
				Map<String, Object> indexes = new HashMap<String, Object>();
				indexes.put("id_spolki", idSpolki);
				indexes.put("id_kontrahenta", idKontrahenta);
				indexes.put("numer_wniosku", numerWniosku);
				// All three values must match the process indexes of definition "wniosek_o_s"; an
				// empty result leaves the document unflagged for a retry.
				List<Process> processes = processFinder.findByIndexes("wniosek_o_s", indexes);
				
				// Every matching process is handled. Attachments accumulate across processes, but
				// the index values are overwritten on each pass, so the last process's context
				// wins.
				for(Process oneProcess: processes){
					//pobranie parametrow procesu
					Map<String, Object> processContext = processService.getProcessContext(oneProcess.getProcessId());
																				
					//podlaczenie dokumentu do zadan + ustawienie indeksow
					final List<Activity> activities = activityFinder.findByProcessId(oneProcess.getProcessId());
					for (Activity activity : activities) {
						documentService.attachDocumentToProcess(document.getId(), documentClassStatusDealera.getId(), "admin", activity.getProcessId(), activity.getActivityId());						
					}
					
					// Six document indexes are refreshed from the process context, overwriting
					// even the values that were just used for the match.
					IndexInfo indexInfo2 = document.getIndexByName("Id kontrahenta");
					indexInfo2.setValue(processContext.get("id_kontrahenta"));
					
					IndexInfo indexInfo3 = document.getIndexByName("Id spółki");
					indexInfo3.setValue(processContext.get("id_spolki"));
					
					IndexInfo indexInfo4 = document.getIndexByName("Nazwa kontrahenta");
					indexInfo4.setValue(processContext.get("nazwa_kontrahenta"));
					
					IndexInfo indexInfo5 = document.getIndexByName("Numer wniosku");
					indexInfo5.setValue(processContext.get("numer_wniosku"));
					
					IndexInfo indexInfo8 = document.getIndexByName("Wnioskujący");
					indexInfo8.setValue(processContext.get("wnioskujacy"));
					
					IndexInfo indexInfo9 = document.getIndexByName("Wnioskujący - login");
					indexInfo9.setValue(processContext.get("wnioskujacy_login"));
					
					// The ISNULL filter above tests this index; leaving it unset would make the
					// document be attached again on the next run.
					IndexInfo indexInfo10 = document.getIndexByName("Dokument podłączony");
					indexInfo10.setValue("Tak");
					
					// Saves the index changes once per matched process.
					documentService.updateDocument(document);				
				}
			}
						
		} 
		catch (Exception e) {
			// Logs and rethrows so the scheduler records a failure; work saved before the
			// exception stays.
			log.error(e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * Returns the id of the first index definition in the class whose name equals indexName
	 * exactly, or 0L when there is none.
	 */
	private Long getIndexIdFromDocClass(Long docClassId, String indexName) {
		
		Long indexId = 0L;
		
		DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
		List<DocumentClassIndex> indexes = documentClassIndexFinder.findByDocumentClass(docClassId);

		for (DocumentClassIndex documentClassIndex : indexes) {
			if(documentClassIndex.getName().compareTo(indexName) == 0)  {
				indexId = documentClassIndex.getId();
				break;
			}
		}
		return indexId;
	}
}
