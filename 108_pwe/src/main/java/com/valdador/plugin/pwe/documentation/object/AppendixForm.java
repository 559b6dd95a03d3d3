/*
 * Mutable holder pairing a list of document classes with a list of document links. Both lists
 * start as null until set, and they are stored and returned by reference.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

public class AppendixForm {

	private List<DocumentClassDto> documentClasses;
	private List<DocumentLinkDto> documentLinks;

	public List<DocumentClassDto> getDocumentClasses() {
		return documentClasses;
	}

	public void setDocumentClasses(List<DocumentClassDto> documentClasses) {
		this.documentClasses = documentClasses;
	}

	public List<DocumentLinkDto> getDocumentLinks() {
		return documentLinks;
	}

	public void setDocumentLinks(List<DocumentLinkDto> documentLinks) {
		this.documentLinks = documentLinks;
	}
}
