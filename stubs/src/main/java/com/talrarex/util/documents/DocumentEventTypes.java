// Stand-in for the workflow server's document events: when document class actions run.
package com.talrarex.util.documents;

public enum DocumentEventTypes {

	NEW_DOCUMENT_IN_ARCHIVE,
	NEW_DOCUMENT_IN_PROCESS,
	ADD_DOCUMENT_TO_PROCESS,
	DELETE_DOCUMENT_FROM_ARCHIVE,
	DOCUMENT_EXPIRED
}
