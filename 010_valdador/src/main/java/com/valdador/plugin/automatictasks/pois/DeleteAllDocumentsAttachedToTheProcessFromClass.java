/*
 * Deletes the documents of one named class attached to the current process, with all their
 * versions. The class is resolved by name to its id and the process documents are listed. Only
 * documents whose class id matches are passed to DocumentService.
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
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.util.List;

import org.apache.log4j.Logger;
import java.util.Objects;

@Application
public class DeleteAllDocumentsAttachedToTheProcessFromClass 
{
	public static Logger log = Logger.getLogger(DeleteAllDocumentsAttachedToTheProcessFromClass.class);
	
	/**
	 * Declares the single docclassname parameter that execute receives.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("delete-all-documents-attached-to-the-process-from-class-app")
			.name("delete-all-documents-attached-to-the-process-from-class-app.name")
			.description("delete-all-documents-attached-to-the-process-from-class-app.desc")
			.category(Categories.CUSTOM_ELECTROLUX)
			.icon(SilkIconPack.APPLICATION)
			.parameter()
				.id("docclassname")
				.name("docclassname.name")
				.type(Types.STRING)
				.create();
	}
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String docclassname)
	throws Exception 
	{
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		// Looked up once before the loop, so every document is compared against the same class id.
		DocumentClass documentClass =  documentClassService.getDocumentClass(docclassname);
        		
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();		
		// The list may include documents of other classes, and the class check below leaves those
		// untouched.
		List<WfDocument> documents = documentFinder.getDocumentsFromProcess(applicationContext.getProcessId(), "documentClass");
        
		DocumentService documentService = ServiceFactory.getDocumentService();
        for(WfDocument document : documents)
        {
	        // Objects.equals handles a null class id on a document without throwing, and such a
	        // document is skipped unless the class id is null too.
	        if(Objects.equals(document.getDocumentClassId(), documentClass.getId()))
	        {    	        	
	        	// Every version of a matching document is removed, not only the current one.
	        	documentService.deleteAllDocumentVersions(document);
	        }
        }
	}
}
