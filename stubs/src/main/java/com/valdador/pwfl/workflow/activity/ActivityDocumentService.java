// Stands in for the workflow server's service for files attached to processes and activities.
package com.valdador.pwfl.workflow.activity;

import java.util.List;

public interface ActivityDocumentService {

	/** The attachment of the file in the activity, or null. */
	ActivityDocument getActivityDocument(Long fileId, String activityId);

	/** Every attachment of the file. */
	List<ActivityDocument> getActivityDocuments(Long fileId, String... joins);

	/** The attachments made in the activity. */
	List<ActivityDocument> getActivityDocuments(String processId, String activityId, String... joins);

	/** The attachment of the file to the process, or null. */
	ActivityDocument getOnlyProcessDocument(Long fileId, String processId);

	/** Detaches the file from the process. */
	void detachDocument(Long fileId, String processId);
}
