/*
 * Adapts the platform archive services to the plugin and performs every write under one fixed
 * administrator account. Both new documents and new file versions are built by
 * createDocumentDefinition, which turns the class name into an id and wraps the bytes in a stream.
 * A new version also needs the file checked out and then checked in. The other methods hand their
 * arguments straight to the injected services or reshape what those services return.
 */
package com.valdador.plugin.pluswebscan.archive.service;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ArchiveServiceImpl implements ArchiveService {

    /**
     * Archive writes are recorded under this account, never the caller's. It is used for checkout,
     * for the user on every definition and for process attachment.
     */
    private static final String ADMINISTRATOR_DEFAULT_USERNAME = "admin";

    @Autowired
    private FileService fileService;
    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private DocumentClassActionService documentClassActionService;

    @Override
    public List<Map<String, Object>> getDocumentClasses() {
        // Each document class becomes a new map holding only the keys id and name. The order from
        // getAll is kept, and if there are no classes the result is an empty list.
        return documentClassService.getAll()
                .stream()
                .map(documentClass -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", documentClass.getId());
                    map.put("name", documentClass.getName());
                    return map;
                })
                .collect(Collectors.toList());
    }

    @Override
    public WfDocument getDocument(Long fileId) {
        return documentService.getDocument(fileId);
    }

    @Override
    public void executeClassActions(WfDocument wfDocument) {
        // Always fires the actions registered for the new-document-in-archive event, whatever the
        // document's real history.
        documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
    }

    @Override
    public Long addNewDocumentVersion(long fileId, String documentClassName, String filename, String description, byte[] bytes)
            throws Exception {
        // The definition is built before the file is touched, so an unknown class name fails here
        // and leaves the file's checkout state unchanged.
        DocumentDefinition documentDefinition = createDocumentDefinition(documentClassName, filename, description, true, bytes);
        String currentDocState = fileService.getVersionForFile(fileId).getState();
        // A file still checked out for editing is released before checking it out again
        if (currentDocState.equals(WfFileVersion.State.STATE_EDIT.toString())) {
            fileService.cancelCheckOut(fileId);
        }
        // Checking out and then checking in a definition flagged saveAsNewVersion stores the bytes
        // as another version of fileId. The Long that is returned comes straight from checkIn.
        fileService.checkOut(fileId, ADMINISTRATOR_DEFAULT_USERNAME);
        return fileService.checkIn(documentDefinition, fileId, StringUtils.EMPTY);
    }

    @Override
    public void attachDocumentToProcess(long documentId, long documentClassId, String processId, String activityId) {
        documentService.attachDocumentToProcess(documentId, documentClassId, ADMINISTRATOR_DEFAULT_USERNAME, processId, activityId);
    }

    @Override
    public WfDocument addNewDocument(String documentClassName, String filename, String description, byte[] bytes) {
        final DocumentDefinition documentDefinition = createDocumentDefinition(documentClassName, filename, description, false, bytes);
        return documentService.addDocument(documentDefinition);
    }

    private long getDocumentClassId(String documentClassName) {
        // Throws a NullPointerException whose message names the class when the class it finds has
        // no id. The Long id is unboxed to long.
        return Objects.requireNonNull(documentClassService.getDocumentClass(documentClassName).getId(), "Document class does not exist: " + documentClassName);
    }

    /**
     * Shared by addNewDocument, which passes saveAsNewVersion false, and addNewDocumentVersion,
     * which passes true. The stream reads directly from the caller's array, so changing that array
     * before the definition is consumed changes what gets stored.
     */
    private DocumentDefinition createDocumentDefinition(String documentClassName, String filename, String description, boolean saveAsNewVersion, byte[] bytes) {
        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setDocumentClassId(getDocumentClassId(documentClassName));
        documentDefinition.setFileName(filename);
        documentDefinition.setUserName(ADMINISTRATOR_DEFAULT_USERNAME);
        documentDefinition.setInputStream(new ByteArrayInputStream(bytes));
        documentDefinition.setSaveAsNewVersion(saveAsNewVersion);

        // A null or blank description is never set, so the definition keeps its own default.
        if (StringUtils.isNotBlank(description)) {
            documentDefinition.setDescription(description);
        }

        return documentDefinition;
    }
}
