/*
 * Contract for exporting an XPDL input stream as a zip, given a format string.
 */
package com.valdador.plugin.pwe.service.xpdl;

import com.valdador.plugin.pwe.web.support.dto.xpdl.ExportZipDto;

import java.io.InputStream;

public interface XpdlZipService {

	ExportZipDto export(InputStream inputStream, String format);
}
