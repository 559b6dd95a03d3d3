/*
 * Declares the plugin's archive operations: storing a workflow document under a named document
 * class, and paging through document classes.
 */
package com.valdador.plugin.pluspkobpintegrator.archive.services;

import com.valdador.plugin.pluspkobpintegrator.archive.dto.DocumentClassDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;

public interface DocumentService {

    void addNewDocumentToArchive(String documentClassName, String documentName, InputStream inputStream, WorkflowContext workflowContext, String username);

    /**
     * start is a zero-based offset into the matching classes and limit is the page size.
     */
    CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit);
}
