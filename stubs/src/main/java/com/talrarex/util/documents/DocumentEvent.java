// Stands in for the workflow server's document event: what happened to which document.
package com.talrarex.util.documents;

import com.talrarex.util.DocumentData;

public class DocumentEvent {

	private final DocumentEventTypes type;
	private final DocumentData document;

	public DocumentEvent(DocumentEventTypes type, DocumentData document) {
		this.type = type;
		this.document = document;
	}

	public DocumentEventTypes getType() {
		return type;
	}

	public DocumentData getDocument() {
		return document;
	}
}
