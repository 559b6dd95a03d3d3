/*
 * Declares the operations the attachment plugin uses on archived files and documents: loading
 * files and their newest versions, adding and updating documents, building FileInfo summaries,
 * checking read, modify, delete and detach rights, checking attachment to an activity, and storing
 * content either as a new version or as a new document.
 */
package com.valdador.plugin.attachment.services;

import com.valdador.plugin.attachment.dto.FileInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.archive.util.DocumentDefinition;

public interface AttachDocumentService {
	
	WfFile getWfFile(Long fileId, String... joins);

	AddDocumentResultMeta addDocumentWithMetaResult(DocumentDefinition definition);

	void updateFile(WfFile wfFile);

	WfDocument getWfDocument(Long fileId);

	FileInfo buildFileInfo(WfFile wfFile);

	WfFile getNewestWfFile(Long fileId, String... joins);

	/**
	 * True only when the given user uploaded the selected file and every newer version in its
	 * chain.
	 */
	boolean checkFileVersionsUploader(Long fileId, String currentUser);

	boolean hasRightsToReadFile(String userName, Long fileId, String processRightKey);

	boolean hasRightsToModifyFile(String userName, Long fileId);

	boolean hasRightsToDeleteFile(String userName, Long fileId);

	boolean hasRightsToDetachFile(String userName, Long fileId, String processId, String activityId);

	void updateDocument(WfDocument wfDocument);

	boolean checkIfWfFileAttachedToActivity(String processId, String activityId, WfFile wfFile);
	
	void addFileToArchive(WfFile originalFile, String targetDocumentClassName, byte[] fileContent, boolean saveAsNewVersion, boolean addDocumentToProcess, boolean executeArchiveActions, String processId, String activityId) throws Exception;
	
	boolean isDocumentPDFFormat(String fileName); 
	
}
