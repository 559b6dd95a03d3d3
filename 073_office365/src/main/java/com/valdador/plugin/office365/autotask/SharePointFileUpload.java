/*
 * Workflow auto task that uploads archive files to a SharePoint directory and writes per-file
 * results back into process variables. execute first builds the list of file ids through
 * getFileIds, either straight from the fileId array or by resolving each documentId in the named
 * document class to its attached file. That list, the directory URL and an optional sensitivity
 * label go to SharePointService in one call, whose result holds successful uploads and failures
 * separately. Each side is then unpacked into parallel arrays and stored only in the output
 * variables the process supplied.
 */
package com.valdador.plugin.office365.autotask;

import com.valdador.plugin.office365.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointFile;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointService;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointUploadFailure;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointUploadResult;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/office365/autotask/SharePointFileUpload/pwe_dynamic_form.js")
@Slf4j
public class SharePointFileUpload {

    /**
     * Used by getFileIds to load each document by its id within the resolved document class.
     */
    @Autowired
    private DocumentService documentService;

    /**
     * Resolves documentClassName to the class whose id documentService.getDocument needs.
     */
    @Autowired
    private DocumentClassService documentClassService;

    /**
     * Performs the upload for the whole list in one call and reports successes and failures per
     * file.
     */
    @Autowired
    private SharePointService sharePointService;

