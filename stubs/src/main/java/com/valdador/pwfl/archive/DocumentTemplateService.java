// Stands in for the workflow server's document template service: the templates defined in the server, by name.
package com.valdador.pwfl.archive;

import com.talrarex.database.DocumentTemplateTable;

public interface DocumentTemplateService {

	/** The template of this name, or null. */
	DocumentTemplateTable getByName(String name);

	/** The template of this name, or null (the joins name relations to fetch with it). */
	default DocumentTemplateTable getByName(String name, String[] joins) {
		return getByName(name);
	}

	/** The templates defined for the process definition, in the order they were defined. */
	java.util.List<DocumentTemplateTable> getAllDocumentTemplatesForProcess(String processDefId);

	/** The template of this name defined for the process definition, or null. */
	DocumentTemplateTable getByNameAndProcess(String name, String processDefId, String[] joins);

	/** The template of this name defined for the process definition, or null. */
	default DocumentTemplateTable getByNameAndProcess(String name, String processDefId) {
		return getByNameAndProcess(name, processDefId, new String[0]);
	}
}
