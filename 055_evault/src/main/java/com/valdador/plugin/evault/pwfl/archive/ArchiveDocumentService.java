/*
 * Declares the archive operations: storing a new document in a document class named by its
 * symbolic id, and resolving that symbolic id to the numeric class id or to one of the class's
 * indexes.
 */
package com.valdador.plugin.evault.pwfl.archive;

import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.WfDocument;

import java.io.InputStream;
import java.util.Map;

public interface ArchiveDocumentService {

	public WfDocument addNewDocumentToArchive(String documentClassId, String fileName, InputStream in, Map<Long, Object> indexes, boolean saveAsNewVersion);

	public Long getDocumentClassId(String symbolicDocumentClassId);
	
	public DocumentClassIndex getDocumentClassIndex(String indexName, String symbolicDocumentClassId);
}
