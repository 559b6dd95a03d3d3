/*
 * Workflow auto task that replaces the content of an existing SharePoint file, addressed by URL,
 * with an archive file. The archive file is chosen either directly by fileId or through a document
 * id in a named document class, whose attached file is then used. execute validates the inputs,
 * resolves the file id and makes one call to SharePointService. Every failure, including failed
 * validation, leaves as an AcceptanceException.
 */
package com.valdador.plugin.office365.autotask;

import com.valdador.plugin.office365.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@ComponentsFormScript("dist/office365/autotask/UpdateSharePointFile/pwe_dynamic_form.js")
@Slf4j
public class UpdateSharePointFile {

    @Autowired
    private SharePointService sharePointService;

    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private DocumentService documentService;

    /**
     * sharePointFileUrl is the only required parameter. fileId and documentId are single INTEGER
     * values here, unlike the array parameters of the upload task.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("office365.autotask.UpdateSharePointFile")
               .name("office365.autotask.UpdateSharePointFile.name")
               .description("office365.autotask.UpdateSharePointFile.desc")
               .category(Categories.PLUS_OFFICE365_INTEGRATOR)
               .icon(DivanteIcon.CPU)
               .parameter()
               .id("sharePointFileUrl")
               .name("office365.autotask.UpdateSharePointFile.param.sharePointFileUrl.name")
               .description("office365.autotask.UpdateSharePointFile.param.sharePointFileUrl.desc")
               .type(Types.STRING)
               .create()
               .parameter()
               .id("fileId")
               .name("office365.autotask.UpdateSharePointFile.param.fileId.name")
               .description("office365.autotask.UpdateSharePointFile.param.fileId.desc")
               .type(Types.INTEGER)
               .optional()
               .create()
               .parameter()
               .id("documentId")
               .name("office365.autotask.UpdateSharePointFile.param.documentId.name")
               .description("office365.autotask.UpdateSharePointFile.param.documentId.desc")
               .type(Types.INTEGER)
               .optional()
               .create()
               .parameter()
               .id("documentClassName")
               .name("office365.autotask.UpdateSharePointFile.param.documentClassName.name")
               .description("office365.autotask.UpdateSharePointFile.param.documentClassName.desc")
               .type(Types.STRING)
               .optional()
               .create();


    }

    public void execute(@Param String sharePointFileUrl,
                        @Param Long fileId,
                        @Param Long documentId,
                        @Param String documentClassName
    ) throws AcceptanceException {
        try {
            // Spring's Assert throws IllegalArgumentException for a null, empty or whitespace-only
            // URL before any service is called; the catch below wraps it.
            Assert.isTrue(StringUtils.isNotBlank(sharePointFileUrl), "SharePoint file URL is required");

            // fileId takes precedence: when both fileId and documentId are given, documentId and
            // documentClassName are ignored.
            if (fileId != null) {
                sharePointService.updateFileInSharePoint(sharePointFileUrl, fileId);
            } else if (documentId != null && StringUtils.isNotBlank(documentClassName)) {
                DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
                // Assert.notNull raises IllegalArgumentException with this message when the class
                // name matches no document class.
                Assert.notNull(documentClass, "Document class not found");
                WfDocument wfDocument = documentService.getDocument(documentId, documentClass.getId());
                // Only the id of the document's attached file is passed, so both branches end in
                // the same service method.
                sharePointService.updateFileInSharePoint(sharePointFileUrl, wfDocument.getFile().getId());
            } else {
                // Reached when fileId is null and either documentId is null or the class name is
                // blank.
                throw new IllegalArgumentException("File ID or document ID with document class name not provided");
            }

        } catch (Exception e) {
            // The message from the Assert or IllegalArgumentException becomes the
            // AcceptanceException message.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
