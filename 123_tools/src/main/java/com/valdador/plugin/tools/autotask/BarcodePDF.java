/*
 * Stamps a generated barcode, and optionally its text, onto each PDF document of a given class in
 * the current process and saves each result as a new document version. execute first writes the
 * barcode to a temporary PNG in the working directory through createBarCodeImage. It then builds
 * image and text watermarks from the parameters and passes each PDF's stream through the PDF
 * utilities. Finally it hands the collected streams to the document utilities. The temporary image
 * is removed once stamping ends, whether or not it succeeded.
 */
package com.valdador.plugin.tools.autotask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.valdador.pdfutils.support.ElementAlignment;
import com.valdador.pdfutils.watermark.WatermarkImage;
import com.valdador.pdfutils.watermark.WatermarkText;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.docutils.DocUtils;
import com.valdador.plugin.tools.pdfutils.PdfUtils;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Plugin for create a barcode and printing it on new versions of documents
 *
 */
@Application
@com.valdador.pwfl.util.annotation.Deprecated(replacement = "watermark.add-watermark-to-document-app")
public class BarcodePDF {
	
	private static final Logger log = LoggerFactory.getLogger(BarcodePDF.class);

	@Autowired
	private PdfUtils pdfUtils;

	
	@Autowired
	private DocUtils docUtils;
	
