/*
 * Stamps a watermark onto a PDF stream, either as a generated barcode image or as text, by
 * delegating building and placement to WatermarkService. Both paths read the input fully into
 * memory, hand the service a fresh byte stream and return its watermarked stream. Any Throwable is
 * wrapped into a WatermarkException tagged with a barcode or text category.
 */
package com.valdador.plugin.watermark.service;

import com.google.zxing.BarcodeFormat;
import com.valdador.pdfutils.watermark.WatermarkImage;
import com.valdador.pdfutils.watermark.WatermarkText;
import com.valdador.plugin.watermark.configuration.dto.WatermarkDto;
import com.valdador.plugin.watermark.hook.exception.WatermarkException;
import com.valdador.plugin.watermark.hook.exception.message.ErrorMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WatermarkPDFModifier {

    private static final Logger log = LoggerFactory.getLogger(WatermarkPDFModifier.class);

    @Autowired
    private WatermarkService watermarkService;

    /**
     * The barcode PNG is written before the input is read, and the inner try-finally takes over
     * cleanup only once that file exists.
     */
    public InputStream addBarcodeToDocument(InputStream stream, WatermarkDto watermark, String fileName, Boolean removePDFSecurity) throws WatermarkException {
        try {
            BarcodeFormat barcodeFormat = watermark.getWatermarkBarcode().getFormat().getInternalFormat();
            String barcodeImagePath = watermarkService.createBarcodeImage(barcodeFormat, watermark.getText(), watermark.getWatermarkBarcode().getCodeWidth(), watermark.getWatermarkBarcode().getCodeHeight());
            try {
                // Buffering the whole PDF lets the finally block close the original stream while
                // the service works on its own in-memory copy.
                byte[] bytes = IOUtils.toByteArray(stream);
                log.debug("Temp barcode image has been created and is stored in: " + barcodeImagePath);
                WatermarkImage watermarkBarcode = watermarkService.createWatermarkImage(watermark, barcodeImagePath, removePDFSecurity);
                InputStream barcodeStream = watermarkService.addBarcode(new ByteArrayInputStream(bytes), watermarkBarcode, fileName);
                log.debug("Barcode image has been added to the PDF document");
                return barcodeStream;
            } finally {
                // Runs on success and on failure, so the temporary barcode PNG never stays in the
                // working directory.
                IOUtils.closeQuietly(stream);
                FileUtils.deleteQuietly(new File(barcodeImagePath));
                log.debug("Temp barcode file has been successfully removed from disk");
            }
        } catch (Throwable ex) {
            // Catching Throwable means errors of any kind from the service surface as
            // WATERMARK_BARCODE_ERROR, with the original kept as cause.
            throw new WatermarkException(ErrorMessage.WATERMARK_BARCODE_ERROR, "Watermark barcode error", ex);
        }
    }

    public InputStream addTextToDocument(InputStream stream, WatermarkDto watermark, String fileName, Boolean removePDFSecurity) throws WatermarkException {
        try {
            byte[] bytes = IOUtils.toByteArray(stream);
            WatermarkText watermarkText = watermarkService.createWatermarkText(watermark, removePDFSecurity);
            InputStream textStream = watermarkService.addText(new ByteArrayInputStream(bytes), watermarkText, fileName);
            log.debug("Watermark text has been added to the PDF document");
            return textStream;
        } catch (Throwable ex) {
            // Only this failure path closes the input stream here.
            IOUtils.closeQuietly(stream);
            throw new WatermarkException(ErrorMessage.WATERMARK_TEXT_ERROR, "Watermark text error", ex);
        }
    }
}
