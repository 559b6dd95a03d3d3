/*
 * Shrinks oversized PDF files from the archive and stores the results back through
 * AttachDocumentService. run visits each file id: it loads the WfFile, skips names that
 * isDocumentPDFFormat rejects and files whose size in MiB is not above the threshold, and
 * compresses the rest with PdfUtils toward that threshold. The compressed bytes go to
 * addFileToArchive together with the version, target class and process options and the ids from
 * the context. execute and set differ only in the context type they receive, and both pass it to
 * run as a WorkflowContext. A failure on one file stops the loop, while files handled earlier stay
 * saved.
 */
package com.valdador.plugin.attachment.applications;

import com.valdador.pdfutils.PdfUtils;
import com.valdador.pdfutils.exception.CompressionFileSizeNotReachedException;
import com.valdador.pdfutils.exception.NotSupportedImageException;
import com.valdador.plugin.attachment.category.Categories;
import com.valdador.plugin.attachment.services.AttachDocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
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

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Dual Application aplikacja do compresji plików PDF. Użycie dual-app-set:
 * Opcjonalnie parametry "fileIds", "compressionThresholdMB" w komendzie
 * przekazać jako Variable lub parametry stałe.
 * 
 * @example { "attachment.applications.CompressPdfFiles":{ "fileIds": [ 465085,
 *          465042, 465069, 465070, 465071 ], "compressionThresholdMB": 1.5,
 *          "saveAsNewVersion": true, "targetDocumentClassName": "", // set null
 *          value "addDocumentToProcess": false, "executeArchiveActions": false
 *          } 
 *          }
 */

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/compress-pdf-files-form.js")
public class CompressPdfFiles {

    private static final Logger log = LoggerFactory.getLogger(CompressPdfFiles.class);
    // binary byte to MB
    private static final double BYTES_TO_MB = 1_048_576d;

    /**
     * Spring-injected collaborators. fileService reads file metadata and content, and
     * attachDocumentService decides the PDF format and stores the results.
     */
    @Autowired
    private FileService fileService;
    @Autowired
    private AttachDocumentService attachDocumentService;

    /**
     * fileIds must hold at least one element. compressionThresholdMB is declared FLOAT but arrives
     * in Java as a Double. saveAsNewVersion defaults to true, targetDocumentClassName is optional,
     * and addDocumentToProcess and executeArchiveActions default to false.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
                builder.id("attachment.applications.CompressPdfFiles")
                        .name("attachment.applications.CompressPdfFiles.name")
                        .description("attachment.applications.CompressPdfFiles.desc")
                        .category(Categories.ATTACHMENT)
                        .icon(DivanteIcon.DOCUMENT)
                        .parameter()
                            .id("fileIds")
                            .name("attachment.applications.CompressPdfFiles.param.fileIds.name")
                            .description("attachment.applications.CompressPdfFiles.param.fileIds.desc")
                            .type(Types.INTEGER_ARRAY)
                            .arrayMinLength(1)
                            .create()
                        .parameter()
                            .id("compressionThresholdMB")
                            .name("attachment.applications.CompressPdfFiles.param.compressionThresholdMB.name")
                            .description("attachment.applications.CompressPdfFiles.param.compressionThresholdMB.desc")
                            .type(Types.FLOAT)
                            .create()
                        .parameter()
                            .id("saveAsNewVersion")
                            .name("attachment.applications.CompressPdfFiles.param.saveAsNewVersion.name")
                            .description("attachment.applications.CompressPdfFiles.param.saveAsNewVersion.desc")
                            .type(Types.BOOLEAN).defaultValue(true)
                            .create()
                        .parameter()
                            .id("targetDocumentClassName")
                            .name("attachment.applications.CompressPdfFiles.param.targetDocumentClassName.name")
                            .description("attachment.applications.CompressPdfFiles.param.targetDocumentClassName.desc")
                            .type(Types.STRING).optional()
                            .create()
                        .parameter()
                            .id("addDocumentToProcess")
                            .name("attachment.applications.CompressPdfFiles.param.addDocumentToProcess.name")
                            .description("attachment.applications.CompressPdfFiles.param.addDocumentToProcess.desc")
                            .type(Types.BOOLEAN)
                            .defaultValue(false)
                            .create()
                        .parameter()
                            .id("executeArchiveActions")
                            .name("attachment.applications.CompressPdfFiles.param.executeArchiveActions.name")
                            .description("attachment.applications.CompressPdfFiles.param.executeArchiveActions.desc")
                            .type(Types.BOOLEAN)
                            .defaultValue(false)
                            .create();
    }

    /**
     * Application entry point. It forwards everything, including the ApplicationContext, to run.
     */
    public void execute(@Param Long[] fileIds, @Param Double compressionThresholdMB, @Param Boolean saveAsNewVersion,
            @Param String targetDocumentClassName, @Param Boolean addDocumentToProcess, @Param Boolean executeArchiveActions,
            ApplicationContext context) throws AcceptanceException {
        run(fileIds, compressionThresholdMB, saveAsNewVersion, targetDocumentClassName, addDocumentToProcess, executeArchiveActions,
                context);
    }

