/*
 * Connects the plugin to the archive: the class lookups load every class from
 * DocumentClassService, optionally filter them by name and map them to DTOs wrapped in a
 * CountedResult, while addDocument builds a DocumentDefinition from its arguments and hands it to
 * DocumentService.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnadawcaDocumentServiceImpl implements EnadawcaDocumentService {

    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private DocumentService documentService;

    @Override
    public CountedResult<DocumentClassDto> getDocumentClasses(String query) {
        // Filtering runs in memory over getAll(); containsIgnoreCase returns false for a null
        // query, giving an empty result, while an empty query matches every class with a non-null
        // name.
        List<DocumentClass> documentClasses = documentClassService.getAll().stream()
                .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .toList();
        return buildResult(documentClasses);
    }

    @Override
    public CountedResult<DocumentClassDto> getDocumentClasses() {
        return buildResult(documentClassService.getAll());
    }

    private CountedResult<DocumentClassDto> buildResult(List<DocumentClass> classes) {
        List<DocumentClassDto> result = classes.stream().map(DocumentClassDto::fromEntity).toList();
        // The count is the size of the list being returned, so it always equals the number of
        // items and no paging is applied.
        return new CountedResult<>(result.size(), result);
    }

    @Override
    public void addDocument(byte[] data, Long documentClassId, String fileName,
                            String description, String userName, String processId) {
        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setDocumentClassId(documentClassId);
        documentDefinition.setFileName(fileName);
        documentDefinition.setDescription(description);
        documentDefinition.setUserName(userName);
        documentDefinition.setProcessId(processId);
        // data must be non-null, because the ByteArrayInputStream constructor reads the array's
        // length; DocumentService reads the document content from this stream.
        documentDefinition.setInputStream(new ByteArrayInputStream(data));
        documentService.addDocument(documentDefinition);
    }
}
