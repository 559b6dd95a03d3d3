/*
 * Workflow automatic task that downloads a SharePoint file by URL, stores it as a new document in
 * an archive document class and exposes the file's metadata as context variables. execute
 * validates the inputs and fetches the file, falling back from PDF to the original format on a 406
 * response. It extracts a key-to-value metadata map and uses that one map both for the context
 * variables and for the document's index values. The new document is added under a fixed user name
 * and its file id is written into the fileId variable; archive actions for a new document run only
 * when requested. The SharePointFileMetadata entries drive the declared context variables, the
 * extracted map and the variables set at run time.
 */
package com.valdador.plugin.office365.autotask;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.office365.Categories;
import com.valdador.plugin.office365.enums.SharePointFileMetadata;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointFileContent;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointFileType;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@ComponentsFormScript("dist/office365/autotask/DownloadSharePointFile/pwe_dynamic_form.js")
@Slf4j
public class DownloadSharePointFile {

    /**
     * Every document created by this task is added under this user name, whatever user runs the
     * workflow.
     */
    private static final String DEFAULT_ADMINISTRATOR_NAME = "admin";

    /**
     * Used only by formatIfOffsetDateTime for index values; the pattern has no zone or offset
     * part.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Fetches the file content by URL and requested file type.
     */
    @Autowired
    private SharePointService sharePointService;

    /**
     * Resolves documentClassName to the class whose id the new document receives.
     */
    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private DocumentService documentService;

    /**
     * Runs the class's archive actions, but only when executeDocumentClassActions is true.
     */
    @Autowired
    private DocumentClassActionService documentClassActionService;

    /**
     * Supplies the class's index definitions, so that index names from the mapping can be turned
     * into ids.
     */
    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // fileType defaults to ORIGINAL. indexName and indexValue are read together as name/value
        // pairs by the @PairedParam map in execute. fileId is a VARIABLE so that execute can write
        // the new file id back into it.
        builder
            .id("office365.autotask.DownloadSharePointFile")
            .name("office365.autotask.DownloadSharePointFile.name")
            .description("office365.autotask.DownloadSharePointFile.desc")
            .category(Categories.PLUS_OFFICE365_INTEGRATOR)
            .icon(DivanteIcon.CPU)
            .parameter()
                .id("fileUrl")
                .name("office365.autotask.DownloadSharePointFile.param.fileUrl.name")
                .description("office365.autotask.DownloadSharePointFile.param.fileUrl.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("fileType")
                .name("office365.autotask.DownloadSharePointFile.param.fileType.name")
                .description("office365.autotask.DownloadSharePointFile.param.fileType.desc")
                .type(Types.STRING)
                .defaultValue(SharePointFileType.ORIGINAL.name())
                .create()
            .parameter()
                .id("documentClassName")
                .name("office365.autotask.DownloadSharePointFile.param.documentClassName.name")
                .description("office365.autotask.DownloadSharePointFile.param.documentClassName.desc")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("executeDocumentClassActions")
                .name("office365.autotask.DownloadSharePointFile.param.executeDocumentClassActions.name")
                .description("office365.autotask.DownloadSharePointFile.param.executeDocumentClassActions.desc")
                .type(Types.BOOLEAN)
                .create()
            .parameter()
                .id("fileId")
                .name("office365.autotask.DownloadSharePointFile.param.fileId.name")
                .description("office365.autotask.DownloadSharePointFile.param.fileId.desc")
                .type(Types.VARIABLE)
                .create()
            .parameter()
                .id("indexName")
                .name("office365.autotask.DownloadSharePointFile.param.indexName.name")
                .type(Types.STRING_ARRAY)
                .create()
            .parameter()
                .id("indexValue")
                .name("office365.autotask.DownloadSharePointFile.param.indexValue.name")
                .type(Types.STRING_ARRAY)
                .create();
        // Context variables are declared from the metadata enum, so each extracted metadata key
        // has a matching variable.
        addContextVariables(builder);
    }

    private void addContextVariables(ApplicationDefinitionBuilder builder) {
        // Each entry's key, translated name and type become the variable's id, name and type.
        // setContextVariables writes to the same keys, so both methods depend on the same enum.
        SharePointFileMetadata.stream().forEach(sharePointFileMetadata ->
                builder.contextVariable()
                        .id(sharePointFileMetadata.getKey())
                        .name(sharePointFileMetadata.getTranslatedName())
                        .type(sharePointFileMetadata.getType())
                        .create());
    }

