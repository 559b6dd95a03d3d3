// Stands in for the workflow server's key of a document class protection: the class and the user or group it applies to.
package com.valdador.pwfl.archive;

public class DocumentClassProtectionPk {

	private final Long documentClassId;
	private final boolean group;
	private final String resourceId;

	public DocumentClassProtectionPk(Long documentClassId, boolean group, String resourceId) {
		this.documentClassId = documentClassId;
		this.group = group;
		this.resourceId = resourceId;
	}

	public Long getDocumentClassId() {
		return documentClassId;
	}

	public boolean isGroup() {
		return group;
	}

	public String getResourceId() {
		return resourceId;
	}
}
