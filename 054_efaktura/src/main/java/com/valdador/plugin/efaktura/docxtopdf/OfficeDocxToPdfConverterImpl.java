/*
 * Renders a docx4j Word package to PDF by handing it to an office process through JODConverter.
 * The package is saved to a temporary .docx file, converted into a temporary .pdf file, and the
 * PDF is read back as bytes. Both files are then removed. The office manager comes from the shared
 * OfficeManagerHolder; each call starts it if needed and stops it when the call ends.
 */
package com.valdador.plugin.efaktura.docxtopdf;

import com.valdador.plugin.efaktura.util.AdditionalOptions;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.OfficeManager;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.springframework.stereotype.Component;

@Component("officeDocxToPdfConverter")
public class OfficeDocxToPdfConverterImpl implements DocxToPdfConverter {
	
	public static Logger log = Logger.getLogger(OfficeDocxToPdfConverterImpl.class);
	
	private static final String TEMP_FILE_PREFIX = "temp";
	private static final String INPUT_TEMP_FILE_POSTFIX = ".docx";
	private static final String OUTPUT_TEMP_FILE_POSTFIX = ".pdf";	

	/**
	 * The options argument is not read. The result is null when no office manager could be built,
	 * or when saving, converting or reading fails; in that case the error is logged.
	 */
	@Override
	public byte[] convert(WordprocessingMLPackage docx, AdditionalOptions additionalOptions) {
		OfficeManager officeManager = OfficeManagerHolder.getInstance().getOfficeManager();
		if (officeManager == null) {
			return null;
		}
		if (!officeManager.isRunning()) {
			officeManager.start();
		}
		// Declared outside the try so the finally block can delete whichever files were actually
		// created; FileUtils.deleteQuietly accepts null, so a failure before either file exists is
		// harmless.
		File inputTempFile = null;
		File outputTempFile = null;
		try {
			inputTempFile = createInputTempFile(docx);
			outputTempFile = createOutputTempFile();
			OfficeDocumentConverter converter = new OfficeDocumentConverter(officeManager);
			converter.convert(inputTempFile, outputTempFile);
			return FileUtils.readFileToByteArray(outputTempFile);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		} finally {
			deleteTempFile(inputTempFile);
			deleteTempFile(outputTempFile);
			if (officeManager.isRunning()) {
				officeManager.stop();
			}
		}
	}

	private File createInputTempFile(WordprocessingMLPackage docx) throws IOException, Docx4JException {
		File inputTempFile = createTempFile(INPUT_TEMP_FILE_POSTFIX);
		docx.save(inputTempFile);
		return inputTempFile;
	}

	private File createOutputTempFile() throws IOException {
		return createTempFile(OUTPUT_TEMP_FILE_POSTFIX);
	}

	private File createTempFile(String posfix) throws IOException {
		return File.createTempFile(TEMP_FILE_PREFIX, posfix);
	}
	
	private void deleteTempFile(File tempFile) {
		FileUtils.deleteQuietly(tempFile);
	}	
}
