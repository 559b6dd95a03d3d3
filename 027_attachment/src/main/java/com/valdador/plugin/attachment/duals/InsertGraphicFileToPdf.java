/*
 * Inserts an image into a PDF already held in the archive and stores the result back there, as a
 * workflow component that can run as an application step or as a variable setter. The definition
 * method declares the thirteen parameters the platform collects. execute and set both hand these
 * to run, which wraps them in InsertGraphicFileToPdfParameters. run checks that the target file
 * exists and is a PDF, then opens the image from a filesystem path or from the archive. It packs
 * the image with the placement options into InsertedFileProperties, has PdfUtils produce the
 * modified bytes, and passes them to AttachDocumentService with the current process and activity
 * ids; any failure on this path is rethrown as AcceptanceException.
 */
package com.valdador.plugin.attachment.duals;

import com.valdador.pdfutils.PdfUtils;
import com.valdador.pdfutils.support.InsertedFileProperties;
import com.valdador.pdfutils.support.enums.ImageDestinationPage;
import com.valdador.pdfutils.support.enums.ImagePositionOnPage;
import com.valdador.plugin.attachment.category.Categories;
import com.valdador.plugin.attachment.configuration.enums.GraphicFileSource;
import com.valdador.plugin.attachment.duals.parameters.InsertGraphicFileToPdfParameters;
import com.valdador.plugin.attachment.services.AttachDocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/insert-graphic-file-to-pdf-form.js")
public class InsertGraphicFileToPdf {

    private static final Logger log = LoggerFactory.getLogger(InsertGraphicFileToPdf.class);

    /**
     * Looks up archive file metadata and opens content streams, both for the PDF and, when the
     * source is the archive, for the image.
     */
    @Autowired
    private FileService fileService;
    /**
     * Decides whether the target counts as a PDF and writes the modified bytes back into the
     * archive.
     */
    @Autowired
    private AttachDocumentService attachDocumentService;

    /**
     * Registers the component's id, label and description keys, category, icon and parameter list
     * with the platform. The boolean parameters get defaults (documentScaling and saveAsNewVersion
     * true, the other three false), while graphicFilePath, graphicFileId, graphicsWidth and
     * targetDocumentClassName are optional.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // The string-typed choices graphicFileSource, imageDestinationPage and imagePositionOnPage
        // are later turned into enum constants by exact name. A value whose text differs from a
        // constant's name, even only in letter case, fails at run time rather than here.
        builder.id("attachment.duals.InsertGraphicFileToPdf")
                .name("attachment.duals.InsertGraphicFileToPdf.name")
                .description("attachment.duals.InsertGraphicFileToPdf.desc")
                .category(Categories.ATTACHMENT)
                .icon(DivanteIcon.DOCUMENT)

                .parameter()
                    .id("fileId")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.fileId.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.fileId.desc")
                    .type(Types.INTEGER)
                    .create()

                .parameter()
                    .id("graphicFileSource")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.graphicFileSource.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.graphicFileSource.desc")
                    .type(Types.STRING)
                    .create()

                .parameter()
                    .id("graphicFilePath")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.graphicFilePath.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.graphicFilePath.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()

                .parameter()
                    .id("graphicFileId")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.graphicFileId.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.graphicFileId.desc")
                    .type(Types.INTEGER)
                    .optional()
                    .create()

                .parameter()
                    .id("imageDestinationPage")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.imageDestinationPage.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.imageDestinationPage.desc")
                    .type(Types.STRING)
                    .create()

                .parameter()
                    .id("imagePositionOnPage")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.imagePositionOnPage.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.imagePositionOnPage.desc")
                    .type(Types.STRING)
                    .create()

                .parameter()
                    .id("graphicsWidth")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.graphicsWidth.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.graphicsWidth.desc")
                    .type(Types.INTEGER)
                    .optional()
                    .create()

                .parameter()
                    .id("documentScaling")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.documentScaling.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.documentScaling.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()

                .parameter()
                    .id("removeFileSecurity")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.removeFileSecurity.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.removeFileSecurity.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()

                .parameter()
                    .id("saveAsNewVersion")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.saveAsNewVersion.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.saveAsNewVersion.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()

                .parameter()
                    .id("targetDocumentClassName")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.targetDocumentClassName.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.targetDocumentClassName.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()

                .parameter()
                    .id("addDocumentToProcess")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.addDocumentToProcess.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.addDocumentToProcess.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()

                .parameter()
                    .id("executeArchiveActions")
                    .name("attachment.duals.InsertGraphicFileToPdf.param.executeArchiveActions.name")
                    .description("attachment.duals.InsertGraphicFileToPdf.param.executeArchiveActions.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create();
    }

    /**
     * Entry point when the component runs as an application step; the context supplies the process
     * and activity ids recorded with the saved file.
     */
    public void execute(Parameters parameters, ApplicationContext context) throws AcceptanceException {
        run(parameters, context);
    }

    /**
     * Entry point when the component is used as a variable setter on form acceptance; it behaves
     * exactly like execute, since both context types are accepted by run as a WorkflowContext.
     */
    public void set(Parameters parameters, AcceptanceContext context) throws AcceptanceException {
        run(parameters, context);
    }

