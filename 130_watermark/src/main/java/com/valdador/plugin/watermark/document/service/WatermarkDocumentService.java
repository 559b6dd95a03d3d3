/*
 * Declares the archive operations the watermark plugin needs: storing new content as a new version
 * of a document, listing documents of the current process activity, optionally narrowed to one
 * class, and searching document classes for paged selection.
 */
package com.valdador.plugin.watermark.document.service;

import com.valdador.plugin.watermark.document.dto.DocumentClassDto;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.application.ApplicationContext;

import java.io.InputStream;
import java.util.List;

public interface WatermarkDocumentService {

    void addDocumentAsNewVersion(WfDocument document, InputStream pdfStream, ApplicationContext context) throws Exception;

    List<WfDocument> getDocumentsFromProcessAndClass(String docClassName, ApplicationContext context);

    List<WfDocument> getDocumentsFromProcess(ApplicationContext context);

    CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit);
}
