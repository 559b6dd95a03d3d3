/*
 * Reads and saves per-user documentation configuration. Every endpoint first takes the user id
 * from the session through RestUtils. The two reads wrap the DocumentationConfigService result in
 * a DataResult whose success flag is always true. The save answers with an explicit text/html
 * content type, built by two small private helpers.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.documentationconfig.DocumentationConfigService;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.SetDocumentationConfigDto;
import com.valdador.plugin.pwe.web.support.result.DataResult;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/documentationconfig")
public class DocumentationConfigController {

    /**
     * Content type used only by the save response.
     */
    private static final String HTML_CONTENT_TYPE = "text/html";

    @Autowired
    private DocumentationConfigService documentationConfigService;

    @RequestMapping(value = "default", method = RequestMethod.GET)
    @ResponseBody
    public DataResult<DocumentationConfigDto> get(HttpServletRequest request) {
        String userId = RestUtils.getUserIdFromSession(request);
        DocumentationConfigDto dto = documentationConfigService.getDefaultForUser(userId);
        // The flag is true even if the service returned null.
        return new DataResult<>(true, dto);
    }

    @RequestMapping(value = "get", method = RequestMethod.GET)
    @ResponseBody
    public DataResult<DocumentationConfigDto> get(HttpServletRequest request, @RequestParam String type) {
        String userId = RestUtils.getUserIdFromSession(request);
        DocumentationConfigDto dto = documentationConfigService.getForUser(userId, type);
        return new DataResult<>(true, dto);
    }

    @RequestMapping(value = "set", method = RequestMethod.POST)
    public ResponseEntity<SetDocumentationConfigDto> create(HttpServletRequest request, DocumentationConfigDto dto) {
        String userId = RestUtils.getUserIdFromSession(request);
        SetDocumentationConfigDto response = documentationConfigService.setForUser(userId, dto);
        return buildHtmlResponse(response);
    }

    /**
     * Wraps any body in a 200 response whose only header is the given content type.
     */
    private <T> ResponseEntity<T> buildHtmlResponse(T dto) {
        final HttpHeaders responseHeaders = buildHeaders(HTML_CONTENT_TYPE);
        return new ResponseEntity<T>(dto, responseHeaders, HttpStatus.OK);
    }

    /**
     * parseMediaType throws if the string is not a valid media type; the constant used here
     * parses.
     */
    private HttpHeaders buildHeaders(String contentType) {
        final HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));
        return responseHeaders;
    }

}
