/*
 * Finds the file attached to the current process whose document belongs to a named document class,
 * and stores that file's id in a workflow variable. definition registers the application with two
 * parameters, a document class name and a target variable. execute receives these as its @Param
 * arguments, resolves the class through the document class service, lists the process's documents
 * through the document finder, and compares class ids one by one.
 */
package com.valdador.plugin.automatictasks.pois;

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

import java.util.List;

import org.apache.log4j.Logger;
import java.util.Objects;

@Application
public class GetFileIdFromProcessFromDocClass {

	public static Logger log = Logger.getLogger(GetFileIdFromProcessFromDocClass.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		 	// The parameter ids docclassname and variabletoset have the same names as the @Param
		 	// arguments of execute.
		 	builder
	                .id("get-file-id-from-process-from-doc-class-app")
	                .name("get-file-id-from-process-from-doc-class-app.name")
	                .description("get-file-id-from-process-from-doc-class-app.desc")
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

	
    public void execute(ApplicationContext app, ActivityContextMap acm, @Param String docclassname, @Param Variable variabletoset) throws Exception {
    	 
    	DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
        DocumentClass documentClass = documentClassService.getDocumentClass(docclassname);
 
        DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
        // The process id comes from the running application context, so only documents of this
        // process are searched.
        List<WfDocument> documents = documentFinder.getDocumentsFromProcess(app.getProcessId(), "documentClass");
        for (WfDocument document : documents){
 
            // Objects.equals compares the ids without failing when a document has no class id.
            // Every match overwrites the variable, so with several matches the last one in list
            // order wins. With no match, the variable keeps its previous value.
            if (Objects.equals(document.getDocumentClassId(), documentClass.getId())){
 
                variabletoset.setValue(document.getFile().getId());
            }
        }
   
    }
}
