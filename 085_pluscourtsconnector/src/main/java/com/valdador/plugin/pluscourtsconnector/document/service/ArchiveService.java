package com.valdador.plugin.pluscourtsconnector.document.service;

import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stores a fetched court document in the archive, as a new document of the class or as a new
 * version of the document it replaces.
 */
@Service
public class ArchiveService {

    @Autowired
    private DocumentService documentService;

    public AddDocumentResultMeta addToArchive(byte[] content, Map<Long, Object> indices, Long documentClassId, String fileName,
                                              String userName, boolean saveAsNewVersion) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClassId);
        definition.setFileName(fileName);
        definition.setUserName(userName);
        definition.setIndexes(indices);
        definition.setInputStream(new ByteArrayInputStream(content));
        definition.setSaveAsNewVersion(saveAsNewVersion);
        return documentService.addDocumentWithMetaResult(definition);
    }
}
