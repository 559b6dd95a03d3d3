/*
 * Exposes template management as REST endpoints under /api/template: filtered and paged listing,
 * creating and editing templates with or without an uploaded file, deleting, detaching, listing
 * phrase locations and known sender addresses, and downloading a stored file. Each write and
 * download handler first reads the user id from the session through RestUtils, then passes it with
 * the request values to TemplateService, which holds the logic and state. The controller only
 * shapes input and responses. List filters are normalized by buildTemplateFilter before querying,
 * and any IllegalArgumentException from a handler here becomes a 400 response carrying its
 * message.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.util.TemplateFilter;
import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;
import com.valdador.plugin.efaktura.web.support.dto.EmailFromDto;
import com.valdador.plugin.efaktura.web.support.dto.PhraseLocationDto;
import com.valdador.plugin.efaktura.web.support.dto.TemplateDownloadDto;
import com.valdador.plugin.efaktura.web.support.dto.TemplateDto;
import com.valdador.plugin.efaktura.web.support.util.RestUtils;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/api/template")
public class TemplateController {

	/**
	 * Media type set on every download response, whatever the stored file name or content.
	 */
	private static final String XML_CONTENT_TYPE = "application/xml-dtd";

	@Autowired
	private TemplateService templateService;

	/**
	 * The text filters become null when empty and the comma-separated sender list becomes a list
	 * before the service sees them; start and limit pass through unchanged and may be null. Unlike
	 * the write handlers, no session user id is read here.
	 */
	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<TemplateDto> findAll(
			@RequestParam(required = false) String emailsFrom,
			@RequestParam(required = false) String emailTo,
			@RequestParam(required = false) String phrase,
			@RequestParam(required = false) TemplatePhraseLocation phraseLocation,
			@RequestParam(required = false) Integer priority,
			@RequestParam(required = false) Integer start,
			@RequestParam(required = false) Integer limit,
			@RequestParam(required = false) String sortBy,
			@RequestParam(required = false) SortDirection sortDirection) {
		return templateService.findAll(
				buildTemplateFilter(emailsFrom, emailTo, phrase, phraseLocation, priority, sortBy, sortDirection), start,
				limit);
	}

	/**
	 * Creates a template; emailsFrom, emailTo, phrase and file are required, so Spring rejects a
	 * request missing any of them before the service runs. An absent phraseLocation binds as
	 * UNKNOWN, and priority may stay null.
	 */
	@RequestMapping(method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<Void> addTemplate(HttpServletRequest request,
			@RequestParam List<String> emailsFrom,
			@RequestParam String emailTo,
			@RequestParam String phrase,
			@RequestParam(required = false, defaultValue = "UNKNOWN") TemplatePhraseLocation phraseLocation,
			@RequestParam(required = false) Integer priority,
			@RequestParam MultipartFile file) throws IOException {

		String userId = RestUtils.getUserIdFromSession(request);

		templateService.add(userId, emailsFrom, emailTo, phrase, phraseLocation, priority, file);

		return new ResponseEntity<Void>(HttpStatus.OK);
	}

	/**
	 * Creates a template from only the sender list and recipient, with no phrase, location,
	 * priority or file.
	 */
	@RequestMapping(value = "simple", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<Void> addTemplateWithoutFile(HttpServletRequest request,
													   @RequestParam List<String> emailsFrom,
													   @RequestParam String emailTo) {

		String userId = RestUtils.getUserIdFromSession(request);

		templateService.add(userId,emailsFrom,emailTo);

		return new ResponseEntity<Void>(HttpStatus.OK);
	}

	/**
	 * Takes the same parameters as addTemplate except that file is optional, so an edit may leave
	 * the stored file out.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<Void> editTemplate(HttpServletRequest request,
			@PathVariable long id,
			@RequestParam List<String> emailsFrom,
			@RequestParam String emailTo,
			@RequestParam String phrase,
			@RequestParam(required = false, defaultValue = "UNKNOWN") TemplatePhraseLocation phraseLocation,
			@RequestParam(required = false) Integer priority,
			@RequestParam(required = false) MultipartFile file) throws IOException {

		String userId = RestUtils.getUserIdFromSession(request);

		templateService.edit(id, userId, emailsFrom, emailTo, phrase, phraseLocation, priority, file);

		return new ResponseEntity<Void>(HttpStatus.OK);
	}

	@RequestMapping(value = "simple/{id}", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<Void> editTemplateWithoutFile(HttpServletRequest request,
			@PathVariable long id,
			@RequestParam List<String> emailsFrom,
			@RequestParam String emailTo) throws IOException {

		String userId = RestUtils.getUserIdFromSession(request);

		// editWithoutFile takes the user id before the template id, the reverse of edit, so keep
		// this order when changing either call.
		templateService.editWithoutFile(userId, id, emailsFrom, emailTo);

		return new ResponseEntity<Void>(HttpStatus.OK);
	}

	/**
	 * Delete and detach both answer 204 No Content, while the add and edit handlers answer 200 OK.
	 */
	@RequestMapping(value = "{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<Void> deleteTemplate(HttpServletRequest request,
			@PathVariable Long id) {

		String userId = RestUtils.getUserIdFromSession(request);

		templateService.delete(userId, id);

		return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
	}

	@RequestMapping(value = "{id}/detach", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<Void> detachTemplate(HttpServletRequest request,
										  @PathVariable Long id) {

		String userId = RestUtils.getUserIdFromSession(request);

		templateService.detach(userId, id);

		return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
	}

	@RequestMapping(value = "phrase-locations", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<PhraseLocationDto> getPhraseLocations() {
		List<PhraseLocationDto> phraseLocations = templateService.getPhraseLocations();
		// The total is the list size, so callers get one unpaged list of every location the
		// service returns.
		return new CountedResult<>(phraseLocations.size(), phraseLocations);
	}

	/**
	 * Every parameter is required, so a missing query, paging or sorting value gets a 400 from
	 * Spring; the values reach the service unchanged.
	 */
	@RequestMapping(value = "known-emailsFrom", method = RequestMethod.GET)
	@ResponseBody
	public CountedResult<EmailFromDto> getKnownEmailsFrom(@RequestParam String query,
												@RequestParam String emailFrom,
												@RequestParam Integer start,
												@RequestParam Integer limit,
												@RequestParam String sortBy,
												@RequestParam SortDirection sortDirection) {
		return templateService.findKnownEmailsFrom(query, emailFrom, start, limit, sortBy, sortDirection);
	}

	private TemplateFilter buildTemplateFilter(
			String emailsFrom,
			String emailTo,
			String phrase,
			TemplatePhraseLocation phraseLocation,
			Integer priority, String sortBy,
			SortDirection sortDirection) {
		// Only the text fields are normalized; phraseLocation, priority, sortBy and sortDirection
		// are copied as given, nulls included.
		return TemplateFilter.builder()
				.emailsFrom(getEmailsList(emailsFrom))
				.emailTo(getFilterValue(emailTo))
				.phrase(getFilterValue(phrase))
				.phraseLocation(phraseLocation)
				.priority(priority)
				.sortBy(sortBy)
				.sortDirection(sortDirection)
				.build();
	}

	/**
	 * StringUtils.split drops empty pieces and does not trim, so "a,,b" gives [a, b] and "a, b"
	 * gives [a, " b"]. Null or empty input yields an empty list, never null, and the Arrays.asList
	 * result is fixed-size.
	 */
	private List<String> getEmailsList(String emails) {
		if (StringUtils.isNotEmpty(emails)) {
			return Arrays.asList(StringUtils.split(emails, ","));
		}
		return Collections.emptyList();
	}

	private String getFilterValue(String parameter) {
		// Maps both null and "" to null, so an empty query parameter means no filter; a blank
		// value such as " " is kept as is.
		return (StringUtils.isNotEmpty(parameter)) ? parameter : null;
	}

	@RequestMapping(value = "download/{fileId}", method = RequestMethod.GET)
	public ResponseEntity<byte[]> download(HttpServletRequest request,
			@PathVariable long fileId) throws Exception {

		String userId = RestUtils.getUserIdFromSession(request);
		TemplateDownloadDto dto = templateService.download(fileId, userId);
		byte[] bytes = dto.getBytes();
		HttpHeaders responseHeaders = buildHeaders(bytes, XML_CONTENT_TYPE, dto.getFileName());
		return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
	}

	private HttpHeaders buildHeaders(byte[] bytes, String contentType, String filename) {
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setContentType(MediaType.parseMediaType(contentType));
		// ArrayUtils.getLength returns 0 for a null array, so the length header is set even when
		// there are no bytes.
		responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
		// Spring writes this as form-data; name="attachment"; filename=..., using the file name
		// supplied by the service.
		responseHeaders.setContentDispositionFormData("attachment", filename);
		return responseHeaders;
	}

	/**
	 * Covers only handlers in this controller: an IllegalArgumentException from them, including
	 * one thrown inside the service, returns 400 with the exception message as the body.
	 */
	@ExceptionHandler(IllegalArgumentException.class)
	public ResponseEntity<String> handleIllegalArgumentException(IllegalArgumentException exception) {
		return new ResponseEntity<>(exception.getMessage(), HttpStatus.BAD_REQUEST);
	}
}
