/*
 * Declares the archive operations the plugin relies on: storing raw bytes as a new document or as
 * a new version of an existing file, reading a document, listing document classes, running class
 * actions and linking documents to processes.
 */
package com.valdador.plugin.pluswebscan.archive.service;

import com.valdador.pwfl.archive.WfDocument;

import java.util.List;
import java.util.Map;

public interface ArchiveService {
	Long addNewDocumentVersion(long fileId, String documentClassName, String filename, String description, byte[] content) throws Exception;
	void executeClassActions(WfDocument document);
	void attachDocumentToProcess(long documentId, long documentClassId, String processId, String activityId);
	List<Map<String, Object>> getDocumentClasses();
	WfDocument getDocument(Long fileId);
	WfDocument addNewDocument(String documentClassName, String filename, String description, byte[] content);
}
