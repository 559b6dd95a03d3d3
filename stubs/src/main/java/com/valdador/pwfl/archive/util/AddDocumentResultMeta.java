// Stands in for the workflow server's result of archiving a document: the document and whether it became a new version.
package com.valdador.pwfl.archive.util;

import com.valdador.pwfl.archive.WfDocument;

public class AddDocumentResultMeta {

	private final WfDocument document;
	private final Boolean savedAsNewVersion;

	public AddDocumentResultMeta(WfDocument document, Boolean savedAsNewVersion) {
		this.document = document;
		this.savedAsNewVersion = savedAsNewVersion;
	}

	public WfDocument getDocument() {
		return document;
	}

	public Boolean getSavedAsNewVersion() {
		return savedAsNewVersion;
	}
}
