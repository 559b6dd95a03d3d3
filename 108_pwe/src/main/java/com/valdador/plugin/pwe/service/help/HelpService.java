/*
 * Reads a PDF help document from the classpath and returns its bytes, picking the file under /help
 * by the current language and a section name.
 */
package com.valdador.plugin.pwe.service.help;

import com.valdador.plugin.pwe.util.PweUtils;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;
import org.springframework.stereotype.Service;

@Service
public class HelpService {

	public static Logger log = Logger.getLogger(HelpService.class);

	private static final String HELP_FILES_BASE_PATH = "/help";

	public byte[] getHelpFileBytes(String section) {
		String path = buildHelpFilePath(section);
		InputStream inputStream = getHelpFileInputStream(path);
		// Any exception while reading is logged and turned into an empty array rather than thrown,
		// and the stream is closed quietly either way.
		try {
			byte[] bytes = IOUtils.toByteArray(inputStream);
			return bytes;
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return new byte[0];
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * The section is appended right after the language with no separator, so language "en" and
	 * section "/forms" give "/help/en/forms.pdf"; any slash before the section must come from the
	 * caller.
	 */
	private String buildHelpFilePath(String section) {
		StringBuilder location = new StringBuilder();
		location.append(HELP_FILES_BASE_PATH);
		location.append("/");
		location.append(PweUtils.getLanguage());
		location.append(section);
		location.append(".pdf");
		return location.toString();
	}

	private InputStream getHelpFileInputStream(String path) {
		ClassLoader classLoader = getClass().getClassLoader();
		return classLoader.getResourceAsStream(path);
	}
}