    /**
     * Variable-setter entry point. It receives an AcceptanceContext and otherwise behaves exactly
     * like execute.
     */
    public void set(@Param Long[] fileIds, @Param Double compressionThresholdMB, @Param Boolean saveAsNewVersion,
            @Param String targetDocumentClassName, @Param Boolean addDocumentToProcess, @Param Boolean executeArchiveActions,
            AcceptanceContext context) throws AcceptanceException {
        run(fileIds, compressionThresholdMB, saveAsNewVersion, targetDocumentClassName, addDocumentToProcess, executeArchiveActions,
                context);
    }

    private void run(Long[] fileIds, Double compressionThresholdMB, Boolean saveAsNewVersion, String targetDocumentClassName,
                     Boolean addDocumentToProcess, Boolean executeArchiveActions, WorkflowContext context)
            throws AcceptanceException {
        // Files are handled one at a time, in array order. Any exception thrown aborts the ids
        // that have not been processed yet.
        for (Long fileId : fileIds) {
            WfFile file = fileService.getFile(fileId, new String[0]);
            // A missing file makes Spring's Assert throw IllegalArgumentException. Because this
            // sits before the try block, that exception is not wrapped in AcceptanceException.
            Assert.notNull(file, "File does not exist in system archive");
            // Files that do not count as PDF are skipped without any log entry.
            if (attachDocumentService.isDocumentPDFFormat(file.getFileName())) {
                // Compression happens only when the size is strictly above the threshold. With a
                // threshold of 1.5, a 1,572,864-byte file (exactly 1.5 MiB) is skipped, while a
                // 2,097,152-byte file (2.0 MiB) is compressed.
                if (!shouldCompressFile(file, compressionThresholdMB)) {
                    continue;
                }
                try {
                    // The file id doubles as the threshold target for PdfUtils. The resulting byte
                    // count is divided by 1,048,576 only for the debug log.
                    byte[] compressedPdfBytes = compressPdfFile(file.getId(), compressionThresholdMB);
                    double compressedSizeMB = compressedPdfBytes.length / BYTES_TO_MB;
                    log.debug("File {} compressed to {} MB", file.getFileName(), compressedSizeMB);
                    // The original WfFile is passed together with the new bytes, so
                    // addFileToArchive can base the stored version or document on it.
                    attachDocumentService.addFileToArchive(file, targetDocumentClassName, compressedPdfBytes, saveAsNewVersion,
                            addDocumentToProcess, executeArchiveActions, context.getProcessId(), context.getActivityId());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new AcceptanceException(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * The byte size is divided by the double constant, so the comparison keeps fractions. For
     * example, 3,145,728 bytes becomes 3.0 MiB.
     */
    private boolean shouldCompressFile(WfFile file, double compressionThresholdMB) {
        double fileSizeMB = file.getSize() / BYTES_TO_MB;
        log.debug("File {} size before compression {} MB", file.getFileName(), fileSizeMB);
        return fileSizeMB > compressionThresholdMB;
    }

    /**
     * Opens the stored file's stream and asks PdfUtils for a PDF near the threshold, cast to
     * float. The result is read fully into memory. Both streams close through try-with-resources,
     * the compressed one first, even when reading fails.
     */
    private byte[] compressPdfFile(long fileId, double compressionThresholdMB)
            throws IOException, NotSupportedImageException, CompressionFileSizeNotReachedException {
        try (InputStream inputStream = fileService.getFileInputStream(fileId)) {
            try (InputStream compressedPdfInputStream = PdfUtils.resizePdfToTargetSize((float) compressionThresholdMB,
                    inputStream)) {
                return IOUtils.toByteArray(compressedPdfInputStream);
            }
        }
    }

}
