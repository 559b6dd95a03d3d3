/*
 * Finds the file of a process document of a named class and writes its file id, Base64-encoded, to
 * a variable. execute resolves the class by name, scans every document of the whole process, and
 * keeps the file id of the last match. The id is turned into decimal text before encoding, so id
 * 42 becomes "42" and then "NDI=".
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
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
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Base64;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

@Application
public class GetFileIdFromProcessFromDocClass {
	public static Logger log = Logger.getLogger(GetFileIdFromProcessFromDocClass.class);
		
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	      builder
	      .id("get-base64-file_name-from-process-from-doc-class-app")
	      .name("get-base64-file_name-from-process-from-doc-class-app.name")
	      .description("get-base64-file_name-from-process-from-doc-class-app.desc")
	      .category(Categories.CUSTOM_ELECTROLUX)
	      .icon(SilkIconPack.APPLICATION) 
	      .parameter()
	      	.id("docclassname")
	      	.name("docclassname.name")
	      	.type(Types.STRING)
	      	.create()
	      .parameter()
	      	.id("variabletoset")
	      	.name("variabletoset.name")
	      	.type(Types.VARIABLE)
	      	.create();
	}

	public void execute(
			ApplicationContext applicationContext,
			ActivityContextMap activityContext,
			@Param String docclassname,
			@Param Variable variabletoset)
		throws Exception {
	
	   DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
	   DocumentClass documentClass = documentClassService.getDocumentClass(docclassname);
	
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		// The lookup covers the whole process, not only the current activity, so documents
		// attached in any step are considered.
		List<WfDocument> documents = documentFinder.getDocumentsFromProcess(applicationContext.getProcessId(), "documentClass");
		String originalInput = "";
		// Each match overwrites originalInput, so when several documents have the class, the last
		// one in list order wins.
		for (WfDocument document : documents) {
		    if (Objects.equals(document.getDocumentClassId(), documentClass.getId()))
		    	originalInput = String.valueOf(document.getFile().getId());
		}
		// With no match the empty string is encoded, which also yields an empty string, so the
		// variable is set to "".
		variabletoset.setValue(Base64.getEncoder().encodeToString(originalInput.getBytes()));
	
	}	
	
}