    /**
     * The steps run in a fixed order: the target is validated before the image stream is opened,
     * so a missing or non-PDF target fails without touching the image source.
     */
    private void run(Parameters parameters, WorkflowContext context) throws AcceptanceException {
        InsertGraphicFileToPdfParameters componentParameters = new InsertGraphicFileToPdfParameters(parameters);
        try {
            WfFile pdfFile = fileService.getFile(componentParameters.getFileId());
            // Assert throws IllegalArgumentException with this message, which the catch below
            // carries into the AcceptanceException.
            Assert.notNull(pdfFile, "File does not exist in system archive");
            // Only the file name is passed, so this decision cannot depend on the file's content;
            // PdfUtils is the first to read the bytes.
            Assert.isTrue(attachDocumentService.isDocumentPDFFormat(pdfFile.getFileName()),
                    "Document is not in PDF format");

            // Only one of the path or the archive id is used, chosen by graphicFileSource, so the
            // other may be left empty.
            InputStream imageFileStream = getImageFileInputStream(
                    componentParameters.getGraphicFileSource(),
                    componentParameters.getGraphicFilePath(),
                    componentParameters.getGraphicFileId()
            );
            // The image stream travels inside the properties object and is read later by PdfUtils,
            // not here.
            InsertedFileProperties insertedFileProperties = buildInsertedFileProperties(
                    imageFileStream,
                    componentParameters.getImageDestinationPage(),
                    componentParameters.getImagePositionOnPage(),
                    componentParameters.getGraphicsWidth(),
                    componentParameters.getDocumentScaling(),
                    componentParameters.getRemoveFileSecurity()
            );
            // The PDF content is fetched again by id rather than taken from pdfFile, and the Long
            // id is unboxed to long for this call.
            byte[] modifiedPdfData = addGraphicFileToPdfFile(componentParameters.getFileId(), insertedFileProperties);
            // saveAsNewVersion, targetDocumentClassName, addDocumentToProcess and
            // executeArchiveActions pass through unchanged, so their effect is defined by the
            // service. The process and activity ids come from whichever context called run.
            attachDocumentService.addFileToArchive(
                    pdfFile,
                    componentParameters.getTargetDocumentClassName(),
                    modifiedPdfData,
                    componentParameters.getSaveAsNewVersion(),
                    componentParameters.getAddDocumentToProcess(),
                    componentParameters.getExecuteArchiveActions(),
                    context.getProcessId(),
                    context.getActivityId()
            );

            // This is logged only after the archive call returns normally, so it marks a completed
            // save.
            log.debug("Graphic file has been inserted into the PDF. " +
                            "The modified PDF document: {} has been successfully saved to the archive",
                    pdfFile.getFileName());
        } catch (Exception e) {
            // Catching Exception also covers the IllegalArgumentException from Assert and from
            // enum valueOf, and any IOException from the streams. Callers therefore see a single
            // exception type that carries the original message and cause.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Maps the source name to GraphicFileSource by exact constant name. For example,
     * "ABSOLUTE_PATH" opens the file at graphicFilePath through NIO, and "DOCUMENT_ARCHIVE" opens
     * archive file graphicFileId. An unknown name makes valueOf throw IllegalArgumentException,
     * and a null name throws NullPointerException, before the switch runs.
     */
    private InputStream getImageFileInputStream(String graphicFileSource, String graphicFilePath, Long graphicFileId) throws IOException {
        switch (GraphicFileSource.valueOf(graphicFileSource)) {
            case ABSOLUTE_PATH:
                return Files.newInputStream(Paths.get(graphicFilePath));
            case DOCUMENT_ARCHIVE:
                return fileService.getFileInputStream(graphicFileId);
            // Reached only for a GraphicFileSource constant that has no case above.
            default:
                throw new IllegalArgumentException("Graphic file source is incorrect: " + graphicFileSource);
        }
    }

    /**
     * Converts the two placement strings to the PdfUtils enums by exact name and copies the
     * remaining options as given; graphicsWidth is handed to the builder as the image width
     * percentage.
     */
    private InsertedFileProperties buildInsertedFileProperties(InputStream inputStream,
                                                               String imageDestinationPage,
                                                               String imagePositionOnPage,
                                                               Integer graphicsWidth,
                                                               Boolean documentScaling,
                                                               Boolean removeFileSecurity) {
        return InsertedFileProperties.builder()
                .fileInputStream(inputStream)
                .imageDestinationPage(ImageDestinationPage.valueOf(imageDestinationPage))
                .imagePositionOnPage(ImagePositionOnPage.valueOf(imagePositionOnPage))
                .imageWidthPercentage(graphicsWidth)
                .documentScaling(documentScaling)
                .removeFileSecurity(removeFileSecurity)
                .build();
    }

    /**
     * Opens the stored PDF, lets PdfUtils produce a modified stream, and reads it fully into
     * memory. Try-with-resources closes both streams, the inner one first, even if reading throws.
     */
    private byte[] addGraphicFileToPdfFile(long fileId, InsertedFileProperties insertedFileProperties) throws IOException {
        try (InputStream pdfStream = fileService.getFileInputStream(fileId)) {
            try (InputStream modifiedStream = PdfUtils.addImageWithContentScaling(pdfStream, insertedFileProperties)) {
                // The whole modified document is held as a byte array because the archive service
                // is called with bytes, not a stream.
                return IOUtils.toByteArray(modifiedStream);
            }
        }
    }
}
