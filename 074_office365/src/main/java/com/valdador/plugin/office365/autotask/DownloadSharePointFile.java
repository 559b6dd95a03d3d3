/*
 * Downloads a file from SharePoint, reads its metadata, and stores the file as a new document in
 * an archive document class, as a workflow automatic task. The definition method registers the
 * task's parameters and one context variable per SharePointFileMetadata entry. At run time,
 * execute validates its input and fetches the file. If a PDF conversion is refused with a 406, it
 * downloads the original instead. It then builds one metadata map, which feeds both the context
 * variables and the document indices. After that it adds the document, writes the new file id into
 * the fileId variable, and can optionally run the class's archive actions.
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
import com.valdador.pwfl.workflow.application.ApplicationContext;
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

@Slf4j
@Application
@ComponentsFormScript("dist/office365/autotask/DownloadSharePointFile/pwe_dynamic_form.js")
public class DownloadSharePointFile {

    /**
     * User name recorded on every document this task adds, whichever user the process runs for.
     */
    private static final String DEFAULT_ADMINISTRATOR_NAME = "admin";

    /**
     * Turns OffsetDateTime metadata into index text as year-month-day hour:minute:second. The
     * pattern has no zone, so the value's own local time is printed and its offset is dropped.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private SharePointService sharePointService;

    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private DocumentService documentService;

    @Autowired
    private DocumentClassActionService documentClassActionService;

    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    /**
     * The indexName and indexValue string arrays are declared separately here. Execute receives
     * them joined as a name-to-value map through its PairedParam. fileType defaults to the name of
     * ORIGINAL, and fileId is a variable that receives the stored file's id.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {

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
                .create()

                .parameter()
                    .id("attachToCurrentProcess")
                    .name("office365.autotask.DownloadSharePointFile.param.attachToCurrentProcess.name")
                    .description("office365.autotask.DownloadSharePointFile.param.attachToCurrentProcess.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                .create();

        // Context variables use the same keys that extractFileMetadata and setContextVariables
        // read, so the three must stay driven by the same SharePointFileMetadata stream.
        addContextVariables(builder);
    }

    private void addContextVariables(ApplicationDefinitionBuilder builder) {
        // One context variable is registered per metadata entry, with that entry's key, translated
        // name and type.
        SharePointFileMetadata.stream().forEach(sharePointFileMetadata -> builder.contextVariable()
                .id(sharePointFileMetadata.getKey())
                .name(sharePointFileMetadata.getTranslatedName())
                .type(sharePointFileMetadata.getType())
                .create()
        );
    }

    /**
     * Runs the whole download-and-archive flow.
     */
    public void execute(ApplicationContext applicationContext,
                        ContextVariables contextVariables,
                        @Param String fileUrl,
                        @Param String fileType,
                        @Param String documentClassName,
                        @PairedParam(key = "indexName", value = "indexValue") Map<String, String> indicesMapping,
                        @Param boolean executeDocumentClassActions,
                        @Param Variable fileId,
                        @Param boolean attachToCurrentProcess) throws AcceptanceException {
        try {
            // These checks throw IllegalArgumentException on blank input, which the catch below
            // turns into an AcceptanceException.
            Assert.isTrue(StringUtils.isNotBlank(fileUrl), "File URL is required");
            Assert.isTrue(StringUtils.isNotBlank(fileType), "File type is required");
            Assert.isTrue(StringUtils.isNotBlank(documentClassName), "Document class name is required");

            // valueOf matches the enum name exactly, so a value such as "pdf" in lower case fails
            // here before any download.
            SharePointFileType sharePointFileType = SharePointFileType.valueOf(fileType);
            SharePointFileContent sharePointFile = getSharePointFile(fileUrl, sharePointFileType);
            // Metadata is read once here. The same map then feeds setContextVariables and
            // prepareIndicesMap, so both see identical values.
            Map<String, Object> data = extractFileMetadata(sharePointFile);
            setContextVariables(contextVariables, data);
            long documentClassId = documentClassService.getDocumentClass(documentClassName).getId();
            Map<Long, Object> indices = prepareIndicesMap(data, indicesMapping, documentClassId);

            DocumentDefinition documentDefinition = new DocumentDefinition();
            documentDefinition.setDocumentClassId(documentClassId);
            documentDefinition.setIndexes(indices);
            documentDefinition.setFileName(sharePointFile.fileName());
            documentDefinition.setInputStream(sharePointFile.inputStream());
            documentDefinition.setUserName(DEFAULT_ADMINISTRATOR_NAME);
            // Without this flag, the document goes into the archive with no activity or process
            // id.
            if (attachToCurrentProcess) {
                documentDefinition.setActivityId(applicationContext.getActivityId());
                documentDefinition.setProcessId(applicationContext.getProcessId());
            }

            WfDocument wfDocument = documentService.addDocument(documentDefinition);
            // The id comes from the WfDocument returned by addDocument, so it is only set after
            // the document has been stored.
            fileId.setValue(wfDocument.getFile().getId());

            if (executeDocumentClassActions) {
                documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
            }
        } catch (Exception e) {
            // Every failure is rewrapped with its original message. This includes the assertions,
            // an unknown fileType, and a failed fallback download.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Falls back to the ORIGINAL download only when PDF was requested and the failure carries a
     * 406 somewhere in its cause chain. If that second download fails, its exception propagates.
     */
    private SharePointFileContent getSharePointFile(String fileUrl, SharePointFileType sharePointFileType) {
        try {
            return sharePointService.getFile(fileUrl, sharePointFileType);
        } catch (Exception exception) {
            if (sharePointFileType == SharePointFileType.PDF && isNotAcceptableResponse(exception)) {
                log.warn("PDF conversion returned 406 for '{}'. Retrying download as ORIGINAL.", fileUrl);
                return sharePointService.getFile(fileUrl, SharePointFileType.ORIGINAL);
            }
            // Any other failure, or a non-PDF request, is rethrown unchanged.
            throw exception;
        }
    }

    /**
     * Walks the exception and each of its causes until one message contains "406". A null message
     * counts as no match, since Strings.CS.contains is null-safe. The check is a plain substring
     * test, so a message like "code 4061" also matches.
     */
    private boolean isNotAcceptableResponse(Throwable throwable) {
        Throwable current = throwable;
        while (current != null) {
            String message = current.getMessage();
            if (Strings.CS.contains(message, "406")) {
                return true;
            }
            current = current.getCause();
        }
        return false;
    }

    /**
     * Builds the index-id-to-value map stored with the document. Each mapping entry has an index
     * name as its key. Its value is either a metadata key or a literal.
     */
    private Map<Long, Object> prepareIndicesMap(Map<String, Object> data, Map<String, String> indicesMapping, long documentClassId) {
        Map<Long, Object> indices = new HashMap<>();
        // Resolves the class's index names to ids. Collectors.toMap throws IllegalStateException
        // if two indices share a name.
        Map<String, Long> documentClassIndices = documentClassIndexFinder.findByDocumentClass(documentClassId).stream()
                .collect(Collectors.toMap(DocumentClassIndex::getName, DocumentClassIndex::getId));

        log.debug("Preparing indices for documentClassId={}. Mapping: {}. Available document class indices: {}. SharePoint metadata keys: {}",
                documentClassId, indicesMapping, documentClassIndices.keySet(), data.keySet());

        // With no mapping, the document is stored with an empty index map rather than failing.
        if (indicesMapping == null || indicesMapping.isEmpty()) {
            log.warn("Indices mapping is empty - no indices will be set");
            return indices;
        }

        indicesMapping.forEach((key, value) -> {
            // Names that the document class does not define are skipped with a warning rather than
            // failing the task.
            Long indexId = documentClassIndices.get(key);
            if (indexId == null) {
                log.warn("Document class index not found for name='{}'. Available: {}", key, documentClassIndices.keySet());
                return;
            }

            Object indexValue;
            // Example: with a mapping of "Author" to "createdBy", the value comes from the
            // metadata when the key "createdBy" is present. With a mapping of "Status" to
            // "Imported" and no such key, the text "Imported" itself is stored. A key that is
            // present with a null value yields a null index value.
            if (data.containsKey(value)) {
                indexValue = formatIfOffsetDateTime(data.get(value));
                log.debug("Mapped index name='{}' (indexId={}) from SharePoint metadata key='{}' to value='{}'", key, indexId, value, indexValue);
            } else {
                // value is a literal value, not a metadata key
                indexValue = value;
                log.debug("Mapped index name='{}' (indexId={}) using literal value='{}'", key, indexId, indexValue);
            }
            indices.put(indexId, indexValue);
        });
        
        log.debug("Prepared indices map: {}", indices);
        return indices;
    }

    /**
     * Used only for index values, which receive the formatted text.
     */
    private Object formatIfOffsetDateTime(Object value) {
        if (value instanceof OffsetDateTime) {
            return ((OffsetDateTime) value).format(formatter);
        }
        return value;
    }

    /**
     * Used only for context variables, which receive a java.util.Date for the same instant instead
     * of text.
     */
    private Object toContextVariableValue(Object value) {
        if (value instanceof OffsetDateTime offsetDateTime) {
            return Date.from(offsetDateTime.toInstant());
        }
        return value;
    }

    /**
     * A key whose value cannot be read is logged and left out of the map. setContextVariables and
     * prepareIndicesMap then treat it as absent.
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
     * A missing or null value falls back to the default value of the variable's type. A failure on
     * one variable is logged and does not stop the others or the task.
     */
    private void setContextVariables(ContextVariables contextVariables, Map<String, Object> data) {
        SharePointFileMetadata.stream().forEach(sharePointFileMetadata -> {
            try {
                Object value = toContextVariableValue(data.get(sharePointFileMetadata.getKey()));
                contextVariables.set(
                        sharePointFileMetadata.getKey(),
                        value == null ? sharePointFileMetadata.getType().defaultValue() : value
                );
            } catch (Exception e) {
                // Only the key and the message are logged. The stack trace is not passed to the
                // logger here.
                log.error("Error setting context variable value! Variable: '{}'", sharePointFileMetadata.getKey());
                log.error(e.getMessage());
            }
        });
    }

}
