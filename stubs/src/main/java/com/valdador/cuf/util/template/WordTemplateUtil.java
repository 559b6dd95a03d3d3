// Stands in for the workflow server's helper that archives a document generated from a Word template and attaches it to the process.
package com.valdador.cuf.util.template;

import com.valdador.cuf.template.WordTemplateService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class WordTemplateUtil {

	private WordTemplateUtil() {
	}

	/**
	 * Archives the generated file in the document class of the name as "<template>.<docx|pdf>" (as a new
	 * version of a document of that name when asked), attached to the process's activity when asked.
	 */
	public static void archiveAndAttachToProcess(File output, String processId, String activityId, String docClassName,
			String templateName, WordTemplateService.OutputFormat format, boolean attachToProcess, boolean saveAsNewVersion) throws Exception {
		DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(docClassName);
		if (documentClass == null) {
			throw new IllegalArgumentException("Document class [" + docClassName + "] not found");
		}
		DocumentDefinition definition = new DocumentDefinition(saveAsNewVersion);
		definition.setDocumentClassId(documentClass.getId());
		definition.setFileName(templateName + "." + format.toString().toLowerCase());
		if (attachToProcess) {
			definition.setProcessId(processId);
			definition.setActivityId(activityId);
		}
		try (InputStream content = new FileInputStream(output)) {
			definition.setInputStream(content);
			ServiceFactory.getDocumentService().addDocument(definition);
		}
	}
}
