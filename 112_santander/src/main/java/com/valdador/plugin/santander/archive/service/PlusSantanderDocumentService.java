/*
 * Stores an input stream in the document archive. It looks up the document class by name, then
 * builds a DocumentDefinition that ties the file to the current workflow process and activity and
 * to the given user, and passes it to DocumentService.
 */
package com.valdador.plugin.santander.archive.service;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class PlusSantanderDocumentService {

	@Autowired
	private DocumentService documentService;
	@Autowired
	private DocumentClassService documentClassService;

	public void addNewDocumentToArchive(String documentClassName, String documentName, InputStream inputStream,
			WorkflowContext context, String userName) {

		DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
		// Spring's Assert throws IllegalArgumentException here, so an unknown class name stops the
		// call before any definition is built or stored.
		Assert.notNull(documentClass, "Document Class: '" + documentClassName + "' doesn't exist");
		
		DocumentDefinition definition = new DocumentDefinition();
		definition.setActivityId(context.getActivityId());
		definition.setDocumentClassId(documentClass.getId());
		definition.setProcessId(context.getProcessId());
		definition.setInputStream(inputStream);
		definition.setUserName(userName);
		definition.setFileName(documentName);

		documentService.addDocument(definition);
	}

}
