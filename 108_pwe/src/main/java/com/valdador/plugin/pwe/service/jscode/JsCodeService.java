/*
 * Declares the operations for stored JavaScript functions keyed by function name: reading, saving
 * and deleting them, filling source from templates, and building one combined script as bytes or
 * as a zip entry.
 */
package com.valdador.plugin.pwe.service.jscode;

import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;
import com.valdador.plugin.pwe.web.support.form.JsCodeForm;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

public interface JsCodeService {

	JsCodeDto get(String functionName, JsCodeForm jsCodeForm);
	
	boolean set(JsCodeDto jsCodeDto);
	
	boolean set(String updater, JsCodeDto jsCodeDto);
	
	boolean delete(String functionName);
	
	String getSourceCodeFromTemplate(JsCodeForm jsCodeForm);
	
	byte[] generate(String processName, String customJs);
	
	void addToZip(ZipOutputStream zos, String processName, String scriptTxt) throws IOException;
	
}
