// Stands in for the server's PDF library (pdfutils): image insertion and size reduction of PDF documents, done with PDFBox.
package com.valdador.pdfutils;

import com.valdador.pdfutils.exception.CompressionFileSizeNotReachedException;
import com.valdador.pdfutils.exception.NotSupportedImageException;
import com.valdador.pdfutils.support.ElementAlignment;
import com.valdador.pdfutils.support.ElementAnchor;
import com.valdador.pdfutils.support.InsertedFileProperties;
import com.valdador.pdfutils.support.RotationMechanism;
import com.valdador.pdfutils.support.TemporaryFile;
import com.valdador.pdfutils.support.enums.ImageDestinationPage;
import com.valdador.pdfutils.support.enums.ImagePositionOnPage;
import com.valdador.pdfutils.support.enums.SizeUnit;
import com.valdador.pdfutils.support.enums.WatermarkPageSelection;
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
	 * The PDF with the image stamped on the selected pages (every page if none is selected) at the
	 * watermark's position, at its own size or the given one and the watermark's opacity, rotated
	 * by its rotation (degrees, about its placed corner or, with METHOD_2, its centre), with the
	 * text under it if asked; the result is written to the temporary file and read back from it
	 * (the file is then removed).
	 */
	public static InputStream addWatermarkAsImage(InputStream pdf, WatermarkImage watermark, TemporaryFile temporaryFile) throws IOException {
		return addWatermarkAsImageOnSpecifiedPage(pdf, watermark, temporaryFile, null);
	}

	/**
	 * As addWatermarkAsImage, on the one page of the number (1 the first; -1 the last, counting
	 * back), or on the selected pages when the number is null.
	 */
	public static InputStream addWatermarkAsImageOnSpecifiedPage(InputStream pdf, WatermarkImage watermark, TemporaryFile temporaryFile,
			Integer pageNumber) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf.readAllBytes())) {
			if (watermark.isRemovePDFSecurity()) {
				document.setAllSecurityToBeRemoved(true);
			}
			PDImageXObject image = PDImageXObject.createFromFile(watermark.getImagePath(), document);
			List<PDPage> pages = pageNumber == null ? selectedPages(document, watermark)
					: List.of(document.getPage(pageNumber > 0 ? pageNumber - 1 : document.getNumberOfPages() + pageNumber));
			for (PDPage page : pages) {
				PDRectangle box = page.getCropBox();
				float width = image.getWidth();
				float height = image.getHeight();
				if (watermark.getImageWidthPercentage() != null && watermark.getImageHeightPercentage() != null) {
					boolean percent = watermark.getSizeUnit() == SizeUnit.PERCENTAGE;
					width = percent ? box.getWidth() * watermark.getImageWidthPercentage() / 100f : watermark.getImageWidthPercentage();
					height = percent ? box.getHeight() * watermark.getImageHeightPercentage() / 100f : watermark.getImageHeightPercentage();
				}
				float[] corner = aligned(watermark, box, watermark.getAlignment(), width, height);
				try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
					stream.setGraphicsStateParameters(opacity(watermark));
					Matrix matrix = Matrix.getTranslateInstance(corner[0], corner[1]);
					if (watermark.getRotation() != 0) {
						double radians = Math.toRadians(watermark.getRotation());
						if (watermark.getRotationMechanism() == RotationMechanism.METHOD_2) {
							matrix.translate(width / 2, height / 2);
							matrix.rotate(radians);
							matrix.translate(-width / 2, -height / 2);
						} else {
							matrix.rotate(radians);
						}
					}
					stream.transform(matrix);
					stream.drawImage(image, 0, 0, width, height);
					if (watermark.isTextUnderBarcode() && watermark.getTextUnderBarcodeValue() != null) {
						PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
						float size = Math.max(6f, Math.min(12f, height / 4));
						float textWidth = font.getStringWidth(watermark.getTextUnderBarcodeValue()) / 1000 * size;
						stream.beginText();
						stream.setFont(font, size);
						stream.newLineAtOffset((width - textWidth) / 2, -size);
						stream.showText(watermark.getTextUnderBarcodeValue());
						stream.endText();
					}
				}
			}
			return saveTo(document, temporaryFile);
		}
	}

	/**
	 * The PDF with the text stamped on the selected pages (every page if none is selected): its
	 * corner named by the alignment at the watermark's position, in the text's font, size,
	 * colour, rotation (degrees) and opacity, on its background colour if it has one.
	 */
	public static InputStream addWatermarkAsText(InputStream pdf, WatermarkText watermark, TemporaryFile temporaryFile) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf.readAllBytes())) {
			if (watermark.isRemovePDFSecurity()) {
				document.setAllSecurityToBeRemoved(true);
			}
			PDType1Font font = new PDType1Font(fontName(watermark.getFontType()));
			float width = font.getStringWidth(watermark.getText()) / 1000 * watermark.getSize();
			float height = font.getFontDescriptor().getCapHeight() / 1000 * watermark.getSize();
			for (PDPage page : selectedPages(document, watermark)) {
				float[] corner = aligned(watermark, page.getCropBox(), watermark.getAlignment(), width, height);
				try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
					stream.setGraphicsStateParameters(opacity(watermark));
					stream.transform(Matrix.getRotateInstance(Math.toRadians(watermark.getRotation()), corner[0], corner[1]));
					if (watermark.getBackgroundColor() != null) {
						stream.setNonStrokingColor(watermark.getBackgroundColor());
						stream.addRect(0, -height / 4, width, height * 1.5f);
						stream.fill();
					}
					stream.setNonStrokingColor(watermark.getColor());
					stream.beginText();
					stream.setFont(font, watermark.getSize());
					stream.showText(watermark.getText());
					stream.endText();
				}
			}
			return saveTo(document, temporaryFile);
		}
	}

	/** The pages of the watermark's page selection. */
	private static List<PDPage> selectedPages(PDDocument document, Watermark watermark) {
		List<PDPage> pages = new ArrayList<>();
		if (watermark.getWatermarkPageSelection() == WatermarkPageSelection.FIRST_PAGE) {
			pages.add(document.getPage(0));
		} else if (watermark.getWatermarkPageSelection() == WatermarkPageSelection.LAST_PAGE) {
			pages.add(document.getPage(document.getNumberOfPages() - 1));
		} else {
			document.getPages().forEach(pages::add);
		}
		return pages;
	}

	/**
	 * The lower left corner of an element of the size whose corner named by the alignment stands at
	 * the watermark's position: the percentage position measured from the anchor's point of the
	 * page (towards the page's inside), else the absolute position.
	 */
	private static float[] aligned(Watermark watermark, PDRectangle box, ElementAlignment alignment, float width, float height) {
		float x = watermark.getPositionX();
		float y = watermark.getPositionY();
		if (watermark.getPercentagePositionX() != null && watermark.getPercentagePositionY() != null) {
			String anchor = watermark.getAnchor() == null ? ElementAnchor.BOTTOM_LEFT.name() : watermark.getAnchor().name();
			float dx = box.getWidth() * watermark.getPercentagePositionX() / 100f;
			float dy = box.getHeight() * watermark.getPercentagePositionY() / 100f;
			x = anchor.endsWith("RIGHT") ? box.getUpperRightX() - dx
					: anchor.endsWith("MIDDLE") ? box.getLowerLeftX() + box.getWidth() / 2 + dx : box.getLowerLeftX() + dx;
			y = anchor.startsWith("TOP") ? box.getUpperRightY() - dy
					: anchor.startsWith("CENTER") ? box.getLowerLeftY() + box.getHeight() / 2 + dy : box.getLowerLeftY() + dy;
		}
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
		return new float[] { x, y };
	}

	/** The standard font of the name (e.g. "Times-Bold"); Helvetica if none is named. */
	private static Standard14Fonts.FontName fontName(String name) {
		if (name == null) {
			return Standard14Fonts.FontName.HELVETICA;
		}
		for (Standard14Fonts.FontName font : Standard14Fonts.FontName.values()) {
			if (font.getName().equals(name)) {
				return font;
			}
		}
		throw new IllegalArgumentException("No standard PDF font " + name);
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
		// the result outlives its stream: callers keep reading it after closing it
		try (InputStream in = temporaryFile.openStream()) {
			return new ByteArrayInputStream(in.readAllBytes());
		}
	}
}
