/*
 * Serves partial-attachment administration under /api/administration/partialattachment. One
 * endpoint returns the service's spreadsheet template as an xlsx attachment under a fixed file
 * name. The other feeds an uploaded file's stream and the form's override flag to the import
 * service. An ImportAttachedException from the import becomes an error Result; otherwise a success
 * Result comes back.
 */
package com.valdador.plugin.pzmodule.web.rest;

import com.valdador.plugin.pzmodule.exception.ImportAttachedException;
import com.valdador.plugin.pzmodule.service.partialattachment.PartialAttachmentAdministrationService;
import com.valdador.plugin.pzmodule.web.rest.support.Result;
import com.valdador.plugin.pzmodule.web.rest.support.builder.ResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.form.ImportAttachedForm;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/api/administration/partialattachment")
public class PartialAttachmentAdministrationController {
	
	public static final Logger log = Logger.getLogger(PartialAttachmentAdministrationController.class);
	
	/**
	 * The download always uses this name, whatever the template holds.
	 */
	private static final String TEMPLATE_FILE_NAME = "pzmodule-template.xlsx";
	
	@Autowired
	private PartialAttachmentAdministrationService partialAttachmentAdministrationService;
	
	@Autowired
	private ResultBuilder resultBuilder;
	
	/**
	 * POST even though it only fetches; the bytes come from the service, and the headers are
	 * derived from their length.
	 */
	@RequestMapping(value = "/template", method = RequestMethod.POST)
    @ResponseBody
    public HttpEntity<byte[]> downloadTemplate() {
		byte[] template = generateTemplate();
		HttpHeaders responseHeaders = buildDownloadTemplateHeaders(template);
		return new HttpEntity<byte[]>(template, responseHeaders);
	}
	
	/**
	 * The form is bound from the multipart request; overrideData is passed to the service
	 * unchanged.
	 */
	@RequestMapping(value = "/import", method = RequestMethod.POST)
    @ResponseBody
    public Result importFromExcel(ImportAttachedForm form) {
		try {
			// The stream is opened before the service runs, so a read failure reaches the service
			// as a null stream, not as an exception.
			partialAttachmentAdministrationService.importFromExcel(getInputStream(form), form.isOverrideData());
		} catch (ImportAttachedException exception) {
			return buildErrorResult(exception.getMessage());
		}
		return buildSuccessResult();
	}
	
	private byte[] generateTemplate() {
		return partialAttachmentAdministrationService.generateTemplate();
	}
	
	private HttpHeaders buildDownloadTemplateHeaders(byte[] template) {
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setContentType(buildTemplateMediaType());
		// getLength yields 0 for a null template, so the header is still set.
		responseHeaders.setContentLength(ArrayUtils.getLength(template));
		responseHeaders.setContentDispositionFormData("attachment", TEMPLATE_FILE_NAME);
		return responseHeaders;
	}

	private MediaType buildTemplateMediaType() {
		// The standard MIME type for xlsx workbooks, matching TEMPLATE_FILE_NAME's extension.
		return MediaType.parseMediaType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
	}
	
	/**
	 * On IOException the message and stack trace are logged and null is returned instead of
	 * rethrowing.
	 */
	private InputStream getInputStream(ImportAttachedForm form) {
		try {
			MultipartFile file = form.getFile();
			return file.getInputStream();
		} catch (IOException exception) {
			log.error(exception.getMessage(), exception);
			return null;
		}
	}
	
	private Result buildSuccessResult() {
		return resultBuilder.build();
	}
	
	private Result buildErrorResult(String message) {
		return resultBuilder.buildError(message);
	}
}
