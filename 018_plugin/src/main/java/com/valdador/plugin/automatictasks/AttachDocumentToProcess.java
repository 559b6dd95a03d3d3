/*
 * Attaches documents of one class, taken from another process, to the current process. execute
 * finds the processes of processdefid whose index variableid equals variablevalue and takes the
 * first of them. It reads that process's documents of class docclassname and attaches each one to
 * every opened activity of the current process as user "admin". Before attaching, a document whose
 * file class has one particular name first gets that name written as its file description.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class AttachDocumentToProcess {
	
	public static Logger log = Logger.getLogger(AttachDocumentToProcess.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("attach-document-to-process-app")
			.name("attach-document-to-process-app.name")
			.description("attach-document-to-process-app.desc")
			.category(Categories.CUSTOM_REKEEP)
			.icon(SilkIconPack.APPLICATION)
			.parameter()
				.id("processdefid")
				.name("attach-document-to-process-app.processdefid.name")
				.type(Types.STRING)
				.create()
				.parameter()
				.id("docclassname")
				.name("attach-document-to-process-app.docclassname.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("variableid")
				.name("attach-document-to-process-app.variableid.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("variablevalue")
				.name("attach-document-to-process-app.variablevalue.name")
				.type(Types.STRING)
				.create();
	}
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String processdefid, @Param String docclassname, @Param String variableid, @Param String variablevalue) throws Exception {
		
		ProcessFinder processFinder = FinderFactory.getProcessFinder();
		Map<String, Object> indexes = new HashMap<String, Object>();
		// The filter holds a single index, so processes are matched on one variable only.
		indexes.put(variableid, variablevalue);
		List<com.valdador.pwfl.workflow.process.Process> processes = processFinder.findByIndexes(processdefid, indexes);
		// Only the first process in the finder's result is used; any further matches are ignored.
		com.valdador.pwfl.workflow.process.Process oneProcess = processes.get(0);
		
		 
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		
		DocumentService documentService = ServiceFactory.getDocumentService();
		
		FileService fileService = ServiceFactory.getFileService();
		
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		List<WfDocument> documents = documentFinder.getDocumentsFromProcessAndClass(oneProcess.getProcessId(), docclassname);
		// These activities come from the current process, not from the one found above. With no
		// opened activity the inner loop never runs, so no file is updated and no document is
		// attached.
		List<Activity> activities = activityFinder.findOpenedActivities(applicationContext.getProcessId());
		for (WfDocument wfDocument : documents) {
			for (Activity activity : activities) {
				// This compares the file's document class name, not docclassname, and it sits
				// inside the activity loop. A matching document is therefore updated and saved
				// once per opened activity.
				if (wfDocument.getFile().getDocumentClass().getName().compareTo("Odpowiedź - Zlecenie do Działu Prawnego") == 0) {
					WfFile file = wfDocument.getFile();
					file.setDescription("Odpowiedź - Zlecenie do Działu Prawnego");
					// The file is saved through the file service and set back on the document
					// before the document itself is updated, so both records hold the new
					// description.
					fileService.updateFile(file);
					wfDocument.setFile(file);
					documentService.updateDocument(wfDocument);
				}			
				// Each document is attached once per opened activity; e.g. 2 documents and 3
				// opened activities give 6 attach calls.
				documentService.attachDocumentToProcess(wfDocument, "admin", activity.getProcessId(), activity.getActivityId());
			}	
		}
	
	}
}
