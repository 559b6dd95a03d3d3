/*
 * Acquires images from a TWAIN source through Morena, puts each one on its own page of an
 * in-memory PDF, and stores the PDF in the archive through ArchiveService. The PDF is stored
 * either as a new document or as a new version of an existing file, and can then be attached to a
 * process and have its class actions run. Every method that talks to the scanner calls
 * Morena.close in a finally block, even when scanning fails. Page size comes either from the
 * configured PageSize constant or from the image size the source reports.
 */
package com.valdador.plugin.pluswebscan.scanner.service;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.morena.MorenaImage;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.valdador.plugin.pluswebscan.archive.service.ArchiveService;
import com.valdador.plugin.pluswebscan.enums.PageSize;
import com.valdador.plugin.pluswebscan.scanner.Configuration;
import com.valdador.pwfl.archive.WfDocument;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ScannerServiceImpl implements ScannerService {

    /**
     * There are 72 PDF points per inch and 25.4 mm per inch, so a 210 mm edge becomes about 595.3
     * points.
     */
    private static final float POINTS_PER_MM = 72 / 25.4f;

    @Autowired
    private ArchiveService archiveService;

    /**
     * Scanning runs first, so a scanner failure stores nothing. Storing, attaching and running
     * class actions then follow in that order, each step using the WfDocument from the step
     * before.
     */
    @Override
    public void scanDocument(Configuration configuration) throws Exception {
        byte[] scannedBytes = scanToPdf(configuration);

        WfDocument wfDocument;
        if (configuration.isSaveAsNewVersion()) {
            Assert.notNull(configuration.getFileId(), "File ID cannot be null");
            // This returns only the new version's id, so the document is read back to get the id
            // and class id that attaching needs.
            Long newDocumentVersion = archiveService.addNewDocumentVersion(
                    configuration.getFileId(),
                    configuration.getDocumentClassName(),
                    getFilename(configuration.getFilename()),
                    configuration.getDescription(),
                    scannedBytes
            );
            wfDocument = archiveService.getDocument(newDocumentVersion);
        } else {
            wfDocument = archiveService.addNewDocument(
                    configuration.getDocumentClassName(),
                    getFilename(configuration.getFilename()),
                    configuration.getDescription(),
                    scannedBytes
            );
        }
        if (configuration.isAttachToProcess()) {
            Assert.notNull(configuration.getProcessId(), "Process ID cannot be null");
            Assert.notNull(configuration.getActivityId(), "Activity ID cannot be null");

            archiveService.attachDocumentToProcess(
                    wfDocument.getId(),
                    wfDocument.getDocumentClassId(),
                    configuration.getProcessId(),
                    configuration.getActivityId()
            );
        }
        if (configuration.isExecuteClassActions()) {
            archiveService.executeClassActions(wfDocument);
        }
    }

    @Override
    public List<String> getAvailableDevices() throws MorenaException {
        try {
            // Each source is reported by its toString text.
            return Arrays.stream(TwainManager.listSources())
                    .map(TwainSource::toString)
                    .collect(Collectors.toList());
        } finally {
            Morena.close();
        }
    }

    /**
     * With exactly one listed source, the default source is used and its indicators are turned
     * off. With any other count, including zero, TwainManager.selectSource(null, null) picks the
     * source.
     */
    private TwainSource getTwainSource(Configuration configuration) throws MorenaException {
        TwainSource[] twainSources = TwainManager.listSources();
        TwainSource source = null;
        if (twainSources.length == 1) {
            source = TwainManager.getDefaultSource();
            source.setIndicators(false);
        } else {
            source = TwainManager.selectSource(null, null);
        }
        boolean safeMode = configuration.isSafeMode();
        log.info("Safe mode set to: {}", safeMode);
        if (!safeMode) {
            source.setBehaviorMask(0);
        }
        // The configured resolution is applied only when the scanner window is hidden. With the
        // window shown, the source keeps its own settings.
        if (!configuration.isShowScannerWindow()) {
            source.setVisible(false);
            source.maskBadValueException(false);
            source.setResolution(configuration.getResolution());
        }
        return source;
    }

    /**
     * With the scanner window shown, the page takes the source's reported image width and length,
     * treated as millimetres. Otherwise the configured name is resolved with PageSize.valueOf. The
     * size is read once, before the first image, so every page gets the same size.
     */
    private PDRectangle getPageSize(Configuration configuration, TwainSource source) throws TwainException {
        return configuration.isShowScannerWindow()
                ? new PDRectangle(POINTS_PER_MM * source.getActualImageWidth(), POINTS_PER_MM * source.getActualImageLength())
                : PageSize.valueOf(configuration.getPageSize()).getPdRectangle();
    }

    private static final Logger log = LoggerFactory.getLogger(ScannerServiceImpl.class);

    /**
     * The do-while acquires at least one image and adds one page per image until the source
     * reports no more images.
     */
    private byte[] scanToPdf(Configuration configuration) throws MorenaException, IOException {
        try (
                PDDocument pdfDocument = new PDDocument();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            TwainSource source = getTwainSource(configuration);
            PDRectangle pageSize = getPageSize(configuration, source);

            int imageCounter = 0;
            do {
                PDPage pdPage = new PDPage(pageSize);
                PDRectangle mediaBox = pdPage.getMediaBox();
                pdfDocument.addPage(pdPage);
                try (
                        PDPageContentStream pdPageContentStream = new PDPageContentStream(pdfDocument, pdPage);
                        ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream()) {

                    // The acquired image is redrawn onto an RGB BufferedImage so that ImageIO can
                    // encode it as JPEG before PDFBox embeds it.
                    MorenaImage morenaImage = new MorenaImage(source);
                    Image image = Toolkit.getDefaultToolkit().createImage(morenaImage);
                    BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
                    bufferedImage.createGraphics().drawImage(image, 0, 0, null);

                    ImageIO.write(bufferedImage, "jpg", imageOutputStream);
                    // The pre-increment names the images image_1, image_2 and so on.
                    PDImageXObject pdImageXObject = PDImageXObject.createFromByteArray(pdfDocument, imageOutputStream.toByteArray(), "image_" + ++imageCounter);

                    Dimension scaledDimension = getScaledDimension(pdImageXObject.getWidth(), pdImageXObject.getHeight(), (int) mediaBox.getWidth(), (int) mediaBox.getHeight());
                    float scaledWidth = (float) scaledDimension.getWidth();
                    float scaledHeight = (float) scaledDimension.getHeight();
                    // Centring example: a 595×842 page holding a 595×770 image gives startX 0 and
                    // startY 36.
                    float startX = (mediaBox.getWidth() - scaledWidth) / 2;
                    float startY = (mediaBox.getHeight() - scaledHeight) / 2;
                    pdPageContentStream.drawImage(pdImageXObject, startX, startY, scaledWidth, scaledHeight);
                }
            } while (source.hasMoreImages());

            pdfDocument.save(outputStream);
            return outputStream.toByteArray();

        } finally {
            Morena.close();
        }
    }

    /**
     * Picks the smaller of the two ratios so the image fits inside the boundary with its aspect
     * kept, scaling up as well as down. For a 1200×1200 image in a 600×800 boundary, the width
     * ratio is 0.5 and the height ratio about 0.667, so the result is 600×600. Results are
     * truncated to int.
     */
    private Dimension getScaledDimension(int imageWidth, int imageHeight, int boundaryWidth, int boundaryHeight) {

        double widthRatio = boundaryWidth / (double) imageWidth;
        double heightRatio = boundaryHeight / (double) imageHeight;
        double ratio = Math.min(widthRatio, heightRatio);

        return new Dimension((int) (imageWidth * ratio), (int) (imageHeight * ratio));
    }

    /**
     * The check ignores case, so "scan.PDF" is kept and "scan" becomes "scan.pdf". A null name
     * fails the check and becomes "null.pdf".
     */
    private String getFilename(String filename) {
        if (StringUtils.endsWithIgnoreCase(filename, ".pdf")) {
            return filename;
        } else {
            return filename + ".pdf";
        }
    }

}
