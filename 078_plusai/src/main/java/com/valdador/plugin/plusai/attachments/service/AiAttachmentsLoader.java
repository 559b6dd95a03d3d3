/*
 * Turns archive file IDs into base64 data URIs for AI prompts. The file service supplies each
 * file's name and bytes, and Tika works out the MIME type. loadResponsesAttachments accepts the
 * file names in ALLOWED_EXTENSIONS: images become image attachments, Word files are converted to
 * PDF through WordToPdfCache, and other files become named file attachments. loadBase64Attachments
 * instead filters on the detected MIME type and renders each PDF page as a JPEG. Any file that
 * fails is logged and skipped, so one bad ID never empties the whole result.
 */
package com.valdador.plugin.plusai.attachments.service;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.valdador.pdfutils.PdfUtils;
import com.valdador.plugin.plusai.prompt.responses.ResponsesAttachment;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AiAttachmentsLoader {

    private static final Logger log = LoggerFactory.getLogger(AiAttachmentsLoader.class);

    /**
     * Checked against the file name only, by isSupportedFileName. The Word types are allowed here
     * because loadResponsesAttachments converts them to PDF.
     */
    public static final String[] ALLOWED_EXTENSIONS = {"jpg", "jpeg", "png", "webp", "gif", "pdf", "doc", "docx"};
    /**
     * Used only by loadBase64Attachments and matched against the type Tika detects from content.
     * Word files therefore fail this check and are skipped on that path.
     */
    public static final String[] ALLOWED_MIME_TYPES = {
            "image/jpeg",
            "image/png",
            "image/webp",
            "image/gif",
            "application/pdf"
    };
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "webp", "gif"};
    private static final String[] WORD_EXTENSIONS = {"doc", "docx"};

    @Autowired
    private FileService fileService;
    @Autowired
    private WordToPdfCache wordToPdfCache;


    private final Tika tika = new Tika();

    public List<ResponsesAttachment> loadResponsesAttachments(Integer[] fileIds) {
        if (fileIds == null || fileIds.length == 0) {
            return Collections.emptyList();
        }

        List<ResponsesAttachment> attachments = new ArrayList<>();
        Arrays.stream(fileIds)
                .filter(Objects::nonNull)
                .forEach(id -> {
                    try {
                        // A null WfFile gives a null name, which fails the extension check below
                        // and is logged as unsupported.
                        WfFile wfFile = fileService.getFile(id.longValue(), new String[0]);
                        String fileName = wfFile != null ? wfFile.getFileName() : null;
                        if (!isSupportedFileName(fileName)) {
                            log.warn("Unsupported attachment extension: {}", fileName);
                            return;
                        }

                        String extension = extractFileExtension(fileName);
                        // Word files never reach the raw-bytes path, and a failed conversion
                        // returns null, so the file is simply left out.
                        if (isWordExtension(extension)) {
                            ResponsesAttachment converted = convertWordToPdfAttachment(wfFile, fileName, id);
                            if (converted != null) {
                                attachments.add(converted);
                            }
                            return;
                        }

                        byte[] data = getFileBytes(id.longValue());
                        // Passing the name as a hint lets Tika use the extension when the content
                        // alone is ambiguous.
                        String mime = tika.detect(data, fileName);
                        String uri = "data:" + mime + ";base64," + Base64.getEncoder().encodeToString(data);
                        // A file that is neither an image nor a Word document, such as a PDF,
                        // becomes a named file attachment.
                        if (isImageAttachment(mime, fileName)) {
                            attachments.add(ResponsesAttachment.image(uri));
                        } else {
                            attachments.add(ResponsesAttachment.file(uri, resolveAttachmentFileName(fileName, id)));
                        }
                    } catch (Exception e) {
                        log.warn("Error reading attachment (File ID: {})", id, e);
                    }
                });
        return attachments;
    }

    /**
     * Falls back to the extension when Tika reports a non-image type, so a .png detected as
     * something else is still sent as an image.
     */
    private boolean isImageAttachment(String mime, String fileName) {
        if (StringUtils.isNotBlank(mime) && mime.toLowerCase().startsWith("image/")) {
            return true;
        }
        String extension = extractFileExtension(fileName);
        return Arrays.stream(IMAGE_EXTENSIONS)
                .anyMatch(ext -> ext.equalsIgnoreCase(extension));
    }

    /**
     * A blank name becomes a placeholder, for example ID 42 gives "file-42".
     */
    private String resolveAttachmentFileName(String fileName, Integer fileId) {
        if (StringUtils.isNotBlank(fileName)) {
            return fileName.trim();
        }
        return "file-" + fileId;
    }

    private boolean isWordExtension(String extension) {
        return Arrays.stream(WORD_EXTENSIONS).anyMatch(ext -> ext.equalsIgnoreCase(extension));
    }

    /**
     * The cache is keyed only by file ID, so a cached PDF is reused without comparing it to the
     * current content of that file.
     */
    private ResponsesAttachment convertWordToPdfAttachment(WfFile wfFile, String fileName, Integer fileId) {
        byte[] cachedPdf = wordToPdfCache.get(fileId);
        if (cachedPdf != null) {
            return buildPdfAttachment(cachedPdf, fileName, fileId);
        }

        File tempPdf = null;
        File generatedPdf = null;
        try {
            tempPdf = File.createTempFile("plusai-word-", ".pdf");
            generatedPdf = PrepeareDoc.doc2PdfWithoutOO(wfFile, tempPdf.getAbsolutePath());
            // The converter may return a different file than the temp path it was given, so its
            // own result is checked for existence.
            if (generatedPdf == null || !generatedPdf.exists()) {
                log.warn("Word to PDF conversion produced no output ({})", fileName);
                return null;
            }

            byte[] pdfBytes = Files.readAllBytes(generatedPdf.toPath());
            wordToPdfCache.put(fileId, pdfBytes);
            return buildPdfAttachment(pdfBytes, fileName, fileId);
        } catch (Exception e) {
            log.warn("Could not convert Word document to PDF ({})", fileName, e);
            return null;
        } finally {
            deleteQuietly(generatedPdf);
            // The converter's output and the temp file may be the same file. The equals check
            // stops the same path being deleted twice, while a different temp file is still
            // removed.
            if (tempPdf != null && !tempPdf.equals(generatedPdf)) {
                deleteQuietly(tempPdf);
            }
        }
    }

    private ResponsesAttachment buildPdfAttachment(byte[] pdfBytes, String fileName, Integer fileId) {
        String uri = "data:application/pdf;base64," + Base64.getEncoder().encodeToString(pdfBytes);
        return ResponsesAttachment.file(uri, buildPdfFileName(resolveAttachmentFileName(fileName, fileId)));
    }

    /**
     * Replaces the last extension, so "report.final.docx" gives "report.final.pdf". A leading dot
     * is not treated as an extension, so ".docx" gives ".docx.pdf".
     */
    private String buildPdfFileName(String fileName) {
        if (StringUtils.isBlank(fileName)) {
            return "document.pdf";
        }
        String trimmed = fileName.trim();
        int dotIndex = trimmed.lastIndexOf('.');
        if (dotIndex > 0) {
            return trimmed.substring(0, dotIndex) + ".pdf";
        }
        return trimmed + ".pdf";
    }

    private void deleteQuietly(File file) {
        if (file == null) {
            return;
        }
        try {
            Files.deleteIfExists(file.toPath());
        } catch (Exception e) {
            log.debug("Could not delete temporary file: {}", file.getAbsolutePath(), e);
        }
    }

    public List<String> loadBase64Attachments(Integer[] fileIds) {
        if (fileIds == null || fileIds.length == 0) {
            return Collections.emptyList();
        }

        List<String> list = new ArrayList<>();
        Arrays.stream(fileIds)
                .filter(Objects::nonNull)
                .forEach(id -> {
                    try {
                        WfFile wfFile = fileService.getFile(id.longValue(), new String[0]);
                        byte[] data = getFileBytes(id.longValue());
                        // Detection here uses the bytes alone, with no file-name hint.
                        String mime = tika.detect(data);

                        if (Arrays.stream(ALLOWED_MIME_TYPES)
                                .noneMatch(t -> t.equalsIgnoreCase(mime))) {
                            log.warn("Unsupported MIME type: {} ({})", mime, wfFile.getFileName());
                            return;
                        }

                        if (mime.equalsIgnoreCase("application/pdf")) {
                            // Each rendered page is added as its own JPEG data URI, in the order
                            // the list returns them, so one PDF can add several entries.
                            List<byte[]> images = PdfUtils.convertPdfToImagesAsync(data, "jpeg", 300);
                            images.forEach(img ->
                                    list.add("data:image/jpeg;base64," + Base64.getEncoder().encodeToString(img))
                            );
                        } else {
                            list.add("data:" + mime + ";base64," + Base64.getEncoder().encodeToString(data));
                        }
                    } catch (Exception e) {
                        log.warn("Error reading file (File ID: {})", id, e);
                    }
                });
        return list;
    }

    /**
     * A missing, blank or dot-ending name has no extension and is rejected. Matching ignores case,
     * so "SCAN.JPG" passes.
     */
    public boolean isSupportedFileName(String fileName) {
        String extension = extractFileExtension(fileName);
        if (StringUtils.isBlank(extension)) {
            return false;
        }
        return Arrays.stream(ALLOWED_EXTENSIONS)
                .anyMatch(ext -> ext.equalsIgnoreCase(extension));
    }

    /**
     * Returns false instead of throwing when the file is missing, has no name or cannot be looked
     * up.
     */
    public boolean isSupportedFile(long fileId) {
        try {
            WfFile wfFile = fileService.getFile(fileId, new String[0]);
            if (wfFile == null || StringUtils.isBlank(wfFile.getFileName())) {
                return false;
            }
            return isSupportedFileName(wfFile.getFileName());
        } catch (Exception e) {
            log.warn("Could not resolve file for attachment support check (File ID: {})", fileId, e);
            return false;
        }
    }

    /**
     * Takes the text after the last dot, for example " a.b.PDF " gives "PDF". It returns "" for
     * "name." or for a name with no dot.
     */
    private String extractFileExtension(String fileName) {
        if (StringUtils.isBlank(fileName)) {
            return "";
        }
        String trimmed = fileName.trim();
        int dotIndex = trimmed.lastIndexOf('.');
        if (dotIndex < 0 || dotIndex >= trimmed.length() - 1) {
            return "";
        }
        return trimmed.substring(dotIndex + 1).trim();
    }

    /**
     * Blank entries are dropped and the rest trimmed. A non-numeric entry makes Integer.valueOf
     * throw NumberFormatException out of this call before any file is loaded.
     */
    public List<String> loadBase64Attachments(String[] uploadedFilesIdList) {
        if (uploadedFilesIdList == null || uploadedFilesIdList.length == 0) {
            return Collections.emptyList();
        }
        return loadBase64Attachments(Arrays.stream(uploadedFilesIdList)
                .filter(StringUtils::isNotBlank)
                .map(String::trim)
                .map(Integer::valueOf)
                .toArray(Integer[]::new));
    }

    /**
     * Reads the whole stream into memory in 4096-byte chunks, and try-with-resources closes the
     * stream even when a read fails.
     */
    private byte[] getFileBytes(long fileId) throws IOException {
        try (InputStream input = fileService.getFileInputStream(fileId);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {

            byte[] data = new byte[4096];
            int nRead;
            while ((nRead = input.read(data, 0, data.length)) != -1) {
                output.write(data, 0, nRead);
            }

            output.flush();
            return output.toByteArray();
        }
    }

}
