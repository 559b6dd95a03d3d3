/*
 * Builds the text body for a server error report. A translated message heading is followed by the
 * form's message and a line break, then a translated stack-trace heading and the form's stack
 * trace. The whole text is encoded as UTF-8 bytes.
 */
package com.valdador.plugin.pwe.service.servererror;

import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.web.support.form.SaveServerErrorForm;

import java.nio.charset.Charset;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServerErrorService {

	private static final String MESSAGE_POINT_TITLE = "pwe.servererror.point.title.errormessage";
	private static final String STACK_TRACE_POINT_TITLE = "pwe.servererror.point.title.stacktrace";

	/**
	 * Platform line separator, so the break between the two sections is "\r\n" on Windows and "\n"
	 * elsewhere.
	 */
	private static final String ENTER = System.getProperty("line.separator");

	@Autowired
	private TranslatorService translatorService;

	public byte[] generateErrorTextFileContent(SaveServerErrorForm form) {

		StringBuffer content = new StringBuffer();
		// A null message or stack trace is appended by StringBuffer as the text "null".
		content.append(translatorService.translateMessage(MESSAGE_POINT_TITLE))
				.append(": ").append(form.getMessage()).append(ENTER);
		content.append(
				translatorService.translateMessage(STACK_TRACE_POINT_TITLE))
				.append(": ").append(form.getStackTrace());

		return content.toString().getBytes(Charset.forName("UTF-8"));
	}

}
