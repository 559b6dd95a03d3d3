/*
 * Exposes REST calls to get, save and delete custom JavaScript functions, to render a function
 * from a template, and to download the custom script as a file. Handlers that need the user read
 * the user id from the session through RestUtils before calling JsCodeService. delete and
 * getFromTemplate use only the request data. generate sends the customJs text to the service and
 * names the download after packageId through buildFilename.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.jscode.JsCodeService;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;
import com.valdador.plugin.pwe.web.support.form.JsCodeForm;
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
 * Controller for js code services.
 */
@Controller
@RequestMapping("api/jscode")
public class JsCodeController {

    @Autowired
    private JsCodeService jsCodeService;

    @RequestMapping(value = "get", method = RequestMethod.POST)
    @ResponseBody
    public DataResult<JsCodeDto> get(HttpServletRequest request, JsCodeForm form) {
        String userId = RestUtils.getUserIdFromSession(request);
        JsCodeDto dto = jsCodeService.get(userId, form);
        // The success flag is always true. Errors from the service surface as exceptions rather
        // than as a false result.
        return new DataResult<>(true, dto);
    }

    @RequestMapping(value = "set", method = RequestMethod.POST)
    @ResponseBody
    public Boolean set(HttpServletRequest request, JsCodeDto dto) {
        String userId = RestUtils.getUserIdFromSession(request);
        return jsCodeService.set(userId, dto);
    }

    @RequestMapping(value = "delete", method = RequestMethod.GET)
    @ResponseBody
    public Boolean delete(@RequestParam String functionName) {
        // Deletion is a GET keyed by functionName alone and does no session lookup.
        return jsCodeService.delete(functionName);
    }

    @RequestMapping(value = "getFromTemplate", method = RequestMethod.POST, produces = "text/plain; charset=utf-8")
    @ResponseBody
    public String getSourceCode(JsCodeForm form) {
        // Unlike the Java code template call, no user id is passed here, so rendering depends only
        // on the form.
        return jsCodeService.getSourceCodeFromTemplate(form);
    }

    @RequestMapping(value = "generate", method = RequestMethod.POST)
    public ResponseEntity<byte[]> generate(HttpServletRequest request, @RequestParam String customJs,
                                           @RequestParam String packageId) {
        String userId = RestUtils.getUserIdFromSession(request);
        // packageId is not sent to the service and only shapes the download file name.
        byte[] bytes = jsCodeService.generate(userId, customJs);
        HttpHeaders responseHeaders = buildHeaders(bytes, packageId);
        return new ResponseEntity<>(bytes, responseHeaders, HttpStatus.OK);
    }

    private HttpHeaders buildHeaders(byte[] bytes, String packageId) {
        HttpHeaders responseHeaders = new HttpHeaders();
        // The content type string is parsed with MediaType.parseMediaType, and the length header
        // is 0 if the bytes are null.
        responseHeaders.setContentType(MediaType.parseMediaType("application/js"));
        responseHeaders.setContentLength(ArrayUtils.getLength(bytes));
        responseHeaders.setContentDispositionFormData("attachment", buildFilename(packageId));
        return responseHeaders;
    }

    /**
     * Builds suncodescripts_ followed by the package id and .js. For example, packageId 42 gives
     * suncodescripts_42.js.
     */
    private String buildFilename(String packageId) {
        StringBuilder filename = new StringBuilder();
        filename.append("suncodescripts_");
        filename.append(packageId);
        filename.append(".js");
        return filename.toString();
    }

}
