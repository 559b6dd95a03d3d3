/*
 * Stamps a barcode onto PDF files as they are opened, taking the code text from a document index
 * value. execute reads the JSON entry list and calls addBarcodeToDocument for each entry that
 * passes three checks: its document class matches, its index exists, and its groups admit the
 * user. That method buffers the file and writes a temporary PNG through createBarcodeImage. It
 * then measures the first page and the image, computes the anchor with calcPositionX and
 * calcPositionY, and replaces the context's stream with the stamped output. Matching entries run
 * in sequence, so each one works on the stream left by the previous one.
 */
package com.valdador.plugin.tools.watermark.hooks;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.Files;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.valdador.pdfutils.watermark.WatermarkImage;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.tools.pdfutils.PdfUtils;
import com.valdador.plugin.tools.watermark.dto.AddWatermarkConfigDto;
import com.valdador.plugin.tools.watermark.dto.ElementSizeDto;
import com.valdador.plugin.tools.watermark.dto.WatermarkDto;
import com.valdador.plugin.tools.watermark.enums.WatermarkPosition;
import com.valdador.plugin.tools.watermark.enums.WatermarkType;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.hook.annotation.Hook;
import com.valdador.pwfl.workflow.support.OpenedFileContext;
import com.valdador.pwfl.workflow.support.ReadFileHookAdapter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Hook
@com.valdador.pwfl.util.annotation.Deprecated
public class AddWatermarkHook extends ReadFileHookAdapter {

    private static final Logger log = LoggerFactory.getLogger(AddWatermarkHook.class);

    /**
     * Key of the plugin configuration file that holds the JSON entry list; the upgrade task
     * creates the file under the same key.
     */
    public static final String READABLE_FILE_ID = "add_watermark_hook_config";
    private static final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private PdfUtils pdfUtils;

    @Autowired
    private DocumentService documentService;

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    @Override
    @SneakyThrows
    public OpenedFileContext execute(OpenedFileContext fileContext) {
        List<AddWatermarkConfigDto> watermarkConfigList = readHookConfigurations();
        // With no active user context the user stays null, which isUserPermitted treats as
        // permitted.
        UserInfo user = UserContext.isActive() ? UserContext.current().getUser() : null;
        WfFile wfFile = fileContext.getWfFile();
        Long documentClassId = wfFile.getDocumentClass().getId();

        WfDocument document = documentService.getDocument(wfFile.getId());
        List<IndexInfo> indexes = document.getIndexes();
        for (final AddWatermarkConfigDto config : watermarkConfigList) {
            // These checks run for every entry before its document class is compared, so an
            // incomplete entry throws and stops the whole call even when it targets another class.
            Assert.notNull(config.getDocumentClassId(),"Document class id cannot be null");
            WatermarkDto watermark = config.getWatermark();
            Assert.notNull(watermark.getType(),"Watermark type cannot be null");
            Assert.notNull(watermark.getCodeHeight(),"Barcode height cannot be null");
            Assert.notNull(watermark.getCodeWidth(),"Barcode width cannot be null");
            Assert.notNull(watermark.getFormat(),"Barcode format cannot be null");
            Assert.notNull(watermark.getIndexId(),"Index id cannot be null");
            Assert.notNull(watermark.getMargin(),"Margin cannot be null");
            Assert.notNull(watermark.getOpacity(),"Opacity cannot be null");
            Assert.notNull(watermark.getPosition(),"Watermark position cannot be null");

            if (watermark.getType() == WatermarkType.BARCODE) {
                boolean hasUserPermissions = isUserPermitted(user, config);
                boolean existsIndexId = indexes.stream().anyMatch(indexId -> indexId.getId().equals(watermark.getIndexId()));
                // An entry applies only when all three conditions hold; otherwise it is skipped
                // without logging.
                if (hasUserPermissions && existsIndexId && documentClassId.equals(config.getDocumentClassId())) {
                    Object indexValue = document.getIndexValue(watermark.getIndexId());
                    // Only String index values are encoded; any other type, including null, is
                    // logged and skipped.
                    if (indexValue instanceof String) {
                        try {
                            addBarcodeToDocument(fileContext, config, (String) indexValue);
                        } catch (Throwable ex){
                            log.error("Error while adding barcode on document. Format: "+watermark.getFormat()+" code: " + indexValue, ex);
                        }
                    } else {
                        log.warn("Code " + indexValue + " is not a string. Ignoring");
                    }
                }
            }
        }

        return fileContext;
    }

