/*
 * Merges stored PDF files, given by file id, into one PDF held in memory and archives it as a new
 * document of a named document class. It then writes the new file's id into a workflow variable.
 * The set and execute entry points pass their arguments unchanged to run. run looks up the class,
 * merges the inputs, normalises the filename and builds a DocumentDefinition before adding the
 * document. It can optionally link the document to the current process and fire the class's
 * archive actions for the new-document event. definition declares the parameters that those entry
 * points receive.
 */
package com.valdador.plugin.attachment.applications;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.attachment.category.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/merge-pdf-files.js")
public class MergePDFFiles {
    private static final Logger log = LoggerFactory.getLogger(MergePDFFiles.class);
    /**
     * User name put on every DocumentDefinition built here, so each merged document records this
     * fixed name no matter who runs the process.
     */
    private static final String ADMINISTRATOR_DEFAULT_USERNAME = "admin";

    @Autowired
    private FileService fileService;
    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private DocumentClassActionService documentClassActionService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // Each parameter id corresponds to a same-named argument of set and execute. outputFileId
        // is a variable that receives the result, inputFileIdArray must hold at least one id,
        // outputFileDescription may be omitted, and both boolean switches default to false.
        builder
                .id("attachment.applications.MergePDFFiles")
                .name("attachment.applications.MergePDFFiles.name")
                .description("attachment.applications.MergePDFFiles.desc")
                .category(Categories.ATTACHMENT)
                .icon(DivanteIcon.DOCUMENT)
                .parameter()
                .id("documentClassName")
                .name("attachment.applications.MergePDFFiles.param.documentClassName.name")
                .description("attachment.applications.MergePDFFiles.param.documentClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("outputFilename")
                .name("attachment.applications.MergePDFFiles.param.outputFilename.name")
                .description("attachment.applications.MergePDFFiles.param.outputFilename.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("outputFileDescription")
                .name("attachment.applications.MergePDFFiles.param.outputFileDescription.name")
                .description("attachment.applications.MergePDFFiles.param.outputFileDescription.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("executeDocumentClassActions")
                .name("attachment.applications.MergePDFFiles.param.executeDocumentClassActions.name")
                .description("attachment.applications.MergePDFFiles.param.executeDocumentClassActions.desc")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .optional()
                .create()
                .parameter()
                .id("outputFileId")
                .name("attachment.applications.MergePDFFiles.param.outputFileId.name")
                .description("attachment.applications.MergePDFFiles.param.outputFileId.desc")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("inputFileIdArray")
                .name("attachment.applications.MergePDFFiles.param.inputFileIdArray.name")
                .description("attachment.applications.MergePDFFiles.param.inputFileIdArray.desc")
                .type(Types.INTEGER_ARRAY)
                .arrayMinLength(1)
                .create()
                .parameter()
                .id("addToProcess")
                .name("attachment.applications.MergePDFFiles.param.addToProcess.name")
                .description("attachment.applications.MergePDFFiles.param.addToProcess.desc")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .optional()
                .create();
    }


    /**
     * Variable-setter entry point; it does exactly what execute does, so changes belong in run to
     * keep the two in step.
     */
    public void set(ApplicationContext applicationContext,
                    @Param String documentClassName,
                    @Param String outputFilename,
                    @Param String outputFileDescription,
                    @Param boolean executeDocumentClassActions,
                    @Param long[] inputFileIdArray,
                    @Param Variable outputFileId,
                    @Param boolean addToProcess) throws IOException {
        run(applicationContext, documentClassName, outputFilename, outputFileDescription,
                executeDocumentClassActions, inputFileIdArray, outputFileId, addToProcess);

    }

    /**
     * Application entry point with the same arguments and behaviour as set.
     */
    public void execute(ApplicationContext applicationContext,
                        @Param String documentClassName,
                        @Param String outputFilename,
                        @Param String outputFileDescription,
                        @Param boolean executeDocumentClassActions,
                        @Param long[] inputFileIdArray,
                        @Param Variable outputFileId,
                        @Param boolean addToProcess) throws IOException {
        run(applicationContext, documentClassName, outputFilename, outputFileDescription,
                executeDocumentClassActions, inputFileIdArray, outputFileId, addToProcess);
    }

    private void run(ApplicationContext applicationContext, String documentClassName, String outputFilename,
                     String outputFileDescription, boolean executeDocumentClassActions, long[] inputFileIdArray,
                     Variable outputFileId, boolean addToProcess) throws IOException {
        // The class is resolved first, so an unknown class name fails the Spring Assert
        // (IllegalArgumentException) before any input file is opened or merged.
        DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName);
        Assert.notNull(documentClass, "Document class does not exist");
        // The whole merged PDF is built in memory, so memory use grows with the combined size of
        // the input files.
        byte[] bytes = mergePDFFiles(inputFileIdArray);
        String filename = prepareOutputFilename(outputFilename);
        // processId stays empty unless addToProcess is true; createDocumentDefinition only sets a
        // process id when it is not blank, so an empty value leaves the document unlinked to a
        // process.
        String processId = "";
        if (addToProcess) {
            processId = applicationContext.getProcessId();
        }
        DocumentDefinition documentDefinition =
                createDocumentDefinition(documentClass.getId(), filename, outputFileDescription, bytes, processId);

        // The returned document is what both the archive actions and the output variable use;
        // nothing is written to outputFileId before this call succeeds.
        WfDocument addedDocument = documentService.addDocument(documentDefinition);
        if (executeDocumentClassActions) {
            // Archive actions run only after the document is stored, and only when
            // executeDocumentClassActions is true.
            documentClassActionService.executeArchiveActions(addedDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
        }
        // Set last, so if the class lookup, merge, storage or an action throws, the output
        // variable keeps its previous value.
        outputFileId.setValue(addedDocument.getFile().getId());
    }

    /**
     * Each id is resolved through FileService to a file on disk and added as a merge source in
     * array order, so page order follows inputFileIdArray. For ids [7, 3], the pages of file 7
     * come before those of file 3.
     */
    private byte[] mergePDFFiles(long[] fileIds) throws IOException {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            PDFMergerUtility mergerUtility = new PDFMergerUtility();
            mergerUtility.setDestinationStream(outputStream);
            for (long fileId : fileIds) {
                File file = new File(fileService.getFile(fileId).getFullPath());
                mergerUtility.addSource(file);
            }
            mergerUtility.mergeDocuments(null);
            // The bytes are copied out before try-with-resources closes the stream.
            return outputStream.toByteArray();
        }
    }

    /**
     * Description and process id are set only when not blank, so null, empty or whitespace-only
     * values leave those fields unset. The content is read from the in-memory merged bytes and the
     * definition is marked not to save as a new version.
     */
    private DocumentDefinition createDocumentDefinition(long documentClassId, String filename, String description,
                                                        byte[] documentBytes, String processId) {
        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setDocumentClassId(documentClassId);
        documentDefinition.setFileName(filename);
        documentDefinition.setUserName(ADMINISTRATOR_DEFAULT_USERNAME);
        documentDefinition.setInputStream(new ByteArrayInputStream(documentBytes));
        documentDefinition.setSaveAsNewVersion(false);

        if (StringUtils.isNotBlank(processId)) {
            documentDefinition.setProcessId(processId);
        }

        if (StringUtils.isNotBlank(description)) {
            documentDefinition.setDescription(description);
        }
        return documentDefinition;
    }

    /**
     * Appends ".pdf" unless the name already ends with it in any letter case: "report" becomes
     * "report.pdf", and "Scan.PDF" is kept as is. A null name fails the suffix check and then
     * throws NullPointerException on concat.
     */
    private String prepareOutputFilename(String outputFilename) {
        return StringUtils.endsWithIgnoreCase(outputFilename, ".pdf") ? outputFilename : outputFilename.concat(".pdf");
    }
}
