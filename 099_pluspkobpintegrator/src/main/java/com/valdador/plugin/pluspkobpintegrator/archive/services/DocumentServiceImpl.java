/*
 * Builds the archive operations on the platform's archive services. Storing a document resolves
 * its class by name, fills a DocumentDefinition from the workflow context and passes it to the
 * platform DocumentService. Listing classes loads every class, then filters, sorts and pages in
 * memory before converting the page to DTOs.
 */
package com.valdador.plugin.pluspkobpintegrator.archive.services;

import com.valdador.plugin.pluspkobpintegrator.archive.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class DocumentServiceImpl implements DocumentService {

    /**
     * Fully qualified because the interface implemented here has the same simple name.
     */
    @Autowired
    private com.valdador.pwfl.archive.DocumentService documentService;

    @Autowired
    private DocumentClassService documentClassService;

    @Override
    public void addNewDocumentToArchive(String documentClassName, String documentName, InputStream inputStream, WorkflowContext workflowContext, String username) {
        DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
        // Assert.notNull throws IllegalArgumentException for an unknown class name, so nothing is
        // stored.
        Assert.notNull(documentClass, "Document Class: '" + documentClassName + "' doesn't exist");

        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setDocumentClassId(documentClass.getId());
        documentDefinition.setProcessId(workflowContext.getProcessId());
        documentDefinition.setInputStream(inputStream);
        documentDefinition.setUserName(username);
        documentDefinition.setFileName(documentName);
        documentDefinition.setActivityId(workflowContext.getActivityId());

        documentService.addDocument(documentDefinition);
    }

    @Override
    public CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit) {
        // Case-insensitive substring match: an empty query keeps every class, while a null query
        // keeps none because containsIgnoreCase returns false for null.
        List<DocumentClass> documentClasses = documentClassService.getAll().stream()
                .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .sorted(Comparator.comparing(DocumentClass::getName))
                .toList();

        CountedResult<DocumentClass> result = new CountedResult<>();
        // With 5 matches, start 3 and limit 10 the page is subList(3, 5), two entries; start equal
        // to the size gives an empty sublist, and a start past the end takes the empty branch.
        if (documentClasses.size() >= start) {
            result.setData(documentClasses.subList(start, Integer.min(start + limit, documentClasses.size())));
        } else {
            result.setData(Collections.emptyList());
        }
        // The total counts all matches, not just the page, so a client can work out how many pages
        // remain.
        result.setTotal(documentClasses.size());

        return convertDocClassToDto(result);
    }

    private CountedResult<DocumentClassDto> convertDocClassToDto(CountedResult<DocumentClass> documentClasses) {
        List<DocumentClassDto> data = documentClasses.getData().stream()
                .map(DocumentClassDto::fromEntity)
                .collect(Collectors.toList());
        return new CountedResult<>(documentClasses.getTotal(), data);
    }
}
