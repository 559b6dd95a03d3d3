package com.valdador.plugin.plusproject.core.document;

import com.valdador.plugin.plusproject.core.support.BaseService;

import java.util.List;

/**
 * Project document logic
 *
 */
public interface DocumentService extends BaseService<Document> {

	/**
	 * Attach document to a project or task
	 * 
	 * @param fileIds
	 * @param projectId
	 * @param taskId
	 */
	public void addDocument(List<Long> fileIds, Long projectId, Long taskId);
	/**
	 * Get files (documents) connected to a project or task
	 * @param projectId
	 * @param taskId
	 * @return own and inherited documents
	 */
	public List<Document> getDocuments(Long projectId, Long taskId);
	
	/**
	 * Detach documents from a project
	 * @param docIds
	 */
	public void detachDocument(List<Long> docIds);
	
	/**
	 * Attach document list to given item (project, task)
	 * @param sourceItemId
	 * @param destinationItemId
	 */
	public void rewriteDocuments(Long sourceItemId, Long destinationItemId);
	
	/**
	 * Attach document list from parent to given item.
	 * @param itemId
	 */
	public void rewriteDocumentsFromParent(Long itemId);
	
	/**
	 * Get permission if user can rewrite documents from parent
	 * @param itemId
	 * @param userId
	 * @return true if the user is the creator of the parent item
	 */
	public boolean canRewriteDocuments(Long itemId, Long userId);
	
}
