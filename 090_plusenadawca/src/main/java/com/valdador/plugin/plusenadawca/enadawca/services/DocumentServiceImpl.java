/*
 * Reads every document class from the archive service, optionally keeps those whose name contains
 * a query, and converts each to a DTO. Both public methods pass their list to one helper, which
 * does the mapping and adds the count.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentServiceImpl implements DocumentService {
    @Autowired
    private DocumentClassService documentClassService;

    @Override
    public CountedResult<DocumentClassDto> getDocumentClasses(String query) {
        // Filtering is done in memory over the full list. A null query or a null name never
        // matches, while an empty query keeps every class that has a non-null name.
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
        List<DocumentClassDto> result = classes.stream()
                .map(DocumentClassDto::fromEntity)
                .toList();

        // The count is just the list size, so every match is returned with no paging.
        return new CountedResult<>(result.size(), result);
    }
}
