/*
 * Replaces the documents of one document class attached to the current process with a single
 * archived document chosen by file id. It first detaches every document of that class from the
 * process. When fileid is not blank, it then marks each process linked to that file's activity
 * documents as archived, and attaches the matching document to the current process and activity as
 * admin. With a blank fileid the task only detaches.
 */
package com.valdador.plugin.automatictasks.pois;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityDocument;
import com.valdador.pwfl.workflow.activity.ActivityDocumentService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

@Application
public class AttachFileFromArchiveToProcess 
{
	public static Logger log = Logger.getLogger(AttachFileFromArchiveToProcess.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("attach-file-from-archive-to-process-app")
			.name("attach-file-from-archive-to-process-app.name")
			.description("attach-file-from-archive-to-process-app.desc")
			.category(Categories.CUSTOM_ELECTROLUX)
			.icon(SilkIconPack.APPLICATION)			
			.parameter()
				.id("docclassname")
				.name("docclassname.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("fileid")
				.name("fileid.name")
				.type(Types.STRING)
				.create();				
	}
	
	public void execute(ApplicationContext applicationContext,
			ActivityContextMap activityContext,  @Param String docclassname, @Param String fileid) throws Exception 	{
				
		DocumentService documentService = ServiceFactory.getDocumentService();
		ProcessService processService = ServiceFactory.getProcessService();
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();		
		// Detaching runs first and unconditionally, so even a blank fileid leaves the process with
		// no documents of this class.
		List<WfDocument> documents = documentFinder.getDocumentsFromProcessAndClass(applicationContext.getProcessId(), docclassname);
	
		for (WfDocument document : documents) 
		{
			documentService.detachDocumentFromProcess(document, applicationContext.getProcessId());
		}
		
		// trim() makes a value made only of spaces count as empty.
		if(!StringUtils.isEmpty(fileid.trim()))
		{
			ActivityDocumentService activityDocumentService = ServiceFactory.getActivityDocumentService();
			
			// fileid must parse as a long. A non-numeric value throws NumberFormatException after
			// the detach step has already run.
			List<ActivityDocument> activityDocuments = activityDocumentService.getActivityDocuments(Long.parseLong(fileid), "activity", "process");
			
			for (ActivityDocument oneActivityDocument : activityDocuments) {
				// Each activity document points to the process it belongs to. That process's
				// context is read and written whole, so its other variables are kept while status
				// is replaced.
				ProcessEntity processEntity = oneActivityDocument.getProcess();
				String processId = processEntity.getProcessId();
								
				Map<String, Object> processContext = processService.getProcessContext(processId);
				
				processContext.put("status", "Proces zarchiwizowany");
				
				processService.setProcessContext(processId, processContext);
			}
			
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentClass documentClass = documentClassService.getDocumentClass(docclassname);
			// The document is located by file id within the named class, which is resolved by name
			// only here, after the status updates.
			WfDocument document = documentFinder.findByFileId(Long.valueOf(fileid), documentClass.getId());		
						
			// Attached under the admin user to both the current process and the current activity.
			documentService.attachDocumentToProcess(document, "admin", applicationContext.getProcessId(), applicationContext.getActivityId());
		}
	}
}
