package com.valdador.plugin.plusksef.document.service;

import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Adds documents fetched from KSeF to the archive.
 */
@Service
public class ArchiveDocumentService {

    private static final String USER_LOGIN = "admin";

    @Autowired
    private DocumentService documentService;

    /**
     * Adds a new document of the class with the file and the index values (by index id), as the
     * admin user; with saveAsNewVersion a file of the same name becomes a new version.
     */
    public WfDocument addNewDocumentToArchive(Long documentClassId, String fileName, byte[] content, Map<Long, Object> indexes,
            boolean saveAsNewVersion) {
        Assert.notNull(documentClassId, "No document class is configured for the import");
        DocumentDefinition documentDefinition = new DocumentDefinition(saveAsNewVersion);
        documentDefinition.setDocumentClassId(documentClassId);
        documentDefinition.setFileName(fileName);
        documentDefinition.setInputStream(new ByteArrayInputStream(content));
        documentDefinition.setIndexes(indexes);
        documentDefinition.setUserName(USER_LOGIN);
        return documentService.addDocument(documentDefinition);
    }
}
