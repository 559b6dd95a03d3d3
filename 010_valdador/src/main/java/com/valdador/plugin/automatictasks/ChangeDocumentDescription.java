/*
 * Sets one description on the files of documents attached to the current activity, but only for
 * documents of a class named by a parameter. definition registers the application with two string
 * parameters, docclass and desc, and execute receives them by those names. execute resolves the
 * class by name once, walks the activity's documents, and saves each matching file through the
 * file service.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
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

@Application
public class ChangeDocumentDescription {
	public static Logger log = Logger.getLogger(ChangeDocumentDescription.class);
		
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	      builder
	      .id("change-document-description-app")
	      .name("change-document-description-app.name")
	      .description("change-document-description-app.desc")
	      .category(Categories.CUSTOM_ELECTROLUX)
	      .icon(SilkIconPack.APPLICATION)
	      .parameter()
	      	.id("docclass")
	      	.name("docclass.name")
	      	.type(Types.STRING)
	      	.create()
	      .parameter()
	      	.id("desc")
	      	.name("desc.name")
	      	.type(Types.STRING)
	      	.create();
	}

	public void execute(
			ApplicationContext applicationContext,
			ActivityContextMap activityContext,
			@Param String docclass,
			@Param String desc)
		throws Exception {
	
		log.debug("Start zadania automatycznego.");
		
	   com.valdador.pwfl.archive.DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
	   // The class is looked up once before the loop, so every document is compared against the
	   // same id.
	   com.valdador.pwfl.archive.DocumentClass documentClass = documentClassService.getDocumentClass(docclass);
		
		com.valdador.pwfl.archive.FileService fileService = ServiceFactory.getFileService();
	
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		// Only documents of this process and this activity are fetched, so documents of the same
		// class attached elsewhere in the process are left alone.
		List<WfDocument> documents = documentFinder.getDocumentsFromActivity(activityContext.getProcessId(), activityContext.getActivityId(), "documentClass");
		for (WfDocument oneDocument : documents) {
			// Long.compare returns 0 only for equal class ids, so documents of other classes are
			// skipped; an empty list makes the task do nothing.
			if( Long.compare(oneDocument.getDocumentClassId(), documentClass.getId()) == 0 ) {
				WfFile file = oneDocument.getFile();
				// Every matching file gets the same desc, and updateFile is called once per file,
				// so two matching documents mean two updates.
				file.setDescription(desc);
				fileService.updateFile(file);
			}
		}
	}	
	
	
}
