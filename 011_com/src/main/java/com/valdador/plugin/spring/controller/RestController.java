/*
 * Serves a GET endpoint under /documents that takes a document class name plus a process id and an
 * activity id. It returns the Base64 form of the file id of the first attached document whose
 * class name matches. Any exception is logged and yields an empty string, and so does the absence
 * of a match.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/documents")
public class RestController {
	public static Logger log = Logger.getLogger(RestController.class);

	@RequestMapping(value = "get_id", method = RequestMethod.GET)
	public @ResponseBody String showDocument(
			@RequestParam("klasa_dokumentu") String klasaDokumentu,
			@RequestParam("process_id") String processId,
			@RequestParam("activity_id") String activityId) {

		String result = "";
		try {
			log.debug("Pobranie danych do tabeli ");
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();

			List<WfDocument> documents = documentFinder.getDocumentsFromActivity(processId, activityId , new String[] { "documentClass" });
			String fieleName = "";
			// The loop breaks at the first match, so with several documents of that class only the
			// earliest in the returned list counts.
			for (WfDocument document : documents) {
				if (document.getFile().getDocumentClass().getName().toString()
						.equals(klasaDokumentu)) {
					// The numeric file id is encoded as its decimal text, so id 42 becomes the
					// bytes of "42" and encodes to "NDI=".
					fieleName = encodeStringBase64(String.valueOf(document
							.getFile().getId()));
					break;
				}
			}
			log.debug("response="+fieleName);
			result = fieleName;

		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}

		return result;
	}

	private static String encodeStringBase64(String value) {
		// UTF8 is a charset alias that Java accepts for both getBytes and the String constructor.
		// Any exception during encoding is caught and yields null.
		String codg = "UTF8";

		// A null value returns null, which showDocument would then return as the response.
		if (value != null) {
			try {
				byte[] tmp = value.getBytes(codg);
				return new String(new Base64().encode(tmp),
						codg);
			} catch (Exception e) {
				log.error("Nieprawidłowy rodzaj kodowania", e);

				return null;
			}
		}

		return null;
	}
}
