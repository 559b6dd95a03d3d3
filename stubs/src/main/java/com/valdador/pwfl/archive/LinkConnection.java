// Stands in for the workflow server's connection of a document class index to a document link's index.
package com.valdador.pwfl.archive;

public class LinkConnection {

	private final DocumentClass documentClass;
	private final DocumentClassIndex documentClassIndex;
	private final LinkIndex linkIndex;

	public LinkConnection(DocumentClass documentClass, DocumentClassIndex documentClassIndex, LinkIndex linkIndex) {
		this.documentClass = documentClass;
		this.documentClassIndex = documentClassIndex;
		this.linkIndex = linkIndex;
	}

	public DocumentClass getDocumentClass() {
		return documentClass;
	}

	public DocumentClassIndex getDocumentClassIndex() {
		return documentClassIndex;
	}

	public LinkIndex getLinkIndex() {
		return linkIndex;
	}
}
