/*
 * Implements the archive contract on top of the platform's document and document class services.
 * Storing a document resolves the class by name, fills a document definition from the workflow
 * context and hands it to the document service. Listing loads every class, filters and sorts them
 * in memory, cuts out one page and converts it to DTOs, while the total still counts every match.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.services;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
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
public class ArchiveDocumentServiceImpl implements ArchiveDocumentService {

    /**
     * Every stored document is recorded under this fixed login, not under the user of the
     * workflow.
     */
    private static final String USER_LOGIN = "admin";

    @Autowired
    private DocumentService documentService;

    @Autowired
    private DocumentClassService documentClassService;

    @Override
    public void addNewDocumentToArchive(String documentClassName, String documentName, InputStream inputStream, WorkflowContext workflowContext) {
        DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
        // Fails with IllegalArgumentException before any definition is built when no class has
        // that name.
        Assert.notNull(documentClass, "Document Class: '" + documentClassName + "' doesn't exist");

        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setDocumentClassId(documentClass.getId());
        documentDefinition.setProcessId(workflowContext.getProcessId());
        // The stream is passed on as it is; this method neither reads nor closes it.
        documentDefinition.setInputStream(inputStream);
        documentDefinition.setUserName(USER_LOGIN);
        documentDefinition.setFileName(documentName);
        documentDefinition.setActivityId(workflowContext.getActivityId());

        documentService.addDocument(documentDefinition);
    }

    @Override
    public CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit) {
        // containsIgnoreCase is false for a null name, so classes without a name are dropped here
        // and never reach the name comparator.
        List<DocumentClass> documentClasses = documentClassService.getAll().stream()
                .filter(documentClass -> StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .sorted(Comparator.comparing(DocumentClass::getName))
                .collect(Collectors.toList());

        CountedResult<DocumentClass> result = new CountedResult<>();

        // Example: with 25 matches, start 20 and limit 10 give subList(20, 25), which is five
        // items; start 25 gives an empty sublist, and start 30 takes the else branch.
        if (documentClasses.size() >= start) {
            result.setData(documentClasses.subList(start, Integer.min(start + limit, documentClasses.size())));
        } else {
            result.setData(Collections.emptyList());
        }

        // The total counts all matches, not just the page, so a caller can work out how many pages
        // exist.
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
