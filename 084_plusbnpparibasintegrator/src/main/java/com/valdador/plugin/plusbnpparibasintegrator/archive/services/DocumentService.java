/*
 * Declares the plugin's archive operations: storing a document stream under a named document class
 * for the current workflow step, and listing matching document classes one page at a time with a
 * total count.
 */
package com.valdador.plugin.plusbnpparibasintegrator.archive.services;

import com.valdador.plugin.plusbnpparibasintegrator.archive.dto.DocumentClassDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.WorkflowContext;

import java.io.InputStream;

public interface DocumentService {

	void addNewDocumentToArchive(String documentClassName, String documentName, InputStream inputStream,
								 WorkflowContext workflowContext, String username);

	CountedResult<DocumentClassDto> getDocumentClasses(final String query, final Integer start, final Integer limit);
}
