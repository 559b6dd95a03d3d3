/*
 * Connects the workflow archive services for the plugin. It collects the files behind a process's
 * documents, either all of them or filtered by document class, and resolves files from archive
 * ids. It can also write one index value onto the documents of given files and store a file from
 * disk as a new version of an archived file. DocumentFinder turns processes and file ids into
 * documents, FileService handles files, versions and check-out/check-in, and DocumentService
 * persists index changes.
 */
package com.valdador.plugin.plusautenti.document.service;

import com.valdador.plugin.plusautenti.exception.AutentiException;
import com.valdador.plugin.plusautenti.exception.message.ErrorMessage;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.workflow.activity.Activity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutentiDocumentService {

    private static final Logger log = LoggerFactory.getLogger(AutentiDocumentService.class);

    @Autowired
    private DocumentFinder documentFinder;
    @Autowired
    private DocumentService documentService;
    @Autowired
    private FileService fileService;

    /**
     * Maps every document of the process to its file, with no class filtering.
     */
    public List<WfFile> getLatestProcessFiles(String processId) {
        return documentFinder.getDocumentsFromProcess(processId, new String[] {}).stream()
                .map(WfDocument::getFile)
                .collect(Collectors.toList());
    }

    /**
     * Keeps the order of the given ids. The first id with no file aborts with
     * FILE_NOT_EXIST_IN_ARCHIVE, so no partial list is returned.
     */
    public List<WfFile> getFilesByFileIds(long[] filesIds) throws AutentiException {
        List<WfFile> files = new LinkedList<>();
        for (long fileId : filesIds) {
            WfFile doc = fileService.getFile(fileId, new String[] {});
            if (doc == null) {
                throw new AutentiException(ErrorMessage.FILE_NOT_EXIST_IN_ARCHIVE,
                        "No file with id: " + fileId);
            } else {
                files.add(doc);
            }
        }
        return files;
    }

    public List<WfFile> readFilesFromProcess(String processId, String[] documentClassNames) {

        // An empty class array means no filter, and every file of the process is returned.
        if (documentClassNames.length == 0) {
            return getLatestProcessFiles(processId);
        }

        // Duplicates are dropped so each class is queried once; for example, {"A","A","B"} queries
        // A and B. Because a HashSet is used, the order of classes in the result need not follow
        // the input.
        Set<String> distinctDocumentClasses = new HashSet<>(Arrays.asList(documentClassNames));
        return distinctDocumentClasses.stream()
                .flatMap(documentClass -> {
                    // The document class is requested alongside each document; setDocumentIdx
                    // reads it through file.getDocumentClass().
                    List<WfDocument> documents = documentFinder.getDocumentsFromProcessAndClass(processId,
                            documentClass, new String[] { "documentClass" });
                    return documents.stream().map(WfDocument::getFile);
                })
                .collect(Collectors.toList());
    }

    public void setDocumentIdx(List<WfFile> files, String indexName, String value) {
        // A blank or null index name leaves all documents untouched.
        if (StringUtils.isBlank(indexName)) {
            return;
        }
        files.forEach(file -> {
            // Each file's document is looked up by file id and document class id, then updated and
            // saved on its own.
            WfDocument doc = documentFinder.findByFileId(file.getId(), file.getDocumentClass().getId());
            doc.setIndexValue(indexName, value);
            documentService.updateDocument(doc);
        });
    }

    public void addDocumentAsNewVersion(DocumentDefinition docDefinition, Long originalFileId, String user) throws Exception {
        // A version already in edit state has its check-out cancelled before this user checks the
        // file out again.
        if (fileService.getVersionForFile(originalFileId).getState().equals(WfFileVersion.State.STATE_EDIT.toString())) {
            fileService.cancelCheckOut(originalFileId);
        }
        fileService.checkOut(originalFileId, user);
        fileService.checkIn(docDefinition, originalFileId, "");
    }

    public DocumentDefinition buildDocumentDefinition(Activity activity, Path path, Long classId,  String user) throws IOException {

        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setActivityId(activity.getActivityId());
        documentDefinition.setProcessId(activity.getProcessId());
        documentDefinition.setFileName(path.getFileName().toString());
        documentDefinition.setUserName(user);
        documentDefinition.setDocumentClassId(classId);

        // The whole file is read into memory first. Closing a ByteArrayInputStream has no effect,
        // so the stream stored in the definition stays readable after this block.
        try (InputStream targetStream = new ByteArrayInputStream(Files.readAllBytes(path))) {
            documentDefinition.setInputStream(targetStream);
        }

        return documentDefinition;
    }

}
