// Stands in for the workflow server's document service.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.archive.util.DocumentDefinition;

public interface DocumentService {

	/** Archives the file of the definition with its index values, attaching it to the definition's process/activity. */
	WfDocument addDocument(DocumentDefinition definition);

	AddDocumentResultMeta addDocumentWithMetaResult(DocumentDefinition definition);

	void attachDocumentToProcess(WfDocument document, String userName, String processId, String activityId);

	void attachDocumentToProcess(WfDocument document, String userName, String processId, String activityId,
			boolean attachToClosedActivities);

	void attachDocumentToProcess(Long documentId, Long documentClassId, String userName, String processId, String activityId);

	void detachDocumentFromProcess(WfDocument document, String processId);

	void detachDocumentFromProcess(Long documentId, Long documentClassId, String processId);

	/** Deletes this version of the document. */
	void deleteDocument(WfDocument document);

	void deleteAllDocumentVersions(WfDocument document);

	WfDocument getDocument(Long documentId);

	WfDocument getDocument(Long documentId, Long documentClassId);

	/** Stores the document's index values. */
	void updateDocument(WfDocument document);
}
