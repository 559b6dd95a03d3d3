package com.valdador.plugin.vendor.checker.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class NetTools {

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readContent(InputStream content) throws IOException {
		try (InputStream is = content) {
			return IOUtils.toString(is, StandardCharsets.UTF_8);
		}
	}
}
