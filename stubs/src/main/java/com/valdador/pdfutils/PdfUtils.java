// Stands in for the server's PDF library (pdfutils): image insertion and size reduction of PDF documents, done with PDFBox.
package com.valdador.pdfutils;

import com.valdador.pdfutils.exception.CompressionFileSizeNotReachedException;
import com.valdador.pdfutils.exception.NotSupportedImageException;
import com.valdador.pdfutils.support.ElementAlignment;
import com.valdador.pdfutils.support.InsertedFileProperties;
import com.valdador.pdfutils.support.TemporaryFile;
import com.valdador.pdfutils.support.enums.ImageDestinationPage;
import com.valdador.pdfutils.support.enums.ImagePositionOnPage;
import com.valdador.pdfutils.watermark.Watermark;
import com.valdador.pdfutils.watermark.WatermarkImage;
import com.valdador.pdfutils.watermark.WatermarkText;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Matrix;

public final class PdfUtils {

	private static final double BYTES_TO_MB = 1_048_576d;

	/** JPEG quality and image scale of each compression attempt, weakest first. */
	private static final float[][] COMPRESSION_STEPS = { { 0.75f, 1f }, { 0.5f, 1f }, { 0.5f, 0.75f }, { 0.3f, 0.5f },
			{ 0.2f, 0.35f }, { 0.1f, 0.25f } };

	private PdfUtils() {
	}

