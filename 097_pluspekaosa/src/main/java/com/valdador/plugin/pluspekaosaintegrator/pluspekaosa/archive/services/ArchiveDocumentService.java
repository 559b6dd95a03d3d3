/*
 * Contract for the plugin's archive access: storing a new document from a running workflow under a
 * named document class, and listing document classes one page at a time with a total.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.services;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.dto.DocumentClassDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;

public interface ArchiveDocumentService {

    void addNewDocumentToArchive(String documentClassName, String documentName, InputStream inputStream, WorkflowContext workflowContext);

    CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit);
}
