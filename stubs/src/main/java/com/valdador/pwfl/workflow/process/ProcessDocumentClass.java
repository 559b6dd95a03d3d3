// Stands in for the workflow server's link between a process definition and a document class.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.archive.DocumentClass;

public class ProcessDocumentClass {

	private final String processDefId;
	private final DocumentClass documentClass;

	public ProcessDocumentClass(String processDefId, DocumentClass documentClass) {
		this.processDefId = processDefId;
		this.documentClass = documentClass;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public DocumentClass getDocumentClass() {
		return documentClass;
	}
}
