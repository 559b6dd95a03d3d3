/*
 * Turns a posted process map image into a PNG download. generate builds the file name first and
 * passes it, with the user id and the raw processMapImage string, to ProcessMapImageService. It
 * then reuses the same name in the Content-Disposition header, so the service and the download see
 * one identical name.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.processmapimage.ProcessMapImageService;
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

/**
 * Controller for process map image services.
 */
@Controller
@RequestMapping("/api/processmapimage")
public class ProcessMapImageController {

    @Autowired
    private ProcessMapImageService processMapImageService;

    @RequestMapping(value = "generate", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generate(HttpServletRequest request, @RequestParam String processMapImage,
                                           @RequestParam String fileName) {
        String userId = RestUtils.getUserIdFromSession(request);
        // The name is computed before the service call because both the service and the headers
        // need the final name with its extension.
        String filename = buildFilename(fileName);
        byte[] bytes = processMapImageService.generate(userId, filename, processMapImage);
        HttpHeaders responseHeaders = buildHeaders(bytes, filename);
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    /**
     * Appends .png to the given name. For example, processMap becomes processMap.png, and a name
     * already ending in .png gets the extension twice.
     */
    private String buildFilename(String fileName) {
        StringBuilder filename = new StringBuilder();
        filename.append(fileName);
        filename.append(".png");
        return filename.toString();
    }

    private HttpHeaders buildHeaders(byte[] bytes, String fileName) {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.IMAGE_PNG);
        // ArrayUtils.getLength returns 0 when the service returns null, so the header is still set
        // without an exception.
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        // Spring writes this as a form-data disposition named attachment, carrying the same file
        // name that the service received.
        responseHeaders.setContentDispositionFormData("attachment", fileName);
        return responseHeaders;
    }

}
