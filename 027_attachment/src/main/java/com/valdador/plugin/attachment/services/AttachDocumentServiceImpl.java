/*
 * Implements the attachment service by delegating to archive, rights and workflow services
 * injected by Spring. Some lookups return null on failure, while others let exceptions propagate.
 * Rights checks resolve the file's document class and ask Authorization. The uploader check walks
 * a file's version chain inside a Hibernate transaction. Storing content builds a
 * DocumentDefinition under the administrator account, then either checks it in as a new version or
 * adds it as a new document.
 */
package com.valdador.plugin.attachment.services;

import com.talrarex.util.Authorization;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.attachment.dto.FileInfo;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.security.rights.DocumentRightService;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.workflow.activity.ActivityDocument;
import com.valdador.pwfl.workflow.activity.ActivityDocumentService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class AttachDocumentServiceImpl implements AttachDocumentService {

	private static final Logger log = LoggerFactory.getLogger(AttachDocumentServiceImpl.class);
	/**
	 * Acting user for every document added, checked out, checked in or attached to a process by
	 * this class.
	 */
	public static final String ADMINISTRATOR_DEFAULT_USERNAME = "admin";
	
	@Autowired
	private FileService fileService;

	@Autowired
	private DocumentService documentService;
	
	@Autowired
	private DocumentFinder documentFinder;
	
	@Autowired
	private DocumentRightService documentRightService;
	
	@Autowired
	private ActivityDocumentService activityDocumentService;
	
	@Autowired
	private DocumentClassService documentClassService;
	
	@Autowired
	private DocumentClassActionService documentClassActionService;
	
	@Override
	public WfFile getWfFile(Long fileId, String ... joins) {
		// Any exception is logged and turned into null, so callers must check for null.
		try {
			return fileService.getFile(fileId, joins);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		    return null;
		}
	}
	
	@Override
	public AddDocumentResultMeta addDocumentWithMetaResult(DocumentDefinition definition) {
		return documentService.addDocumentWithMetaResult(definition);
	}

	@Override
	public void updateFile(WfFile wfFile) {
		fileService.updateFile(wfFile);
	}

	@Override
	public WfDocument getWfDocument(Long fileId) {
		return documentService.getDocument(fileId);
	}
	
	@Override
	public void updateDocument(WfDocument wfDocument) {
		documentService.updateDocument(wfDocument);
	}

	@Override
	public FileInfo buildFileInfo(WfFile wfFile) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setId(wfFile.getId());
		fileInfo.setName(wfFile.getFileName());
		fileInfo.setDescription(wfFile.getDescription());
		fileInfo.setUploader(wfFile.getUploader());
		fileInfo.setFileDate(wfFile.getFileDate());
		return fileInfo;
	}
	
	@Override
	public WfFile getNewestWfFile(Long fileId, String ... joins) {
		try {
			// Follows the loaded file's version to its newest file, so any file of a chain yields
			// the same result; a failure anywhere on that path gives null.
			return fileService.getFile(fileId, joins).getVersion().getNewestFile();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		    return null;
		}
	}

	@Override
	public boolean checkIfWfFileAttachedToActivity(String processId, String activityId, WfFile wfFile) {
		if(wfFile == null) {
			return false;
		}
		// Compares against the newest version's id, so passing an older version still matches. For
		// example, if file 5's chain ends at file 9, the result is true when the activity holds a
		// document whose file id is 9.
		Long newestFileId = wfFile.getVersion().getNewestFile().getId();
		List<WfDocument> wfDocList = documentFinder.getDocumentsFromActivity(processId, activityId);
		return wfDocList.stream().anyMatch(doc -> doc.getFile().getId() == newestFileId.longValue());
	}

	@Override
	public boolean checkFileVersionsUploader(Long fileId, String currentUser) {
		// A one-element list serves as a mutable flag, because the anonymous callback can only
		// capture effectively final locals; it starts as true and is only ever set to false.
		final List<Boolean> allowDetach = new ArrayList<>();
		allowDetach.add(true);
		PlatformTransactionManager hibernateTransactionManager = TransactionManagerFactory
				.getHibernateTransactionManager();
		TransactionTemplate template = new TransactionTemplate(hibernateTransactionManager);
		// Runs inside a Hibernate transaction so that the version, newest-file and parent-file
		// relations can be navigated while the loop walks the chain.
		template.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				WfFile selectedWfFile = fileService.getFile(fileId, "documentClass", "version.newestFile");
				// The selected file is checked here because the loop below stops as soon as it
				// reaches it.
				if(!currentUser.equals(selectedWfFile.getUploader())) {
					allowDetach.clear();
					allowDetach.add(false);
				}
				// walk back from the newest version to the selected one, checking every uploader
				WfFile wfFile = selectedWfFile.getVersion().getNewestFile();
				String uploader = wfFile.getUploader();
				// Walks parent links from the newest version down to the selected one. For the
				// chain v1 to v2 to v3 with v1 selected, the loop checks v3 and v2, and v1 was
				// checked above.
				while (!wfFile.equals(selectedWfFile)) {
					if(!currentUser.equals(uploader)) {
						allowDetach.clear();
						allowDetach.add(false);
					}
					
					wfFile = wfFile.getVersion().getParentFile();
					uploader = wfFile.getUploader();
				}
			}
		});
		// True only if the current user uploaded the selected file and every newer version.
		return allowDetach.get(0);
	}
	
	@Override
	public boolean hasRightsToReadFile(String userName, Long fileId, String processRightKey) {
		return documentRightService.hasRightsToReadFile(userName, fileId, processRightKey);
	}
	
	@Override
	public boolean hasRightsToModifyFile(String userName, Long fileId) {
		// Unlike getWfFile, failures while loading the file propagate to the caller.
		WfFile wfFile = fileService.getFile(fileId, "documentClass");
		Long docClassId = wfFile.getDocumentClass().getId();
		return Authorization.hasRightsToModifyFile(userName, docClassId);
	}
		
	@Override
	public boolean hasRightsToDeleteFile(String userName, Long fileId) {
		try {
			WfFile wfFile = fileService.getFile(fileId, "documentClass");
			Long docClassId = wfFile.getDocumentClass().getId();
			int right = Authorization.checkRight("System.archive.docclasses." + docClassId + ".delete", userName, false, false);
			// Granted only when checkRight returns 0; any other value gives false.
			return (right == 0) ? true : false;
		} finally {
			
		}
	}
	
	@Override
	public boolean hasRightsToDetachFile(String userName, Long fileId, String processId, String activityId) {
		try {
			// Looks for an attachment to the activity first, then falls back to an attachment to
			// the process alone.
			ActivityDocument activityDocument = activityDocumentService.getActivityDocument(fileId, activityId);
			if (activityDocument == null) {
				activityDocument = activityDocumentService.getOnlyProcessDocument(fileId, processId);
			}
			
			// A file with no attachment is refused without consulting any rights.
			if (activityDocument == null) {
				log.info("File " + fileId + "is not attached to a task or process - it cannot be detached. This is probably an older version of the document.");
				return false;
			}
			
			WfFile wfFile = fileService.getFile(fileId, "documentClass");
			DocumentClass docClass = wfFile.getDocumentClass();
			
			// The decision rests on the found attachment together with the file's document class.
			boolean hasRights = Authorization.hasRightsToDetachDocument(activityDocument, userName, docClass.getId());
			if (hasRights) {
				return true;
			} else {
				log.info("User [" + userName + "] has no detach rights to document class: " + docClass.getName());
				return false;
			}
		} finally {
		}	
	}

	@Override
	public void addFileToArchive(WfFile originalFile, String targetDocumentClassName, byte[] fileContent,
			boolean saveAsNewVersion, boolean addDocumentToProcess, boolean executeArchiveActions, String processId, String activityId) throws Exception {
		
		// The new content keeps the original file's name and is stored under the administrator
		// account.
		DocumentDefinition documentDefinition = createDocumentDefinition(originalFile.getFileName(), targetDocumentClassName, fileContent, saveAsNewVersion);
										
		// The new-version path ignores the target class name and the process and archive-action
		// flags.
		if(Boolean.TRUE.equals(saveAsNewVersion)) {
			this.addFileAsNewVersion(documentDefinition, originalFile.getId());
		} else {
			// Adds the content as a separate document in the target class, then optionally
			// attaches it to the process and activity as the administrator and optionally runs the
			// class's archive actions for a new-document event.
			WfDocument document = this.documentService.addDocument(documentDefinition);	
			
			if(Boolean.TRUE.equals(addDocumentToProcess)) {
				this.documentService.attachDocumentToProcess(document, ADMINISTRATOR_DEFAULT_USERNAME, processId, activityId);
			}
			
			if(Boolean.TRUE.equals(executeArchiveActions)) {
				this.documentClassActionService.executeArchiveActions(document, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
			}
		}
		
	}

	@Override
	public boolean isDocumentPDFFormat(String fileName) {
	    // Compares only the last extension, ignoring case, so "report.PDF" gives true and
	    // "report.pdf.txt" gives false.
	    return FilenameUtils.getExtension(fileName).equalsIgnoreCase("pdf"); 
	}
	
	private DocumentDefinition createDocumentDefinition(String fileName, String targetDocumentClassName,
			byte[] fileContent, Boolean saveAsNewVersion) {
		DocumentDefinition documentDefinition = new DocumentDefinition();
		documentDefinition.setFileName(fileName);
		documentDefinition.setUserName(ADMINISTRATOR_DEFAULT_USERNAME);
		// The class is resolved only for a new document; a new version is checked into the
		// existing file, so no class is set.
		if (Boolean.FALSE.equals(saveAsNewVersion)) {
			documentDefinition.setDocumentClassId(getDocumentClassId(targetDocumentClassName));
		}
		documentDefinition.setInputStream(new ByteArrayInputStream(fileContent));
		return documentDefinition;
	}
	
	private void addFileAsNewVersion(DocumentDefinition documentDefinition, Long fileId) throws Exception {
		String currentDocState = fileService.getVersionForFile(fileId).getState();
		// A version already in edit state has its check-out cancelled first, so the
		// administrator's check-out that follows can proceed.
		if (currentDocState.equals(WfFileVersion.State.STATE_EDIT.toString())) {
			fileService.cancelCheckOut(fileId);
		}
		fileService.checkOut(fileId, ADMINISTRATOR_DEFAULT_USERNAME);
		// Checking in from the definition stores the content as the file's next version.
		fileService.checkIn(documentDefinition, fileId, "");    		
	}
	
	private Long getDocumentClassId(String documentClassName) {
		// Looks the class up by name, with an empty join list.
		return documentClassService.getDocumentClass(documentClassName,
				new String[0]).getId();
	}
}
