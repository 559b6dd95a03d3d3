// Stands in for the workflow server's document class service.
package com.valdador.pwfl.archive;

import java.util.List;

public interface DocumentClassService {

	/** Stores a new document class (and its indexes); returns its id. */
	Long createDocumentClass(DocumentClass documentClass);

	DocumentClass get(Long id, String... joins);

	List<DocumentClass> getAll(String... joins);

	/** The document class with the name, or null. */
	DocumentClass getDocumentClass(String name, String... joins);

	/** The directory that holds the class's files. */
	String getFullPathForDocClass(Long documentClassId);

	List<DocumentClass> getDocumentClassesForUser(String userName, boolean onlyWithAddRight);

	List<DocumentClass> getDocumentClassesForUserAndProcess(String userName, String processId, boolean onlyWithAddRight);
}
