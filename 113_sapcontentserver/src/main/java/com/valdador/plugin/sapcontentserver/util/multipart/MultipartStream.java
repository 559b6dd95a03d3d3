package com.valdador.plugin.sapcontentserver.util.multipart;

import java.io.InputStream;

/**
 * Reads the parts of a multipart body (RFC 1867) one by one, between the given boundary.
 */
public class MultipartStream extends org.apache.commons.fileupload.MultipartStream {

	public MultipartStream(InputStream input, byte[] boundary) {
		super(input, boundary, DEFAULT_BUFSIZE, null);
	}
}