	/**
	 * The PDF with the image drawn on its first or last page at the given position. With
	 * documentScaling the page content is first shrunk (keeping its proportions) into the part of
	 * the page the image leaves free, so the image covers nothing.
	 */
	public static InputStream addImageWithContentScaling(InputStream pdf, InsertedFileProperties properties) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf.readAllBytes())) {
			if (Boolean.TRUE.equals(properties.getRemoveFileSecurity())) {
				document.setAllSecurityToBeRemoved(true);
			}
			PDPage page = properties.getImageDestinationPage() == ImageDestinationPage.LAST_PAGE
					? document.getPage(document.getNumberOfPages() - 1)
					: document.getPage(0);
			PDImageXObject image = PDImageXObject.createFromByteArray(document, properties.getFileInputStream().readAllBytes(), "image");
			PDRectangle box = page.getCropBox();
			float width = properties.getImageWidthPercentage() != null
					? box.getWidth() * properties.getImageWidthPercentage() / 100f
					: Math.min(image.getWidth(), box.getWidth());
			float height = width * image.getHeight() / image.getWidth();
			ImagePositionOnPage position = properties.getImagePositionOnPage();
			boolean top = position == ImagePositionOnPage.TOP_LEFT || position == ImagePositionOnPage.TOP_MIDDLE
					|| position == ImagePositionOnPage.TOP_RIGHT;
			float x = box.getLowerLeftX();
			if (position == ImagePositionOnPage.TOP_MIDDLE || position == ImagePositionOnPage.BOTTOM_MIDDLE) {
				x += (box.getWidth() - width) / 2;
			} else if (position == ImagePositionOnPage.TOP_RIGHT || position == ImagePositionOnPage.BOTTOM_RIGHT) {
				x += box.getWidth() - width;
			}
			float y = top ? box.getUpperRightY() - height : box.getLowerLeftY();
			boolean scaling = Boolean.TRUE.equals(properties.getDocumentScaling()) && height < box.getHeight();
			if (scaling) {
				float scale = (box.getHeight() - height) / box.getHeight();
				float translateX = box.getLowerLeftX() * (1 - scale) + box.getWidth() * (1 - scale) / 2;
				float translateY = box.getLowerLeftY() * (1 - scale) + (top ? 0 : height);
				try (PDPageContentStream before = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.PREPEND, true)) {
					before.saveGraphicsState();
					before.transform(new Matrix(scale, 0, 0, scale, translateX, translateY));
				}
			}
			try (PDPageContentStream after = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, !scaling)) {
				if (scaling) {
					after.restoreGraphicsState();
				}
				after.drawImage(image, x, y, width, height);
			}
			return new ByteArrayInputStream(save(document));
		}
	}

	/**
	 * The PDF with its images stored as ever smaller JPEGs until the whole document takes at most
	 * the target size (in MB); a document already that small comes back as it is.
	 */
	public static InputStream resizePdfToTargetSize(float targetSizeMB, InputStream pdf)
			throws IOException, NotSupportedImageException, CompressionFileSizeNotReachedException {
		byte[] original = pdf.readAllBytes();
		if (original.length / BYTES_TO_MB <= targetSizeMB) {
			return new ByteArrayInputStream(original);
		}
		int smallest = original.length;
		for (float[] step : COMPRESSION_STEPS) {
			try (PDDocument document = Loader.loadPDF(original)) {
				for (PDPage page : document.getPages()) {
					recompressImages(document, page.getResources(), step[0], step[1]);
				}
				byte[] compressed = save(document);
				if (compressed.length / BYTES_TO_MB <= targetSizeMB) {
					return new ByteArrayInputStream(compressed);
				}
				smallest = Math.min(smallest, compressed.length);
			}
		}
		throw new CompressionFileSizeNotReachedException(String.format(
				"The file cannot be compressed to %.2f MB, the smallest reached is %.2f MB", targetSizeMB, smallest / BYTES_TO_MB));
	}

	private static void recompressImages(PDDocument document, PDResources resources, float quality, float scale)
			throws IOException, NotSupportedImageException {
		if (resources == null) {
			return;
		}
		for (COSName name : resources.getXObjectNames()) {
			PDXObject object = resources.getXObject(name);
			if (!(object instanceof PDImageXObject)) {
				continue;
			}
			BufferedImage image;
			try {
				image = ((PDImageXObject) object).getImage();
			} catch (IOException | RuntimeException e) {
				throw new NotSupportedImageException("Image " + name.getName() + " cannot be read: " + e.getMessage(), e);
			}
			resources.put(name, JPEGFactory.createFromImage(document, scaled(image, scale), quality));
		}
	}

	private static BufferedImage scaled(BufferedImage image, float scale) {
		int width = Math.max(1, Math.round(image.getWidth() * scale));
		int height = Math.max(1, Math.round(image.getHeight() * scale));
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = result.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(image, 0, 0, width, height, java.awt.Color.WHITE, null);
		graphics.dispose();
		return result;
	}

	private static byte[] save(PDDocument document) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.save(out);
		return out.toByteArray();
	}

	/**
	 * The PDF with the image stamped on every page at the watermark's position, at its own size and
	 * the watermark's opacity; the result is read from the temporary file, which goes when the
	 * stream is closed.
	 */
	public static InputStream addWatermarkAsImage(InputStream pdf, WatermarkImage watermark, TemporaryFile temporaryFile) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf.readAllBytes())) {
			PDImageXObject image = PDImageXObject.createFromFile(watermark.getImagePath(), document);
			for (PDPage page : document.getPages()) {
				try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
					stream.setGraphicsStateParameters(opacity(watermark));
					stream.drawImage(image, watermark.getPositionX(), watermark.getPositionY());
				}
			}
			return saveTo(document, temporaryFile);
		}
	}

	/**
	 * The PDF with the text stamped on every page: its corner named by the alignment at the
	 * watermark's position, in the text's size, colour, rotation (degrees) and opacity.
	 */
	public static InputStream addWatermarkAsText(InputStream pdf, WatermarkText watermark, TemporaryFile temporaryFile) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf.readAllBytes())) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			float width = font.getStringWidth(watermark.getText()) / 1000 * watermark.getSize();
			float height = font.getFontDescriptor().getCapHeight() / 1000 * watermark.getSize();
			ElementAlignment alignment = watermark.getAlignment();
			float x = watermark.getPositionX();
			float y = watermark.getPositionY();
			if (alignment == ElementAlignment.TOP_RIGHT || alignment == ElementAlignment.BOTTOM_RIGHT) {
				x -= width;
			} else if (alignment == ElementAlignment.CENTER) {
				x -= width / 2;
			}
			if (alignment == ElementAlignment.TOP_LEFT || alignment == ElementAlignment.TOP_RIGHT) {
				y -= height;
			} else if (alignment == ElementAlignment.CENTER) {
				y -= height / 2;
			}
			for (PDPage page : document.getPages()) {
				try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
					stream.setGraphicsStateParameters(opacity(watermark));
					stream.setNonStrokingColor(watermark.getColor());
					stream.beginText();
					stream.setFont(font, watermark.getSize());
					stream.setTextMatrix(Matrix.getRotateInstance(Math.toRadians(watermark.getRotation()), x, y));
					stream.showText(watermark.getText());
					stream.endText();
				}
			}
			return saveTo(document, temporaryFile);
		}
	}

	/**
	 * Each page of the PDF rendered at the given resolution (dots per inch) as an image of the
	 * given format (e.g. "jpeg", "png"), in page order.
	 */
	public static List<byte[]> convertPdfToImagesAsync(byte[] pdf, String format, int dpi) throws IOException {
		List<byte[]> images = new ArrayList<>();
		try (PDDocument document = Loader.loadPDF(pdf)) {
			PDFRenderer renderer = new PDFRenderer(document);
			for (int page = 0; page < document.getNumberOfPages(); page++) {
				BufferedImage image = renderer.renderImageWithDPI(page, dpi, ImageType.RGB);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, format, out);
				images.add(out.toByteArray());
			}
		}
		return images;
	}

	private static PDExtendedGraphicsState opacity(Watermark watermark) {
		PDExtendedGraphicsState state = new PDExtendedGraphicsState();
		state.setNonStrokingAlphaConstant(watermark.getOpacity());
		state.setStrokingAlphaConstant(watermark.getOpacity());
		return state;
	}

	private static InputStream saveTo(PDDocument document, TemporaryFile temporaryFile) throws IOException {
		File file = temporaryFile.getFile();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		document.save(file);
		return temporaryFile.openStream();
	}
}
