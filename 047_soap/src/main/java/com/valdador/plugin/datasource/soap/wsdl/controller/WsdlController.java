/*
 * Spring MVC controller under /wsdl exposing three POST endpoints that return JSON: operations
 * listed from a WSDL given by URL, operations from an uploaded WSDL file, and a generated SOAP
 * request for one operation. Each endpoint checks its parameters, then delegates to the shared
 * WsdlService. On a failed check it throws IllegalArgumentException, and the local exception
 * handler turns that into a WsdlParsingError body.
 */
package com.valdador.plugin.datasource.soap.wsdl.controller;

import com.valdador.plugin.datasource.soap.wsdl.dto.WsdlParsingError;
import com.valdador.plugin.datasource.soap.wsdl.service.WsdlService;
import com.valdador.plugin.datasource.soap.wsdl.util.SoapOperationsDto;
import com.valdador.plugin.datasource.soap.wsdl.util.SoapRequestDto;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/wsdl")
public class WsdlController {

    @Autowired
    public WsdlService wsdlService;

    /**
     * With no exception types listed, the annotation takes them from the parameter, so any
     * Exception thrown by this controller's handlers, including service failures, becomes a body
     * carrying only its message.
     */
    @ExceptionHandler
    @ResponseBody
    public WsdlParsingError handleException(final Exception e) {
        return new WsdlParsingError(e.getMessage());
    }

    @RequestMapping(method = RequestMethod.POST, produces = "application/json", value = "/operations-from-url")
    @ResponseBody
    public SoapOperationsDto getOperationsFromUrl(@RequestParam final String wsdlUrl) {
        // isNotBlank rejects null, empty and whitespace-only values, so a URL of "  " goes to the
        // exception branch.
        if (StringUtils.isNotBlank(wsdlUrl)) {
            return wsdlService.getOperationsFromUrl(wsdlUrl);
        } else {
            throw new IllegalArgumentException("No parameters specified!");
        }
    }

    @RequestMapping(method = RequestMethod.POST, produces = "application/json", value = "/operations-from-xml")
    @ResponseBody
    public SoapOperationsDto getOperationsFromXml(@RequestParam final MultipartFile wsdlXml) {
        // This is only a null check, so an uploaded file of zero bytes is still passed to the
        // service.
        if (wsdlXml != null) {
            return wsdlService.getOperationsFromXml(wsdlXml);
        } else {
            throw new IllegalArgumentException("No parameters specified!");
        }
    }

    @RequestMapping(method = RequestMethod.POST, produces = "application/json", value = "/request")
    @ResponseBody
    public SoapRequestDto generateRequestMethod(
            @RequestParam final String wsdlUri,
            @RequestParam final String portType,
            @RequestParam final String operation,
            @RequestParam final String binding) {
        // All four values must be non-blank, and one blank value fails the request with the same
        // message.
        if (StringUtils.isNotBlank(wsdlUri) && StringUtils.isNotBlank(portType) && StringUtils.isNotBlank(operation) && StringUtils.isNotBlank(binding)) {
            return wsdlService.generateSoapRequest(wsdlUri, portType, operation, binding);
        } else {
            throw new IllegalArgumentException("No parameters specified!");
        }
    }
}