    public void execute(ContextVariables contextVariables,
                        @Param String fileUrl,
                        @Param String fileType,
                        @Param String documentClassName,
                        @PairedParam(key = "indexName", value = "indexValue") Map<String, String> indicesMapping,
                        @Param boolean executeDocumentClassActions,
                        @Param Variable fileId) throws AcceptanceException {
        try {
            // Assert.isTrue throws IllegalArgumentException with the given text, and the catch
            // below passes that text on as the AcceptanceException message.
            Assert.isTrue(StringUtils.isNotBlank(fileUrl), "File URL is required");
            Assert.isTrue(StringUtils.isNotBlank(fileType), "File type is required");
            Assert.isTrue(StringUtils.isNotBlank(documentClassName), "Document class name is required");

            // Requires an exact enum constant name, case included; anything else throws
            // IllegalArgumentException.
            final SharePointFileType sharePointFileType = SharePointFileType.valueOf(fileType);
            final SharePointFileContent sharePointFile = getSharePointFile(fileUrl, sharePointFileType);
            // One metadata map feeds both the context variables and the index mapping, so an index
            // value can reference any extracted metadata key.
            final Map<String, Object> data = extractFileMetadata(sharePointFile);
            setContextVariables(contextVariables, data);
            final long documentClassId = documentClassService.getDocumentClass(documentClassName).getId();
            // The definition takes indices keyed by index id, so the names from the mapping are
            // resolved against this class's indices.
            final Map<Long, Object> indices = prepareIndicesMap(data, indicesMapping, documentClassId);

            DocumentDefinition documentDefinition = new DocumentDefinition();
            documentDefinition.setDocumentClassId(documentClassId);
            documentDefinition.setIndexes(indices);
            documentDefinition.setFileName(sharePointFile.fileName());
            documentDefinition.setInputStream(sharePointFile.inputStream());
            documentDefinition.setUserName(DEFAULT_ADMINISTRATOR_NAME);

            WfDocument wfDocument = documentService.addDocument(documentDefinition);
            // The variable receives the id of the stored file object, not of the document itself.
            fileId.setValue(wfDocument.getFile().getId());

            // Actions run only after the document is stored, so if they fail, the catch still
            // reports an error even though the document has already been added.
            if (executeDocumentClassActions) {
                documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
            }
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Only a PDF request whose failure mentions 406 is retried, and only once, as ORIGINAL. In
     * that case the stored file is in the original format rather than a PDF. Every other failure,
     * and any failure of the retry, propagates to execute.
     */
    private SharePointFileContent getSharePointFile(String fileUrl, SharePointFileType sharePointFileType) {
        try {
            return sharePointService.getFile(fileUrl, sharePointFileType);
        } catch (Exception exception) {
            if (sharePointFileType == SharePointFileType.PDF && isNotAcceptableResponse(exception)) {
                log.warn("PDF conversion returned 406 for '{}'. Retrying download as ORIGINAL.", fileUrl);
                return sharePointService.getFile(fileUrl, SharePointFileType.ORIGINAL);
            }
            throw exception;
        }
    }

    // Walks the cause chain looking for an HTTP 406 status in any message.
    private boolean isNotAcceptableResponse(Throwable throwable) {
        Throwable currentThrowable = throwable;
        // Starts at the exception itself and follows getCause until null, so a 406 wrapped several
        // levels deep is still found.
        while (currentThrowable != null) {
            String message = currentThrowable.getMessage();
            // Strings.CS.contains is case-sensitive and returns false for a null message, so
            // causes without text are skipped. Any message containing the characters 406 counts as
            // a match.
            if (Strings.CS.contains(message, "406")) {
                return true;
            }
            currentThrowable = currentThrowable.getCause();
        }
        return false;
    }

    /**
     * Builds index-id to value pairs from the name/value mapping. Each mapping value is first
     * tried as a metadata key; if the map has no such key, the value itself is used as literal
     * text. For example, a value naming a key that holds an OffsetDateTime yields the formatted
     * time string, while a value that is not a key is stored as written.
     */
    private Map<Long, Object> prepareIndicesMap(Map<String, Object> data, Map<String, String> indicesMapping, long documentClassId) {
        Map<Long, Object> indices = new HashMap<>();
        // Collectors.toMap throws IllegalStateException if two indices of the class share a name,
        // and execute then wraps that exception.
        Map<String, Long> documentClassIndices = documentClassIndexFinder.findByDocumentClass(documentClassId)
                .stream()
                .collect(Collectors.toMap(DocumentClassIndex::getName, DocumentClassIndex::getId));

        log.debug("Preparing indices for documentClassId={}. Mapping: {}. Available document class indices: {}. SharePoint metadata keys: {}",
                documentClassId, indicesMapping, documentClassIndices.keySet(), data.keySet());

        // A null or empty mapping leaves the map empty, so the document is added without index
        // values.
        if (indicesMapping != null && !indicesMapping.isEmpty()) {
            indicesMapping.forEach((key, value) -> {
                Long indexId = documentClassIndices.get(key);
                // Names that are not defined on this class are skipped with a warning rather than
                // failing the task.
                if (indexId == null) {
                    log.warn("Document class index not found for name='{}'. Available: {}", key, documentClassIndices.keySet());
                    return;
                }
                Object indexValue;
                // Uses containsKey rather than a null check, so a key present with a null value
                // maps to null instead of falling back to literal text. A key whose extraction
                // failed is absent from the map and does fall back.
                if (data.containsKey(value)) {
                    Object rawValue = data.get(value);
                    indexValue = formatIfOffsetDateTime(rawValue);
                    log.debug("Mapped index name='{}' (indexId={}) from SharePoint metadata key='{}' to value='{}'",
                            key, indexId, value, indexValue);
                } else {
                    indexValue = value;
                    log.debug("Mapped index name='{}' (indexId={}) using literal value='{}'",
                            key, indexId, indexValue);
                }
                indices.put(indexId, indexValue);
            });
            log.debug("Prepared indices map: {}", indices);
        } else {
            log.warn("Indices mapping is empty - no indices will be set");
        }
        return indices;
    }

    /**
     * Index values receive text: the time is formatted in its own offset's local date and time,
     * with the offset itself left out. All other values pass through unchanged.
     */
    private Object formatIfOffsetDateTime(Object value) {
        if (value instanceof OffsetDateTime) {
            return ((OffsetDateTime) value).format(formatter);
        }
        return value;
    }

    /**
     * Context variables receive a java.util.Date for the same instant instead of text. Other
     * values, including null, pass through unchanged.
     */
    private Object toContextVariableValue(Object value) {
        if (value instanceof OffsetDateTime) {
            return Date.from(((OffsetDateTime) value).toInstant());
        }
        return value;
    }

    /**
     * Each metadata entry is read independently. An entry whose read throws is logged and left out
     * of the map, so the map may hold fewer keys than the enum has entries.
     */
    private Map<String, Object> extractFileMetadata(SharePointFileContent sharePointFile) {
        Map<String, Object> data = new HashMap<>();
        SharePointFileMetadata.stream().forEach(sharePointFileMetadata -> {
            try {
                data.put(sharePointFileMetadata.getKey(), sharePointFileMetadata.getValue(sharePointFile));
            } catch (Exception e) {
                log.warn("Problem reading key! Key: {}", sharePointFileMetadata.getKey(), e);
            }
        });
        return data;
    }

    /**
     * Sets a variable for every metadata key. When the map has no value or holds null, it falls
     * back to the default value of the entry's type.
     */
    private void setContextVariables(ContextVariables contextVariables, Map<String, Object> data) {
        SharePointFileMetadata.stream().forEach(sharePointFileMetadata -> {
            try {
                Object value = toContextVariableValue(data.get(sharePointFileMetadata.getKey()));
                contextVariables.set(sharePointFileMetadata.getKey(),
                        value == null ? sharePointFileMetadata.getType().defaultValue() : value);
            } catch (Exception e) {
                // A failure for one variable is logged and the loop moves on, so this step never
                // makes execute fail.
                log.error("Error setting context variable value! Variable: '{}'", sharePointFileMetadata.getKey());
                log.error(e.getMessage());
            }
        });
    }
}
