/*
 * Admin endpoint that asks DocumentFinder for expired documents and runs the archive actions of
 * each document's class for them. The response carries only a success flag, not the number of
 * documents processed.
 */
package com.valdador.plugin.components.controllers;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.components.controllers.base.BaseRestController;
import com.valdador.plugin.dashboard.web.support.RestResult;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/documents")
@RequiredArgsConstructor
@Slf4j
public class DocumentDeprecationController extends BaseRestController {

    private final DocumentClassActionService documentClassActionService;
    private final DocumentFinder documentFinder;

    @PutMapping("/deprecation")
    public RestResult checkDeprecation() {
        return executeSecured(() -> {
            List<WfDocument> expiredDocuments = documentFinder.findExpiredDocuments();
            // A failure on one document propagates out of forEach, so the documents after it are
            // skipped in this call and the request ends in the generic error handler.
            if (!expiredDocuments.isEmpty()) {
                // calls archive actions of class with event DOCUMENT_EXPIRED
                expiredDocuments.forEach(this::processExpiredDocument);
            }
            return new RestResult(true);
        });
    }

    private void processExpiredDocument(WfDocument document) {
        // Logging comes before the actions so the log names the document being handled if they
        // throw.
        log.info("Processing expired document [id={}, filename={}]", document.getId(), document.getFile().getFileName());
        documentClassActionService.executeArchiveActions(document, DocumentEventTypes.DOCUMENT_EXPIRED);
    }
}
