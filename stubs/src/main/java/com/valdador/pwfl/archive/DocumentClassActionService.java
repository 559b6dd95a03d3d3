// Stand-in for the workflow server's document class action service: runs the actions of a document's class on a document event.
package com.valdador.pwfl.archive;

import com.talrarex.util.documents.DocumentEventTypes;

public interface DocumentClassActionService {

	/** Runs the actions of the document's class for the event. */
	void executeArchiveActions(WfDocument document, DocumentEventTypes event);

	/** Runs the actions of the document's class for the event in the process (activity). */
	void executeProcessActions(WfDocument document, DocumentEventTypes event, String processId, String activityId);

	/** As the four-argument form; savedAsNewVersion tells whether the document's file was saved as a new version. */
	void executeProcessActions(WfDocument document, DocumentEventTypes event, String processId, String activityId,
			boolean savedAsNewVersion);
}