    /**
     * Grants access when any configured group name equals the name of one of the user's groups. A
     * null user, missing permissions or a null group list grants access, but an empty group list
     * matches nothing and denies it.
     */
    private boolean isUserPermitted(UserInfo user, AddWatermarkConfigDto config) {
        if (user != null && config.getPermissions() != null && config.getPermissions().getGroups() != null) {
            return config.getPermissions().getGroups().stream().anyMatch(groupName ->
                    user.getGroups().stream().anyMatch(groupInfo -> groupInfo.getName().equals(groupName))
            );
        }
        // Note: if no user available or permissions not set, then the permission is granted
        return true;
    }

    private void addBarcodeToDocument(OpenedFileContext fileContext, AddWatermarkConfigDto addWatermarkConfigDto, String codeValue) throws Exception {
        // A blank code leaves the stream untouched, since there is nothing to encode.
        if (StringUtils.isBlank(codeValue)) {
            return;
        }
        // The stream can be read only once, so its bytes are kept in memory; they feed the page
        // measurement, the stamping and every fallback stream.
        byte[] bytes = IOUtils.toByteArray(fileContext.getInputStream());
        IOUtils.closeQuietly(fileContext.getInputStream());
        try {
            WatermarkDto watermarkConfig = addWatermarkConfigDto.getWatermark();
            final WfFile wfFile = fileContext.getWfFile();
            String barcodeImagePath = createBarcodeImage(codeValue, watermarkConfig.getFormat().getInternalFormat(), watermarkConfig.getCodeWidth(), watermarkConfig.getCodeHeight());
            try {
                log.debug("Temp barcode image has been created and is stored in: " + barcodeImagePath);
                // Only the first page is measured, so the anchor is computed from that page's
                // size.
                ElementSizeDto pageSize = getPageSize(bytes, 1);
                // The encoder may widen a linear code beyond the requested width when the text
                // needs more room, so placement uses the dimensions read back from the PNG.
                ElementSizeDto barcodeSize = getBarcodeSize(barcodeImagePath);
                WatermarkImage watermarkBarcode = createWatermarkImage(watermarkConfig.getPosition(), pageSize, barcodeSize, barcodeImagePath, watermarkConfig.getMargin(), watermarkConfig.getOpacity());
                String fileName = wfFile.getFileName();
                // The check uses the file name's extension, case-insensitively, so "A.PDF" passes
                // and a name without an extension does not.
                String fileType = Files.getFileExtension(fileName);
                if (!fileType.equalsIgnoreCase("pdf")) {
                    log.debug("Document has a different format than pdf. Adding a barcode to the document has been aborted");
                    // the original stream was already consumed, so hand back its content unchanged
                    fileContext.setInputStream(new ByteArrayInputStream(bytes));
                    return;
                }
                // The stamped result becomes the stream that later entries and the caller read.
                InputStream barcodeStream = pdfUtils.addBarcode(fileName, new ByteArrayInputStream(bytes), watermarkBarcode);
                log.debug("Barcode image has been added to the PDF document");
                fileContext.setInputStream(barcodeStream);
            } finally {
                // Runs on success, on the non-PDF return and on failure, so no temporary PNG is
                // left in the working directory.
                FileUtils.deleteQuietly(new File(barcodeImagePath));
                log.debug("Temp barcode file has been successfully removed from disk");
            }
        } catch (Throwable ex) {
            // Puts the buffered original back before rethrowing, so the caller's catch still
            // leaves a readable file.
            fileContext.setInputStream(new ByteArrayInputStream(bytes));
            throw ex;
        }
    }

    /**
     * A blank configuration file yields an empty list, and execute then returns the context
     * unchanged. Otherwise the text must be a JSON array of entries. Jackson's default
     * ObjectMapper fails on unknown properties and matches enum values by constant name.
     */
    private List<AddWatermarkConfigDto> readHookConfigurations() throws IOException {
        try (InputStream in = configurationFileService.readFile(plugin.getKey(), READABLE_FILE_ID)) {
            String hookConfigurations = IOUtils.toString(in, StandardCharsets.UTF_8);
            if (StringUtils.isBlank(hookConfigurations)) {
                return new ArrayList<>();
            }
            return objectMapper.readValue(hookConfigurations, new TypeReference<List<AddWatermarkConfigDto>>(){});
        }
    }

