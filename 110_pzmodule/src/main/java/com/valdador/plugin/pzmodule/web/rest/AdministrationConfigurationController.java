/*
 * Serves configuration administration under /api/administration/configuration: listing, fetching
 * by id, creating, updating, deleting and downloading configurations, each passed straight to
 * AdministrationConfigurationService. Create and update turn a ManageConfigurationException from
 * the service into an error Result carrying its message, and otherwise answer with a success
 * Result; ResultBuilder builds both. Download wraps the service's bytes in an XML attachment
 * response whose file name joins the given configuration id with the current time.
 */
package com.valdador.plugin.pzmodule.web.rest;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.exception.ManageConfigurationException;
import com.valdador.plugin.pzmodule.service.configuration.AdministrationConfigurationService;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;
import com.valdador.plugin.pzmodule.web.rest.support.Result;
import com.valdador.plugin.pzmodule.web.rest.support.builder.ResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.form.ManageConfigurationForm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/administration/configuration")
public class AdministrationConfigurationController {
	
	/**
	 * Time stamp pattern for download file names, with a space between the date and the time and
	 * underscores instead of colons between the time fields.
	 */
	private static final String DOWNLOAD_DATE_TIME_FORMAT = "yyyy-MM-dd HH_mm_ss";
	
	@Autowired
	private AdministrationConfigurationService administrationConfigurationService;
	
	@Autowired
	private ResultBuilder resultBuilder;
	
	@RequestMapping(value = "read", method = RequestMethod.GET)
    @ResponseBody
    public List<ConfigurationDto> read() {
		return administrationConfigurationService.findAll();
	}
	
	/**
	 * The form has no annotation, so Spring binds it from the request parameters.
	 */
	@RequestMapping(value = "create", method = RequestMethod.POST)
    @ResponseBody
    public Result create(ManageConfigurationForm form) {
		// Only ManageConfigurationException becomes an error Result; any other exception
		// propagates out of the handler to Spring.
		try {
			administrationConfigurationService.add(form);
		} catch (ManageConfigurationException exception) {
			return buildErrorResult(exception.getMessage());
		}
		return buildSuccessResult();
	}
	
	/**
	 * The service builds the wrapped result itself, so the controller adds no handling when the id
	 * is not found.
	 */
	@RequestMapping(value = "/get/{id}", method = RequestMethod.GET)
    @ResponseBody
    public DatumResult<ConfigurationDto> get(@PathVariable("id") Long id) {
		return administrationConfigurationService.find(id);
	}
	
	/**
	 * The path id picks the configuration, and the form fields are applied to it; errors are
	 * handled as in create.
	 */
	@RequestMapping(value = "update/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Result update(@PathVariable("id") Long id, ManageConfigurationForm form) {
		try {
			administrationConfigurationService.edit(id, form);
		} catch (ManageConfigurationException exception) {
			return buildErrorResult(exception.getMessage());
		}
		return buildSuccessResult();
	}
	
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
    @ResponseBody
	public void delete(@PathVariable("id") Long id) {
		administrationConfigurationService.remove(id);
	}
	
	@RequestMapping(value = "/download/{id}", method = RequestMethod.POST)
    @ResponseBody
    public HttpEntity<byte[]> download(@PathVariable("id") Long id, @RequestParam String configurationId) {
		byte[] template = downloadConfiguration(id);
		HttpHeaders responseHeaders = buildDownloadConfigurationHeaders(template, configurationId);
		return new HttpEntity<byte[]>(template, responseHeaders);
	}
	
	private byte[] downloadConfiguration(Long id) {
		return administrationConfigurationService.download(id);
	}
	
	private HttpHeaders buildDownloadConfigurationHeaders(byte[] template, String configurationId) {
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.setContentType(MediaType.APPLICATION_XML);
		// ArrayUtils.getLength returns 0 for a null array, so a null download gets a length of 0
		// instead of a NullPointerException.
		responseHeaders.setContentLength(ArrayUtils.getLength(template));
		// Spring writes Content-Disposition as form-data with the name "attachment" and the built
		// file name.
		responseHeaders.setContentDispositionFormData("attachment", buildConfigurationFileName(configurationId));
		return responseHeaders;
	}

	/**
	 * For configurationId "main" the result is "main " + the formatted time + ".xml"; the id is
	 * appended as given, so a null id becomes "null".
	 */
	private String buildConfigurationFileName(String configurationId) {
		StringBuilder fileName = new StringBuilder();
		
		fileName.append(configurationId);
		fileName.append(" ");
		fileName.append(buildFormattedDate());
		fileName.append(".xml");
		
		return fileName.toString();
	}

	/**
	 * A new SimpleDateFormat is built on each call because the class is not thread-safe; it
	 * formats in the JVM's default time zone.
	 */
	public static String buildFormattedDate() {
		Date date = new Date(System.currentTimeMillis());
		DateFormat dateFormat = new SimpleDateFormat(DOWNLOAD_DATE_TIME_FORMAT);
		return dateFormat.format(date);
	}
	
	/**
	 * Both helpers leave the content of the Result to ResultBuilder; build is the success form and
	 * buildError carries the message.
	 */
	private Result buildSuccessResult() {
		return resultBuilder.build();
	}
	
	private Result buildErrorResult(String message) {
		return resultBuilder.buildError(message);
	}
}
