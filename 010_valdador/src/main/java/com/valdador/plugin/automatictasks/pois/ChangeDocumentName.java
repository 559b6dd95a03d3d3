/*
 * Renames the files of all documents of one class attached to the current process to a given base
 * name, keeping each file's extension. Documents are fetched from the process and filtered by
 * class id, and each matching file is renamed and saved through FileService.
 */
package com.valdador.plugin.automatictasks.pois;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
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
import java.util.Objects;

@Application
public class ChangeDocumentName 
{
	public static Logger log = Logger.getLogger(ChangeDocumentName.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("change-document-name-app")
			.name("change-document-name-app.name")
			.description("change-document-name-app.desc")
			.category(Categories.CUSTOM_ELECTROLUX)
			.icon(SilkIconPack.APPLICATION)		
			.parameter()
				.id("docclassname")
				.name("docclassname.name")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("filename")
				.name("filename.name")
				.type(Types.STRING)
				.create();
	}
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String docclassname, @Param String filename)
	throws Exception 
	{
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentClass documentClass =  documentClassService.getDocumentClass(docclassname);
		
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		// The list covers the process's documents. The class filter is applied inside the loop
		// below.
		List<WfDocument> documents = documentFinder.getDocumentsFromProcess(applicationContext.getProcessId(), "documentClass");
        
        FileService fileService = ServiceFactory.getFileService();
        
        for(int i = 0; i< documents.size(); i++)
        {
        	WfDocument document = documents.get(i);
    	
	        // Objects.equals compares the ids by value and avoids a NullPointerException when a
	        // document has no class id.
	        if(Objects.equals(document.getDocumentClassId(), documentClass.getId()))
	        {    	
	        	WfFile file = document.getFile();
	        	String oldFileName = file.getFileName();
	        	// The extension is the part between the first and second dot, e.g. "scan.pdf"
	        	// gives "pdf". A name without a dot makes the index-1 lookup fail with
	        	// ArrayIndexOutOfBoundsException.
	        	String rozszerzenie = oldFileName.split("\\.")[1];
	        	
	        	String newFileName = filename;
	        	// The suffix is the position in the whole list, not among the matches. Given A
	        	// (this class), B (another class) and C (this class) with filename "doc", A
	        	// becomes "doc.pdf" and C becomes "doc_2.pdf".
	        	if(i>0)
	        		newFileName = filename + "_" +  i;
	        	
	        	file.setFileName(newFileName + "." + rozszerzenie);
	        	// Each renamed file is saved immediately inside the loop.
	        	fileService.updateFile(file);        	
	        }
        }
	}
}
