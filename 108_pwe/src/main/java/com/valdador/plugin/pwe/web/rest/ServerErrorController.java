/*
 * Turns posted server-error form data into a plain-text file that the client receives as a
 * download.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.servererror.ServerErrorService;
import com.valdador.plugin.pwe.web.support.form.SaveServerErrorForm;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/api/servererror")
public class ServerErrorController {

    private static final String CONTENT_TYPE = "text/plain";
    private static final String FILE_NAME = "server_error.txt";

    @Autowired
    private ServerErrorService serverErrorService;

    /**
     * The form has no body annotation, so it is bound from request parameters. The service
     * produces the file bytes, which are returned unchanged with status 200.
     */
    @RequestMapping(value = "save", method = RequestMethod.POST)
    public ResponseEntity<byte[]> save(SaveServerErrorForm form) {
        byte[] bytes = serverErrorService.generateErrorTextFileContent(form);
        HttpHeaders responseHeaders = buildHeaders(bytes, CONTENT_TYPE, FILE_NAME);
        return new ResponseEntity(bytes, responseHeaders, HttpStatus.OK);
    }

    /**
     * Sets the content type to text/plain and the Content-Length from ArrayUtils.getLength, which
     * reports 0 for a null array. It also sets a Content-Disposition of form-data with name
     * attachment and filename server_error.txt.
     */
    private HttpHeaders buildHeaders(byte[] bytes, String contentType, String filename) {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType(contentType));
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        responseHeaders.setContentDispositionFormData("attachment", filename);
        return responseHeaders;
    }

}
