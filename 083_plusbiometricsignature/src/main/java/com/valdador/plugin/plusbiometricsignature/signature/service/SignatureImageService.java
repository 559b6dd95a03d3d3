/*
 * Turns a base64 data-URL signature into a PNG on disk, wraps it as a watermark configured from
 * the inserting settings, and stamps it onto one page of a PDF read from a stream.
 * getDocumentWithAddedImage drives the chain in order: write the image file, build the watermark
 * from its path, then run the PDF stamping. Both the PNG and the temporary PDF file are placed in
 * the configured working directory.
 */
package com.valdador.plugin.plusbiometricsignature.signature.service;

import com.valdador.pdfutils.PdfUtils;
import com.valdador.pdfutils.support.ElementAlignment;
import com.valdador.pdfutils.support.ElementAnchor;
import com.valdador.pdfutils.support.TemporaryFile;
import com.valdador.pdfutils.watermark.WatermarkImage;
import com.valdador.plugin.plusbiometricsignature.pcm.configuration.InsertingSignatureImageSettings;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SignatureImageService {

  private static final Logger log = LoggerFactory.getLogger(SignatureImageService.class);

  public InputStream getDocumentWithAddedImage(String base64Signature,
      InsertingSignatureImageSettings insertingSignatureSettings, InputStream fileStream, String fileName)
      throws Exception {
    String signatureImagePath = createSignatureImageOnDisk(base64Signature);

    log.debug("Temporary biometric signature image has been created and is stored in: " + signatureImagePath);

    WatermarkImage watermarkImage = createWatermarkImage(insertingSignatureSettings, signatureImagePath);

    // The whole input document is buffered in memory and re-wrapped as a ByteArrayInputStream
    // before stamping.
    byte[] bytes = IOUtils.toByteArray(fileStream);

    InputStream modifiedDocumentStream = addSignatureImage(new ByteArrayInputStream(bytes), watermarkImage, fileName,
        insertingSignatureSettings.getPageNumber());

    log.debug("Biometric signature image has been added to the PDF document");

    return modifiedDocumentStream;
  }

  private String createSignatureImageOnDisk(String base64Signature)
      throws IOException {
    // Takes the text between the first and second comma, e.g. "data:image/png;base64,AAAA" yields
    // "AAAA"; input with no comma throws ArrayIndexOutOfBoundsException.
    byte[] signatureBytes = decodeBase64String(base64Signature.split(",")[1]);
    String homePath = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
    // A random UUID file name keeps separate signatures from overwriting each other in the shared
    // working directory.
    Path signatureImagePath = Paths.get(homePath, UUID.randomUUID() + ".png");

    // Whatever format ImageIO can read is re-encoded as PNG; if ImageIO.read cannot decode the
    // bytes it returns null and the write fails.
    BufferedImage signatureImage = ImageIO.read(new ByteArrayInputStream(signatureBytes));
    ImageIO.write(signatureImage, "png", signatureImagePath.toFile());

    return signatureImagePath.toFile().getAbsolutePath();
  }

  private byte[] decodeBase64String(String base64) {
    return java.util.Base64.getDecoder().decode(base64);
  }

  private WatermarkImage createWatermarkImage(InsertingSignatureImageSettings insertingSignatureSettings,
      String imagePath) {
    WatermarkImage watermarkImage = new WatermarkImage(imagePath);
    watermarkImage.setOpacity(insertingSignatureSettings.getOpacity());
    watermarkImage.setPercentagePositionX(insertingSignatureSettings.getPositionX());
    watermarkImage.setPercentagePositionY(insertingSignatureSettings.getPositionY());
    // Settings enums map to pdfutils enums by constant name, so the names must match exactly or
    // valueOf throws IllegalArgumentException.
    watermarkImage.setAlignment(ElementAlignment.valueOf(insertingSignatureSettings.getAlignment().name()));
    // Rotation is fixed at zero; the settings supply no rotation.
    watermarkImage.setRotation(0f);
    watermarkImage.setAnchor(ElementAnchor.valueOf(insertingSignatureSettings.getAnchor().name()));
    watermarkImage.setRemovePDFSecurity(insertingSignatureSettings.getRemovePDFSecurity());
    return watermarkImage;
  }

  private InputStream addSignatureImage(InputStream stream, WatermarkImage watermark, String fileName,
      Integer pageNumber) throws Exception {
    // The current millisecond timestamp plus the original file name makes the temporary name
    // distinct across calls.
    String temporaryFileName = "temp_" + DateTime.now().getMillis() + "_" + fileName;
    TemporaryFile temporaryFile = new TemporaryFile(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY), temporaryFileName);

    return PdfUtils.addWatermarkAsImageOnSpecifiedPage(stream, watermark, temporaryFile, pageNumber);
  }
}
