/*
 * Scheduled task with no parameters that sets one named index to the string Nie on documents of
 * two document classes. For each class it looks up the class by name, fetches documents with an
 * empty index map and an empty sorter list, changes the index, and saves each document through
 * DocumentService. Both passes use the same finder and services. They differ only in the class
 * name.
 */
package com.valdador.plugin.scheduledTask.pau;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@ScheduledTask 
public class SetIndexesValues {
	public static Logger log = Logger.getLogger(SetIndexesValues.class);
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("set-indexes-values")
		.name("set-indexes-values.name")
		.description("set-indexes-values.desc")
		.cancelable();
	}
  
	public void execute() throws Exception {
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		DocumentService documentService = ServiceFactory.getDocumentService();
		
		DocumentClass documentClassUmowyPodpisane = documentClassService.getDocumentClass("Umowy podpisane");
		
		Map<Long, Object> idx = new HashMap<>();
		List<Sorter> sorters = new ArrayList<Sorter>();
		// Only the data of this single result is processed. The bounds 0 and 1000 passed here
		// therefore cap how many documents of the class one run can change.
		CountedResult<WfDocument> result = documentFinder.findByIndexes(documentClassUmowyPodpisane.getId(), idx , sorters, 0, 1000);
		List<WfDocument> documents = result.getData();
		
		for(WfDocument document: documents){
				// The index is looked up by its name. Each document is saved right after its value
				// changes, so an exception partway through leaves the earlier documents already
				// updated.
				IndexInfo indexInfo1 = document.getIndexByName("Dokument pod\u0142\u0105czony");
				indexInfo1.setValue("Nie");
				documentService.updateDocument(document);
		}
		
		// The second class goes through the same steps, with the same index name and value as the
		// first.
		DocumentClass documentClassProtokolyZwrotu = documentClassService.getDocumentClass("Protoko\u0142y zwrotu");
		
		Map<Long, Object> idx1 = new HashMap<>();
		List<Sorter> sorters1 = new ArrayList<Sorter>();
		CountedResult<WfDocument> result1 = documentFinder.findByIndexes(documentClassProtokolyZwrotu.getId(), idx1 , sorters1, 0, 1000);
		List<WfDocument> documents1 = result1.getData();
		
		for(WfDocument document: documents1){
				IndexInfo indexInfo1 = document.getIndexByName("Dokument pod\u0142\u0105czony");
				indexInfo1.setValue("Nie");
				documentService.updateDocument(document);
		}
	}
}
