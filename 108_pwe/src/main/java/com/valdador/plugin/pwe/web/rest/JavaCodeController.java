/*
 * Exposes REST calls to get, validate, save and delete Java code, to render source from a
 * template, to package classes into a zip download and to hand them to loadToSystem. Handlers that
 * act for a user first read the user id from the HTTP session through RestUtils and pass it to
 * JavaCodeService with the bound form or DTO. validate and delete pass no user id. The
 * @ResponseBody handlers return their values as the response body, while generate and loadToSystem
 * build a ResponseEntity themselves to set zip headers or return an empty 200.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.javacode.JavaCodeService;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeValidationDto;
import com.valdador.plugin.pwe.web.support.form.JavaCodeForm;
import com.valdador.plugin.pwe.web.support.result.DataResult;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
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

/**
 * Controller for java code services.
 */
@Controller
@RequestMapping("api/javacode")
public class JavaCodeController {

    @Autowired
    private JavaCodeService javaCodeService;

    @RequestMapping(value = "get", method = RequestMethod.POST)
    @ResponseBody
    public DataResult<JavaCodeDto> get(HttpServletRequest request, JavaCodeForm form) {
        String userId = RestUtils.getUserIdFromSession(request);
        JavaCodeDto dto = javaCodeService.get(userId, form);
        // The success flag is always true here. A failing service call surfaces as an exception
        // that propagates out of the handler, not as a false result.
        return new DataResult<>(true, dto);
    }

    @RequestMapping(value = "validate", method = RequestMethod.POST)
    @ResponseBody
    public DataResult<JavaCodeValidationDto> validate(JavaCodeDto dto) {
        JavaCodeValidationDto validationDto = javaCodeService.validate(dto);
        return new DataResult<>(true, validationDto);
    }

    @RequestMapping(value = "set", method = RequestMethod.POST)
    @ResponseBody
    public Boolean set(HttpServletRequest request, JavaCodeDto dto) {
        String userId = RestUtils.getUserIdFromSession(request);
        // The service's Boolean is returned directly as the response body, without a DataResult
        // wrapper.
        return javaCodeService.set(userId, dto);
    }

    @RequestMapping(value = "delete", method = RequestMethod.GET)
    @ResponseBody
    public Boolean delete(@RequestParam String qualifiedName) {
        // This is a GET keyed only by qualifiedName, with no session lookup, so the service
        // receives no user id for the deletion.
        return javaCodeService.delete(qualifiedName);
    }

    /**
     * The produces setting makes the response UTF-8 plain text, so the rendered source is returned
     * raw rather than wrapped in a result object.
     */
    @RequestMapping(value = "getFromTemplate", method = RequestMethod.POST, produces = "text/plain; charset=utf-8")
    @ResponseBody
    public String getSourceCode(HttpServletRequest request, JavaCodeForm form) {
        String userId = RestUtils.getUserIdFromSession(request);
        return javaCodeService.getSourceCodeFromTemplate(userId, form);
    }

    @RequestMapping(value = "generate", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generate(HttpServletRequest request, @RequestParam String javaClasses,
                                           @RequestParam String fileName) {
        String userId = RestUtils.getUserIdFromSession(request);
        // javaClasses is the raw request string, handed unchanged to the service, which returns
        // the bytes sent as the zip body.
        byte[] bytes = javaCodeService.generate(userId, javaClasses);
        // fileName is used only to name the download and is never passed to the service.
        HttpHeaders responseHeaders = buildHeaders(bytes, fileName);
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "loadToSystem", method = RequestMethod.POST)
    public ResponseEntity<Void> loadToSystem(HttpServletRequest request, @RequestParam String javaClasses) {
        String userId = RestUtils.getUserIdFromSession(request);
        javaCodeService.loadToSystem(userId, javaClasses);
        // The 200 with no body is reached only if loadToSystem returns without throwing.
        return new ResponseEntity<>(HttpStatus.OK);
    }

    private HttpHeaders buildHeaders(byte[] bytes, String fileName) {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType("application/zip"));
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        // Spring writes this as a form-data disposition whose name is attachment and whose
        // filename comes from buildFilename.
        responseHeaders.setContentDispositionFormData("attachment", buildFilename(fileName));
        return responseHeaders;
    }

    /**
     * Appends a fixed suffix to the caller's name. For example, Orders becomes Orders - Java.zip.
     */
    private String buildFilename(String fileName) {
        StringBuilder filename = new StringBuilder();
        filename.append(fileName);
        filename.append(" - Java.zip");
        return filename.toString();
    }

}
