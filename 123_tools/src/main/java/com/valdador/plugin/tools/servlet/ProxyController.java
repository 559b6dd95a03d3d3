/*
 * Serves GET /proxy by opening the URL given in the path parameter and returning all of its bytes
 * as the response body. A malformed URL raises MalformedURLException, an IOException, from the
 * constructor.
 */
package com.valdador.plugin.tools.servlet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/proxy")
public class ProxyController {

	@ResponseBody
	@RequestMapping(method = RequestMethod.GET)
	public byte[] getResource(@RequestParam String path) throws IOException {
		URL url = new URL(path);
		// The streams close in reverse declaration order. The loop copies in 1024-byte chunks
		// until read returns -1.
		try (final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); final InputStream inputStream = new BufferedInputStream(url.openStream()); final OutputStream outputStream = new BufferedOutputStream(byteArrayOutputStream)) {
			int n = 0;
			byte[] buffer = new byte[1024];
			while ((n = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, n);
			}
			// The flush pushes bytes still held in the BufferedOutputStream into the byte array;
			// without it the tail of the resource could be missing.
			outputStream.flush();
			return byteArrayOutputStream.toByteArray();
		}
	}
}
