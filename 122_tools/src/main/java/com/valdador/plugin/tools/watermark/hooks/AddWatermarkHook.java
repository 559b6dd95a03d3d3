/*
 * Stamps a barcode onto PDFs as they are read. execute loads a JSON list of configurations and
 * checks each barcode entry against the opened file's document class, the user's groups and the
 * document's indexes. For each match it renders that index's string value with ZXing to a
 * temporary PNG in the working directory and sizes it against the first PDF page. PdfUtils then
 * overlays the image, and the stamped stream is swapped into the file context. The original bytes
 * are put back whenever stamping stops early or fails, and the temporary image is removed once
 * created.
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
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@Slf4j
@Hook
@com.valdador.pwfl.util.annotation.Deprecated
@SuppressWarnings("java:S1133")
public class AddWatermarkHook extends ReadFileHookAdapter {
	
	/**
	 * Key of the plugin configuration file that holds the JSON list read by
	 * readHookConfigurations.
	 */
	public static final String READABLE_FILE_ID = "add_watermark_hook_config";
	private static final ObjectMapper objectMapper = new ObjectMapper();
	
	@Autowired private PdfUtils pdfUtils;
	@Autowired private DocumentService documentService;
	@Autowired private ConfigurationFileService configurationFileService;
	@Autowired private Plugin plugin;
	
	@Override
	@SneakyThrows
	public OpenedFileContext execute(OpenedFileContext fileContext) {
		// Configuration is reread on every file open, so edits take effect on the next open. A
		// blank file yields an empty list, and the file passes through untouched.
		List<AddWatermarkConfigDto> watermarkConfigList = readHookConfigurations();
		// Null when no user context is active, in which case isUserPermitted lets every
		// configuration through.
		UserInfo user = UserContext.isActive() ? UserContext.current().getUser() : null;
		
		WfFile wfFile = fileContext.getWfFile();
		Long documentClassId = wfFile.getDocumentClass().getId();
		WfDocument document = documentService.getDocument(wfFile.getId());
		List<IndexInfo> indexes = document.getIndexes();
		
		// The asserts run before the type filter. An entry of any type with a missing field
		// therefore throws IllegalArgumentException outside the inner try, which aborts the whole
		// hook call rather than skipping that entry.
		for (AddWatermarkConfigDto config : watermarkConfigList) {
			Assert.notNull(config.getDocumentClassId(), "Document class id cannot be null");
			WatermarkDto watermark = config.getWatermark();
			Assert.notNull(watermark.getType(), "Watermark type cannot be null");
			Assert.notNull(watermark.getCodeHeight(), "Barcode height cannot be null");
			Assert.notNull(watermark.getCodeWidth(), "Barcode width cannot be null");
			Assert.notNull(watermark.getFormat(), "Barcode format cannot be null");
			Assert.notNull(watermark.getIndexId(), "Index id cannot be null");
			Assert.notNull(watermark.getMargin(), "Margin cannot be null");
			Assert.notNull(watermark.getOpacity(), "Opacity cannot be null");
			Assert.notNull(watermark.getPosition(), "Watermark position cannot be null");
			if (watermark.getType() != WatermarkType.BARCODE) {
				continue;
			}
			boolean hasUserPermissions = isUserPermitted(user, config);
			// The configured index id must match an index defined on the document itself.
			boolean existsIndexId = indexes.stream()
					.anyMatch(indexId -> indexId.getId().equals(watermark.getIndexId()));
			
			if (!hasUserPermissions || !existsIndexId || !documentClassId.equals(config.getDocumentClassId())) {
				continue;
			}
			
			Object indexValue = document.getIndexValue(watermark.getIndexId());
			// Only string index values are encoded. Any other type, including null, is logged and
			// skipped.
			if (indexValue instanceof String) {
				try {
					addBarcodeToDocument(fileContext, config, (String) indexValue);
				} catch (Throwable ex) {
					log.error("Error while adding barcode on document."
							+ " Format: " + watermark.getFormat() + " code: " + indexValue, ex);
				}
			} else {
				log.warn("Code " + indexValue + " is not a string. Ignoring");
			}
		}
		
		return fileContext;
	}
	
	/**
	 * Grants access when there is no user, no permissions object or no group list. Otherwise at
	 * least one configured group name must equal the name of one of the user's groups. An empty
	 * group list denies everyone: groups [] → false, while groups ["a"] with the user in "a" →
	 * true.
	 */
	private boolean isUserPermitted(UserInfo user, AddWatermarkConfigDto config) {
		if (user != null 
				&& config.getPermissions() != null 
				&& config.getPermissions().getGroups() != null) {
			return config.getPermissions().getGroups().stream()
					.anyMatch(groupName -> user.getGroups().stream()
							.anyMatch(groupInfo -> groupInfo.getName().equals(groupName)));
		}
		return true;
	}
	
	private void addBarcodeToDocument(OpenedFileContext fileContext, AddWatermarkConfigDto addWatermarkConfigDto, String codeValue)
			throws Exception {
		// A blank code returns before the stream is touched, so the context keeps its current
		// stream.
		if (StringUtils.isBlank(codeValue)) {
			return;
		}
		
		// The stream currently held by the context is read fully into memory and closed. The same
		// bytes serve the page-size read, the stamping input and the fallback restore.
		byte[] bytes = IOUtils.toByteArray(fileContext.getInputStream());
		IOUtils.closeQuietly(fileContext.getInputStream());
		// Set to true only after the stamped stream is installed, which tells the outer finally
		// not to overwrite it.
		boolean OpenedFileContextChanged = false;
		try {
			WatermarkDto watermarkConfig = addWatermarkConfigDto.getWatermark();
			WfFile wfFile = fileContext.getWfFile();
			
			// The configured width and height are passed to the encoder as the requested size.
			String barcodeImagePath = createBarcodeImage(codeValue, 
					watermarkConfig.getFormat().getInternalFormat(), 
					watermarkConfig.getCodeWidth(), 
					watermarkConfig.getCodeHeight());
			try {
				log.debug("Temp barcode image has been created and is stored in: " + barcodeImagePath);
				
				// Only the first page's size drives placement; PdfReader numbers pages from 1.
				ElementSizeDto pageSize = getPageSize(bytes, 1);
				// Measured from the written PNG rather than taken from the requested size, so
				// positioning uses the image's actual pixel dimensions.
				ElementSizeDto barcodeSize = getBarcodeSize(barcodeImagePath);
				
				WatermarkImage watermarkBarcode = createWatermarkImage(watermarkConfig.getPosition(), pageSize, 
						barcodeSize, barcodeImagePath, watermarkConfig.getMargin(), watermarkConfig.getOpacity());
				
				String fileName = wfFile.getFileName();
				String fileType = Files.getFileExtension(fileName);
				
				// The extension is compared ignoring case, so both "PDF" and "pdf" proceed to
				// stamping.
				if (!fileType.equalsIgnoreCase("pdf")) {
					log.debug("Document has a different format than pdf. "
							+ "Adding a barcode to the document has been aborted");
					return;
				}
				
				InputStream barcodeStream = pdfUtils.addBarcode(fileName, new ByteArrayInputStream(bytes), watermarkBarcode);
				log.debug("Barcode image has been added to the PDF document");
				fileContext.setInputStream(barcodeStream);
				OpenedFileContextChanged = true;
			} finally {
				// Runs on every exit path: after success, after the non-PDF return and after an
				// exception. deleteQuietly swallows any failure to delete.
				FileUtils.deleteQuietly(new File(barcodeImagePath));
				log.debug("Temp barcode file has been successfully removed from disk");
			}
		} finally {
			// the original stream was consumed above, so hand back its bytes unless it was replaced
			if (!OpenedFileContextChanged) {
				fileContext.setInputStream(new ByteArrayInputStream(bytes));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<AddWatermarkConfigDto> readHookConfigurations() throws IOException {
		// Jackson maps the JSON array onto AddWatermarkConfigDto entries. Malformed JSON throws,
		// and execute propagates that through @SneakyThrows, so no configuration is applied.
		try (InputStream in = configurationFileService.readFile(plugin.getKey(), READABLE_FILE_ID)) {
			String hookConfigurations = IOUtils.toString(in, StandardCharsets.UTF_8);
			if (StringUtils.isBlank(hookConfigurations)) {
				return new ArrayList<>();
			}
			return (List<AddWatermarkConfigDto>) objectMapper
					.readValue(hookConfigurations, new TypeReference<List<AddWatermarkConfigDto>>() {});
		}
	}
	
	/**
	 * Encodes the code in the given format at the requested size and writes it as a PNG inside the
	 * working directory. The file is named by a random UUID so that concurrent reads do not
	 * collide, and the absolute path is returned.
	 */
	private String createBarcodeImage(String code, BarcodeFormat format, int sizeX, int sizeY)
			throws WriterException, IOException {
		MultiFormatWriter barcodeWriter = new MultiFormatWriter();
		BitMatrix barcodeBitMatrix = barcodeWriter.encode(code, format, sizeX, sizeY);
		
		String homePath = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
		Path barcodePath = Paths.get(homePath, UUID.randomUUID().toString() + ".png");
		MatrixToImageWriter.writeToPath(barcodeBitMatrix, "png", barcodePath);
		return barcodePath.toFile().getAbsolutePath();
	}

	private ElementSizeDto getPageSize(byte[] bytes, int pageNumber) throws IOException {
		// PdfReader is closed in its own finally because the try-with-resources only closes the
		// byte stream.
		try (InputStream stream = new ByteArrayInputStream(bytes)) {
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
	 * Opacity is passed to the image unchanged. X and Y are computed separately from the same
	 * position value, so one enum constant fixes both axes.
	 */
	private WatermarkImage createWatermarkImage(WatermarkPosition watermarkPosition, ElementSizeDto pageSize, 
			ElementSizeDto barcodeSize, String barcodeImagePath, float margin, float opacity) {
		WatermarkImage watermarkBarcodeImage = new WatermarkImage(barcodeImagePath);
		watermarkBarcodeImage.setOpacity(opacity);
		watermarkBarcodeImage.setPositionX(calcPositionX(watermarkPosition, pageSize.getWidth(), barcodeSize.getWidth(), margin));
		watermarkBarcodeImage.setPositionY(calcPositionY(watermarkPosition, pageSize.getHeight(), barcodeSize.getHeight(), margin));
		return watermarkBarcodeImage;
	}
	
	/**
	 * PDF coordinates grow rightwards from the left edge. With a 595-wide page, a 200-wide image
	 * and a margin of 20: left → 20, centre column → 297.5 − 100 = 197.5, right → 595 − 200 − 20 =
	 * 375.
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
				return pageWidth / 2 - imageWidth / 2;
			case TOP_RIGHT:
			case RIGHT:
			case BOTTOM_RIGHT:
				return pageWidth - imageWidth - margin;
			default:
				throw new RuntimeException("Wrong watermark position");
		}
	}
	
	/**
	 * PDF coordinates grow upwards from the bottom edge, so top positions subtract from the page
	 * height. With an 842-high page, a 50-high image and a margin of 20: top → 842 − 50 − 20 =
	 * 772, middle row → 421 − 25 = 396, bottom → 20.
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
				return pageHeight / 2 - imageHeight / 2;
			case BOTTOM_LEFT:
			case BOTTOM:
			case BOTTOM_RIGHT:
				return margin;
			default:
				throw new RuntimeException("Wrong watermark position");
		}
	}
}
