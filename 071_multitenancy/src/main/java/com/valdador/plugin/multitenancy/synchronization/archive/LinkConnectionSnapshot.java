/*
 * Reduces a link connection to three names: its document class, its document class index and its
 * link index. A connection can then be described by names alone, without entity references.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.LinkConnection;

public class LinkConnectionSnapshot {

	private String linkIndexName;
	private String documentClassName;
	private String documentClassIndexName;

	/**
	 * Each of the three references is checked for null on its own, so a connection with no
	 * document class index still keeps its class and link index names, and only that missing name
	 * stays null.
	 */
	public static LinkConnectionSnapshot fromLinkConnection(LinkConnection linkConnection) {
		LinkConnectionSnapshot snapshot = new LinkConnectionSnapshot();
		if (linkConnection.getDocumentClass() != null) {
			snapshot.setDocumentClassName(linkConnection.getDocumentClass().getName());
		}
		if (linkConnection.getDocumentClassIndex() != null) {
			snapshot.setDocumentClassIndexName(linkConnection.getDocumentClassIndex().getName());
		}
		if (linkConnection.getLinkIndex() != null) {
			snapshot.setLinkIndexName(linkConnection.getLinkIndex().getName());
		}
		return snapshot;
	}

	public String getLinkIndexName() {
		return linkIndexName;
	}

	public void setLinkIndexName(String linkIndexName) {
		this.linkIndexName = linkIndexName;
	}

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

}
