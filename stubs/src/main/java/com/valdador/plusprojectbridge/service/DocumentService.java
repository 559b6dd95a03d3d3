// Stands in for the workflow server's services of the project-management bridge: the archive documents attached to projects and tasks.
package com.valdador.plusprojectbridge.service;

import java.util.List;

public interface DocumentService {

	void addDocument(List<Long> fileIds, Long projectId, Long taskId);

	void rewriteDocuments(Long sourceItemId, Long destinationItemId);
}