	@Autowired
	private FileService fileService;

	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
		.id("tools.barcode-pdf-app")
		.name("tools.barcode-pdf-app.name")
		.description("tools.barcode-pdf-app.desc")
		.category(Categories.TOOLS_FOR_PROCESS)
		.icon(SilkIconPack.IMAGE_ADD)
		.parameter()
			.id("format")
			.name("tools.barcode-pdf-app.param.format.name")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("code")
			.name("tools.barcode-pdf-app.param.code.name")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("docClassName")
			.name("tools.barcode-pdf-app.param.docClassName.name")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("barSizeX")
			.name("tools.barcode-pdf-app.param.barSizeX.name")
			.type(Types.INTEGER)
			.defaultValue(50)
			.create()	
		.parameter()
			.id("barSizeY")
			.name("tools.barcode-pdf-app.param.barSizeY.name")
			.type(Types.INTEGER)
			.defaultValue(50)
			.create()
		.parameter()
			.id("opacity")
			.name("tools.barcode-pdf-app.param.opacity.name")
			.description("tools.barcode-pdf-app.param.opacity.desc")
			.type(Types.FLOAT)
			.defaultValue(0.5)
			.create()
		.parameter()
			.id("barPozX")
			.name("tools.barcode-pdf-app.param.barPozX.name")
			.description("tools.barcode-pdf-app.param.barPozX.desc")
			.type(Types.FLOAT)
			.defaultValue(25.0)
			.create()
		.parameter()
			.id("barPozY")
			.name("tools.barcode-pdf-app.param.barPozY.name")
			.description("tools.barcode-pdf-app.param.barPozY.desc")
			.type(Types.FLOAT)
			.defaultValue(25.0)
			.create()
		.parameter()
			.id("isTextON")
			.name("tools.barcode-pdf-app.param.isTextON.name")
			.type(Types.BOOLEAN)
			.defaultValue(true)
			.create()
		.parameter()
			.id("fontPozX")
			.name("tools.barcode-pdf-app.param.fontPozX.name")
			.description("tools.barcode-pdf-app.param.fontPozX.desc")
			.type(Types.FLOAT)
			.optional()
			.defaultValue(25.0)
			.create()
		.parameter()
			.id("fontPozY")
			.name("tools.barcode-pdf-app.param.fontPozY.name")
			.description("tools.barcode-pdf-app.param.fontPozY.desc")
			.type(Types.FLOAT)
			.optional()
			.defaultValue(50.0)
			.create()
		.parameter()
			.id("fontSize")
			.name("tools.barcode-pdf-app.param.fontSize.name")
			.type(Types.FLOAT)
			.optional()
			.defaultValue(12.0)
			.create()
		;
	}

	
	/*
	 * Method calling when application is executing in activity.
	 */
	public void execute(@Param("format") String format,
			@Param("code") String code,
			@Param("docClassName") String docClassName,
			@Param("barSizeX") Integer barSizeX,
			@Param("barSizeY") Integer barSizeY,
			@Param("opacity") Float opacity,
			@Param("barPozX") Float barPozX,
			@Param("barPozY") Float barPozY,
			@Param("isTextON") Boolean isTextOn,
			@Param("fontPozX") Float fontPozX,
			@Param("fontPozY") Float fontPozY,
			@Param("fontSize") Float fontSize,
			ApplicationContext appContext)
			throws Exception {
		log.debug("******* START BARCODE PDF APP ********");
		String barcodeImagePath=createBarCodeImage(code, format, barSizeX, barSizeY);
		
		// The image watermark refers to the PNG by path, so the file must still exist while
		// addBarcode runs in the loop below; it is deleted only in the finally block after the
		// loop.
		WatermarkImage watermarkBarcode = new WatermarkImage(barcodeImagePath);
		watermarkBarcode.setOpacity(opacity);
		watermarkBarcode.setPositionX(barPozX);
		watermarkBarcode.setPositionY(barPozY);
		
		WatermarkText watermarkText=null;
		
		if(isTextOn){
			watermarkText=new WatermarkText(code);
			watermarkText.setOpacity(opacity);
			watermarkText.setPositionX(fontPozX!=null?fontPozX:barPozX);
			// Without explicit text coordinates the text shares the barcode's X and is offset on Y
			// by the barcode height plus 12, e.g. 25 - 50 - 12 = -37 with the barcode defaults.
			watermarkText.setPositionY(fontPozY!=null?fontPozY:barPozY-barSizeY-12);
			watermarkText.setColor(Color.BLACK);
			watermarkText.setAlignment(ElementAlignment.TOP_LEFT);
			// 12 matches the declared default font size and is used when the optional parameter
			// arrives null.
			watermarkText.setSize(fontSize!=null?fontSize:12.0F);
			watermarkText.setRotation(0.0F);
		}
		
		List<WfDocument> docsFromProces = docUtils.getDocumentsFromProcessAndClass(docClassName, appContext);
		
		log.debug("Finded "+docsFromProces.size()+" documents");
		
		// Stamped streams are only collected here and new versions are written after the loop, so
		// an exception on any document leaves every document without a new version.
		List<NewDocInfo> newDocInfos=new ArrayList<NewDocInfo>();
		try {
			for (WfDocument wfDocument : docsFromProces) {
				WfFile docFile=wfDocument.getFile();
				String fileName=docFile.getFileName();
				log.debug("FileName:\t"+fileName);
				// The type is judged only from the last three characters of the file name,
				// compared case-insensitively, so report.PDF is stamped while names with other
				// endings are skipped.
				String fileType=fileName.substring(fileName.length()-3);
				
				if(fileType!=null && fileType.equalsIgnoreCase("pdf")){
					log.debug("Add Barcode");
					InputStream is=pdfUtils.addBarcode(fileName, fileService.getFileInputStream(docFile.getId()), watermarkBarcode);					
					// A null stream from addBarcode means nothing was stamped for this document;
					// it is logged and gets no new version.
					if(is!=null){

						if(isTextOn){
							// The text is laid over the already-barcoded stream, so each new
							// version carries both watermarks.
							is=pdfUtils.addText(is,watermarkText);
						}
						
						NewDocInfo newDocInfo=new NewDocInfo();
						newDocInfo.setIs(is);
						newDocInfo.setDocument(wfDocument);
						newDocInfos.add(newDocInfo);
					}else{
						log.debug("No stream");
					}
				}else{
					log.debug("File is not PDF format:\t");
				}
				
			}
		} catch (Exception e) {
			throw e;
		}finally {
			// Runs on success and on failure, so the temporary barcode image does not stay in the
			// working directory.
			File imageFileBar=new File(barcodeImagePath);
			if(imageFileBar.exists()){
				log.debug("Delete: "+barcodeImagePath);
				imageFileBar.delete();
				
			}
		}
		
		// Each stamped stream becomes a new version of the document it came from, in the order the
		// documents were returned.
		for (NewDocInfo newDocInfo : newDocInfos) {
			log.debug("Add document to process");
			docUtils.addDocumentAsNewVersion(newDocInfo.getDocument(), newDocInfo.getIs(), appContext);
		}
	
		log.debug("******* END BARCODE PDF APP ********");
		
	}
	
	/*
	 * Crate a image with barcode
	 */
	private String createBarCodeImage(String code, String formatName, int sizeX, int sizeY) throws WriterException,
			IOException {
		MultiFormatWriter barcodeWriter = new MultiFormatWriter();
		// valueOf needs an exact ZXing BarcodeFormat constant name such as QR_CODE or CODE_128;
		// any other value throws IllegalArgumentException before any file is written.
		BarcodeFormat barcodeFormat = BarcodeFormat.valueOf(formatName);

		// sizeX and sizeY are the requested width and height passed straight to the writer, taken
		// from barSizeX and barSizeY (50 by default).
		BitMatrix barcodeBitMatrix = barcodeWriter.encode(code, barcodeFormat,
				sizeX, sizeY);

		// The file name carries the current time in milliseconds, so runs in different
		// milliseconds write distinct files under the configured working directory.
		File file = new File(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY)+java.io.File.separatorChar+"Barcode_"+DateTime.now().getMillis()+".png");

		MatrixToImageWriter.writeToFile(barcodeBitMatrix,
				"png", file);
		// The absolute path is returned so execute can both build the image watermark and delete
		// the file afterwards.
		String imagePath=file.getAbsolutePath();
		return imagePath;
	}
	

}
