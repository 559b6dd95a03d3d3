/*
 * Serves the help document as a PDF download. The handler asks HelpService for the bytes of the
 * requested section, and buildHeaders sets the content type, length and file name around those
 * bytes.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.help.HelpService;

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

/**
 * Controller for help services.
 */
@Controller
@RequestMapping("/api/help")
public class HelpController {

    @Autowired
    private HelpService helpService;

    @RequestMapping(value = "get", method = RequestMethod.GET)
    public ResponseEntity<byte[]> get(@RequestParam String section) {
        // The section parameter is required, so Spring rejects a request that lacks it before this
        // method runs.
        byte[] bytes = helpService.getHelpFileBytes(section);
        HttpHeaders responseHeaders = buildHeaders(bytes);
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    private HttpHeaders buildHeaders(byte[] bytes) {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.parseMediaType("application/pdf"));
        // ArrayUtils.getLength returns 0 for a null array, so a missing document still gets a
        // length header instead of causing an exception.
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        // The header carries only a file name parameter, and it is always help.pdf whatever
        // section was asked for.
        responseHeaders.set("Content-Disposition", "filename=\"" + "help.pdf" + "\"");
        return responseHeaders;
    }

}
