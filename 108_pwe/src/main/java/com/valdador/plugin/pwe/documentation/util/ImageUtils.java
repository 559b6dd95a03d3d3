/*
 * Decodes base64 image data that is preceded by a prefix ending in "base64,", such as a data URI.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class ImageUtils {

	private static final String BASE64_IMAGE_BYTES_STRING_PREFIX = "base64,";
	
	/**
	 * Only the text after the first "base64," is decoded; without that marker substringAfter gives
	 * an empty string and the result is an empty array.
	 */
	public static byte[] getBase64EncodedBytes(String base64EncodedImageWithPrefix) { 
		String imageBytesAsString = StringUtils.substringAfter(base64EncodedImageWithPrefix, BASE64_IMAGE_BYTES_STRING_PREFIX);
		return Base64.decodeBase64(imageBytesAsString);
	}
	
}
