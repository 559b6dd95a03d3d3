/*
 * API contract for attaching file ids to a project and task, and for rewriting item documents.
 */
package com.valdador.plugin.plusproject.api;

import java.util.List;

public interface DocumentService {
    
    void addDocument(List<Long> fileIds, Long projectId, Long taskId);
    
    void rewriteDocuments(Long sourceItemId, Long destinationItemId);
}