    /**
     * Only directoryUrl is required and every other parameter is optional. fileId and documentId
     * are INTEGER_ARRAY, which execute declares as Long[]. The seven VARIABLE parameters are
     * targets the task writes results into, not inputs.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("office365.autotask.SharePointFileUpload")
               .name("office365.autotask.SharePointFileUpload.name")
               .description("office365.autotask.SharePointFileUpload.desc")
               .category(Categories.PLUS_OFFICE365_INTEGRATOR)
               .icon(DivanteIcon.CPU)
               .parameter()
               .id("directoryUrl")
               .name("office365.autotask.SharePointFileUpload.param.directoryUrl.name")
               .description("office365.autotask.SharePointFileUpload.param.directoryUrl.desc")
               .type(Types.STRING)
               .create()
               .parameter()
               .id("fileId")
               .name("office365.autotask.SharePointFileUpload.param.fileId.name")
               .description("office365.autotask.SharePointFileUpload.param.fileId.desc")
               .type(Types.INTEGER_ARRAY)
               .optional()
               .create()
               .parameter()
               .id("documentId")
               .name("office365.autotask.SharePointFileUpload.param.documentId.name")
               .description("office365.autotask.SharePointFileUpload.param.documentId.desc")
               .type(Types.INTEGER_ARRAY)
               .optional()
               .create()
               .parameter()
               .id("sensitivityLabelId")
               .name("office365.autotask.SharePointFileUpload.param.sensitivityLabelId.name")
               .description("office365.autotask.SharePointFileUpload.param.sensitivityLabelId.desc")
               .type(Types.STRING)
               .optional()
               .create()
               .parameter()
               .id("documentClassName")
               .name("office365.autotask.SharePointFileUpload.param.documentClassName.name")
               .description("office365.autotask.SharePointFileUpload.param.documentClassName.desc")
               .type(Types.STRING)
               .optional()
               .create()
               .parameter()
               .id("outputFileIdVariable")
               .name("office365.autotask.SharePointFileUpload.param.outputFileIdVariable.name")
               .description("office365.autotask.SharePointFileUpload.param.outputFileIdVariable.desc")
               .type(Types.VARIABLE)
               .optional()
               .create()
               .parameter()
               .id("outputFileUrlVariable")
               .name("office365.autotask.SharePointFileUpload.param.outputFileUrlVariable.name")
               .description("office365.autotask.SharePointFileUpload.param.outputFileUrlVariable.desc")
               .type(Types.VARIABLE)
               .optional()
               .create()
               .parameter()
               .id("outputFileNameVariable")
               .name("office365.autotask.SharePointFileUpload.param.outputFileNameVariable.name")
               .description("office365.autotask.SharePointFileUpload.param.outputFileNameVariable.desc")
               .type(Types.VARIABLE)
               .optional()
               .create()
               .parameter()
               .id("outputFileModificationDateVariable")
               .name("office365.autotask.SharePointFileUpload.param.outputFileModificationDateVariable.name")
               .description("office365.autotask.SharePointFileUpload.param.outputFileModificationDateVariable.desc")
               .type(Types.VARIABLE)
               .optional()
               .create()
               .parameter()
               .id("outputFileModificationUserVariable")
               .name("office365.autotask.SharePointFileUpload.param.outputFileModificationUserVariable.name")
               .description("office365.autotask.SharePointFileUpload.param.outputFileModificationUserVariable.desc")
               .type(Types.VARIABLE)
               .optional()
               .create()
               .parameter()
               .id("failedFileIdVariable")
               .name("office365.autotask.SharePointFileUpload.param.failedFileIdVariable.name")
               .description("office365.autotask.SharePointFileUpload.param.failedFileIdVariable.desc")
               .type(Types.VARIABLE)
               .optional()
               .create()
               .parameter()
               .id("failedReasonVariable")
               .name("office365.autotask.SharePointFileUpload.param.failedReasonVariable.name")
               .description("office365.autotask.SharePointFileUpload.param.failedReasonVariable.desc")
               .type(Types.VARIABLE)
               .optional()
               .create();

    }

    public void execute(
            @Param String directoryUrl,
            @Param Long[] fileId,
            @Param Long[] documentId,
            @Param String sensitivityLabelId,
            @Param String documentClassName,
            @Param Variable outputFileModificationUserVariable,
            @Param Variable outputFileModificationDateVariable,
            @Param Variable outputFileNameVariable,
            @Param Variable outputFileUrlVariable,
            @Param Variable outputFileIdVariable,
            @Param Variable failedFileIdVariable,
            @Param Variable failedReasonVariable
    ) throws AcceptanceException {
        // Any exception raised inside this block, including the IllegalArgumentException from
        // getFileIds, is logged and rethrown as AcceptanceException, so the workflow sees a single
        // failure type.
        try {
            List<Long> fileIdList = getFileIds(fileId, documentId, documentClassName);

            // When neither fileId nor documentId yields ids, the task ends without calling
            // SharePoint and without touching any output variable, so those variables keep
            // whatever they held before.
            if (fileIdList.isEmpty()) {
                log.warn("No files found");
                return;
            }

            // Errors on single files come back in failedUploads rather than as an exception, so
            // the task can finish normally while some uploads fail.
            SharePointUploadResult sharePointUploadResult = sharePointService.uploadFilesToDirectory(fileIdList, directoryUrl, sensitivityLabelId);

            // failedFileId and failedReason are parallel: index i in both arrays describes the
            // same failure. For example, two failures give two arrays of length two, where
            // failedReason[1] explains failedFileId[1].
            Long[] failedFileId = new Long[sharePointUploadResult.failedUploads().size()];
            String[] failedReason = new String[sharePointUploadResult.failedUploads().size()];
            for (int i = 0; i < sharePointUploadResult.failedUploads().size(); i++) {
                SharePointUploadFailure sharePointUploadFailure = sharePointUploadResult.failedUploads().get(i);
                failedFileId[i] = sharePointUploadFailure.fileId();
                failedReason[i] = sharePointUploadFailure.reason();
            }

            // Each output is optional, so a null Variable means the process did not ask for that
            // value and it is skipped.
            if (failedFileIdVariable != null) {
                failedFileIdVariable.setValue(failedFileId);
            }
            if (failedReasonVariable != null) {
                failedReasonVariable.setValue(failedReason);
            }

            // Five parallel arrays, one slot per successful upload, filled in the order the
            // service returned them. The id is a String taken from SharePointFile, not the
            // archive's numeric file id.
            String[] outputFileId = new String[sharePointUploadResult.successfulUploads().size()];
            String[] outputFileUrl = new String[sharePointUploadResult.successfulUploads().size()];
            String[] outputFileName = new String[sharePointUploadResult.successfulUploads().size()];
            OffsetDateTime[] outputFileModificationDate = new OffsetDateTime[sharePointUploadResult.successfulUploads().size()];
            String[] outputFileModificationUser = new String[sharePointUploadResult.successfulUploads().size()];

            for (int i = 0; i < sharePointUploadResult.successfulUploads().size(); i++) {
                SharePointFile sharePointFile = sharePointUploadResult.successfulUploads().get(i);
                outputFileId[i] = sharePointFile.id();
                outputFileUrl[i] = sharePointFile.url();
                outputFileName[i] = sharePointFile.fileName();
                outputFileModificationDate[i] = sharePointFile.lastModifiedDateTime();
                outputFileModificationUser[i] = sharePointFile.lastModifiedByUser();
            }

            // Failure variables are written before success variables, so if one setValue throws,
            // the variables after it stay unset and the catch reports the error.
            if (outputFileIdVariable != null) {
                outputFileIdVariable.setValue(outputFileId);
            }
            if (outputFileUrlVariable != null) {
                outputFileUrlVariable.setValue(outputFileUrl);
            }
            if (outputFileNameVariable != null) {
                outputFileNameVariable.setValue(outputFileName);
            }
            if (outputFileModificationDateVariable != null) {
                outputFileModificationDateVariable.setValue(outputFileModificationDate);
            }
            if (outputFileModificationUserVariable != null) {
                outputFileModificationUserVariable.setValue(outputFileModificationUser);
            }

        } catch (Exception e) {
            // Logged with the full stack trace before being rethrown with the same message and
            // cause.
            log.error(e.getMessage(), e);
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    // Explicit file IDs take precedence; otherwise files are resolved from the given documents
    private List<Long> getFileIds(Long[] fileId, Long[] documentId, String documentClassName) {
        // A non-empty fileId wins even when documentId is also given: fileId=[5,7] with
        // documentId=[9] yields [5,7] and document 9 is ignored. An empty array counts as absent.
        if (fileId != null && fileId.length > 0) {
            // Stream.toList returns an unmodifiable list that keeps the caller's order and any
            // duplicate ids.
            return Arrays.stream(fileId).toList();
        } else if (documentId != null && documentId.length > 0) {
            // The class is looked up once and its id is reused for every document;
            // documentClassName matters only on this branch.
            DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
            if (documentClass == null) {
                // Thrown before any document is read; execute wraps it into an
                // AcceptanceException.
                throw new IllegalArgumentException("Document class not found");
            }

            Long documentClassId = documentClass.getId();

            // Each document id maps to the id of its attached file, one to one and in order, so
            // documentId=[9,12] gives the file ids of documents 9 and 12 in that order.
            return Arrays.stream(documentId)
                         .map(docId -> documentService.getDocument(docId, documentClassId))
                         .map(WfDocument::getFile)
                         .map(WfFile::getId)
                         .toList();
        } else {
            // An empty result makes execute log a warning and return early.
            return Collections.emptyList();
        }
    }
}
