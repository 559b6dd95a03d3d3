/*
 * Flattens the form fields of PDF documents of one document class attached to the current workflow
 * process, and saves each result as a new version of its document. execute gets the documents
 * through DocUtils and, in SELECTED mode, narrows them to the requested ids. It then flattens
 * every PDF in memory with PDFBox. New versions are written only after every document has been
 * flattened, so an exception during flattening leaves no new version stored. Files without a pdf
 * extension, and PDFs with no form fields, are skipped.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.autotask.enums.DocumentSelectionMode;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.docutils.DocUtils;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Strings;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("scripts/dynamic-form-pwe/disable-pdf-editability-app-form.js")
public class DisablePdfEditability {

    private static final Logger log = LoggerFactory.getLogger(DisablePdfEditability.class);

    private static final String ID = "tools.application.disablePdfEditability";

    @Autowired
    private DocUtils docUtils;
    @Autowired
    private FileService fileService;

    /**
     * Registers three parameters. selectionMode defaults to ALL. documentIds is declared optional
     * because it is only checked in SELECTED mode, inside filterByDocumentIds.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .category(Categories.TOOLS)
                .icon(DivanteIcon.PDF)
                .parameter()
                    .id("docClassName")
                    .name(ID.concat(".param.docClassName.name"))
                    .description(ID.concat(".param.docClassName.desc"))
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("selectionMode")
                    .name(ID.concat(".param.selectionMode.name"))
                    .description(ID.concat(".param.selectionMode.desc"))
                    .type(Types.STRING)
                    .defaultValue(DocumentSelectionMode.ALL.getValue())
                .create()
                .parameter()
                    .id("documentIds")
                    .name(ID.concat(".param.documentIds.name"))
                    .description(ID.concat(".param.documentIds.desc"))
                    .type(Types.INTEGER_ARRAY)
                    .optional()
                .create()
        ;
    }

    public void execute(@Param String docClassName,
                        @Param String selectionMode,
                        @Param Long[] documentIds,
                        ApplicationContext appContext) throws Exception {
        List<WfDocument> documents = docUtils.getDocumentsFromProcessAndClass(docClassName, appContext);
        DocumentSelectionMode documentSelectionMode = DocumentSelectionMode.fromValue(selectionMode);

        // In ALL mode documentIds is ignored and every document of the class is processed.
        if (documentSelectionMode == DocumentSelectionMode.SELECTED) {
            documents = filterByDocumentIds(documents, documentIds, docClassName);
        }

        // Results are collected first and written in a second loop, so no version is added until
        // every PDF has been flattened. The LinkedHashMap keeps the documents in their original
        // order.
        Map<WfDocument, InputStream> flattenedDocuments = new LinkedHashMap<>();

        for (WfDocument document : documents) {
            WfFile file = document.getFile();

            if (!isPdf(file)) {
                log.info("Skipping non-PDF file, fileName={}", file.getFileName());
                continue;
            }

            InputStream flattenedStream = flattenPdf(file);
            if (flattenedStream != null) {
                flattenedDocuments.put(document, flattenedStream);
            }
        }

        for (Map.Entry<WfDocument, InputStream> flattenedDocument : flattenedDocuments.entrySet()) {
            docUtils.addDocumentAsNewVersion(flattenedDocument.getKey(), flattenedDocument.getValue(), appContext);
        }
    }

    /**
     * Returns documents in the order they were requested. Null ids are dropped and duplicates
     * collapse through the LinkedHashSet: [5, null, 5, 3] gives documents 5 then 3. Any id that is
     * not among the process documents throws. An array made only of nulls passes the emptiness
     * check and yields an empty list, so nothing is processed.
     */
    private List<WfDocument> filterByDocumentIds(List<WfDocument> documentsFromProcess, Long[] documentIds, String docClassName) {
        if (ArrayUtils.isEmpty(documentIds)) {
            throw new IllegalArgumentException(
                    "Parameter documentIds must contain at least one identifier when selectionMode is SELECTED."
            );
        }

        LinkedHashSet<Long> requestedDocumentIds = Arrays.stream(documentIds)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        // Collectors.toMap throws IllegalStateException if two documents returned for the process
        // share an id.
        Map<Long, WfDocument> documentsById = documentsFromProcess.stream()
                .collect(Collectors.toMap(WfDocument::getId, document -> document));

        List<WfDocument> resolvedDocuments = new ArrayList<>();
        for (Long documentId : requestedDocumentIds) {
            WfDocument document = documentsById.get(documentId);
            if (document == null) {
                throw new IllegalArgumentException(
                        String.format(
                                "Document with id '%s' and document class '%s' is not attached to the current process.",
                                documentId,
                                docClassName
                        )
                );
            }
            resolvedDocuments.add(document);
        }

        return resolvedDocuments;
    }

    /**
     * Checks the file name only, case-insensitively, so "form.PDF" matches. A name with no
     * extension gives an empty string and is skipped. The file content is not inspected.
     */
    private boolean isPdf(WfFile file) {
        return Strings.CI.equals(FilenameUtils.getExtension(file.getFileName()), "pdf");
    }

    /**
     * Loads the whole file into memory. Returns a stream over the flattened bytes, or null when
     * there are no form fields to flatten.
     */
    private InputStream flattenPdf(WfFile file) throws Exception {
        try (
                InputStream inputStream = fileService.getFileInputStream(file.getId());
                RandomAccessReadBuffer randomAccessRead = new RandomAccessReadBuffer(inputStream);
                PDDocument pdfDocument = Loader.loadPDF(randomAccessRead);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream()
        ) {
            PDDocumentCatalog catalog = pdfDocument.getDocumentCatalog();
            PDAcroForm acroForm = catalog.getAcroForm();

            // The null return tells execute to leave this document without a new version.
            if (acroForm == null || acroForm.getFields().isEmpty()) {
                log.info("Skipping PDF without editable form fields, fileName={}", file.getFileName());
                return null;
            }

            // Regenerates the field appearance streams so that filled-in values stay visible once
            // flattened. If this fails, the error is logged and flattening goes on with the
            // existing appearances.
            try {
                acroForm.refreshAppearances();
            } catch (IOException e) {
                log.info("Could not refresh appearances, fileName={}", file.getFileName(), e);
            }

            acroForm.flatten();

            pdfDocument.save(outputStream);
            // The bytes are copied out before try-with-resources closes the document and the
            // output stream, so the returned stream stays readable.
            return new ByteArrayInputStream(outputStream.toByteArray());
        }
    }

}