    /**
     * Encodes the text into a bit matrix of at least sizeX by sizeY pixels and writes it as a PNG
     * in the working directory. The random UUID file name keeps concurrent calls from sharing a
     * file. The caller owns the returned absolute path and must delete the file.
     */
    private String createBarcodeImage(String code, BarcodeFormat format, int sizeX, int sizeY) throws WriterException, IOException {
        MultiFormatWriter barcodeWriter = new MultiFormatWriter();
        BitMatrix barcodeBitMatrix = barcodeWriter.encode(code, format, sizeX, sizeY);
        String homePath = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
        Path barcodePath = Paths.get(homePath, UUID.randomUUID().toString() + ".png");
        MatrixToImageWriter.writeToPath(barcodeBitMatrix, "png", barcodePath);
        return barcodePath.toFile().getAbsolutePath();
    }

    /**
     * Parses the PDF from the buffered bytes and returns the width and height of the given 1-based
     * page, closing the reader in every case.
     */
    private ElementSizeDto getPageSize(byte[] bytes, int pageNumber) throws IOException {
        try(InputStream stream = new ByteArrayInputStream(bytes)) {
            PdfReader reader = new PdfReader(stream);
            try {
                Rectangle pageSize = reader.getPageSize(pageNumber);
                return new ElementSizeDto(pageSize.getWidth(), pageSize.getHeight());
            } finally {
                reader.close();
            }
        }
    }

    private ElementSizeDto getBarcodeSize(String barcodeImagePath) throws IOException {
        BufferedImage barcodeImage = ImageIO.read(new File(barcodeImagePath));
        return new ElementSizeDto(barcodeImage.getWidth(), barcodeImage.getHeight());
    }

    /**
     * Wraps the PNG path with its opacity and position; x and y are computed independently from
     * the same anchor.
     */
    private WatermarkImage createWatermarkImage(WatermarkPosition watermarkPosition, ElementSizeDto pageSize, ElementSizeDto barcodeSize, String barcodeImagePath, float margin, float opacity) {
        WatermarkImage watermarkBarcodeImage = new WatermarkImage(barcodeImagePath);
        watermarkBarcodeImage.setOpacity(opacity);

        watermarkBarcodeImage.setPositionX(calcPositionX(watermarkPosition, pageSize.getWidth(), barcodeSize.getWidth(), margin));
        watermarkBarcodeImage.setPositionY(calcPositionY(watermarkPosition, pageSize.getHeight(), barcodeSize.getHeight(), margin));

        return watermarkBarcodeImage;
    }

    /**
     * Left anchors sit margin from the left edge and right anchors sit margin from the right edge;
     * centered anchors ignore margin. Example: a page 595 wide, an image 200 wide and a margin of
     * 10 give LEFT 10, TOP 197.5 and RIGHT 385.
     */
    private float calcPositionX(WatermarkPosition watermarkPosition, float pageWidth, float imageWidth, float margin) {
        switch (watermarkPosition) {
            case TOP_LEFT:
            case LEFT:
            case BOTTOM_LEFT:
                return margin;
            case TOP:
            case CENTER:
            case BOTTOM:
                return (pageWidth / 2f) - (imageWidth / 2f);
            case TOP_RIGHT:
            case RIGHT:
            case BOTTOM_RIGHT:
                return pageWidth - imageWidth - margin;
            // A constant added to WatermarkPosition without a case here reaches default and
            // throws.
            default:
                throw new RuntimeException("Wrong watermark position");
        }
    }


    /**
     * Y grows upward: top anchors subtract the image height and margin from the page height, while
     * bottom anchors return margin. Example: a page 842 high, an image 50 high and a margin of 10
     * give TOP 782, CENTER 396 and BOTTOM 10.
     */
    private float calcPositionY(WatermarkPosition watermarkPosition, float pageHeight, float imageHeight, float margin) {
        switch (watermarkPosition) {
            case TOP_LEFT:
            case TOP:
            case TOP_RIGHT:
                return pageHeight - imageHeight - margin;
            case LEFT:
            case CENTER:
            case RIGHT:
                return (pageHeight / 2f) - (imageHeight / 2f);
            case BOTTOM_LEFT:
            case BOTTOM:
            case BOTTOM_RIGHT:
                return margin;
            default:
                throw new RuntimeException("Wrong watermark position");
        }
    }
}
