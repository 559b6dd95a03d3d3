/*
 * Mutable bean joining a document class, by name, to a document link. It pairs one of the class's
 * index names with one of the link's index names. All three fields start as null.
 */
package com.valdador.plugin.pwe.documentation.object;

public class DocumentLinkConnectionDto {

	private String documentClassName;
	private String documentClassIndexName;
	private String documentLinkIndexName;

	public String getDocumentClassName() {
		return documentClassName;
	}

	public void setDocumentClassName(String documentClassName) {
		this.documentClassName = documentClassName;
	}

	public String getDocumentClassIndexName() {
		return documentClassIndexName;
	}

	public void setDocumentClassIndexName(String documentClassIndexName) {
		this.documentClassIndexName = documentClassIndexName;
	}

	public String getDocumentLinkIndexName() {
		return documentLinkIndexName;
	}

	public void setDocumentLinkIndexName(String documentLinkIndexName) {
		this.documentLinkIndexName = documentLinkIndexName;
	}
}
