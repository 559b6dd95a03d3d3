// Stands in for the workflow server's protection of a document class for a user or group, joined to others by a logical connection.
package com.valdador.pwfl.archive;

public class DocumentClassProtection {

	private DocumentClassProtectionPk pk;
	private String logicalConnection;

	public DocumentClassProtectionPk getPk() {
		return pk;
	}

	public void setPk(DocumentClassProtectionPk pk) {
		this.pk = pk;
	}

	public String getLogicalConnection() {
		return logicalConnection;
	}

	public void setLogicalConnection(String logicalConnection) {
		this.logicalConnection = logicalConnection;
	}
}
