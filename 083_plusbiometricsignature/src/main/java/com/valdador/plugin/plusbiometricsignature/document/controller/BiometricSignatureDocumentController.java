/*
 * Exposes two GET endpoints under /document that look up archive document classes and return the
 * service's DTOs directly as the response body. One endpoint resolves a single class by name or
 * id, and the other returns a filtered, paged list. Both handlers only forward their request
 * parameters to the service, which does all lookup and paging.
 */
package com.valdador.plugin.plusbiometricsignature.document.controller;

import com.valdador.plugin.plusbiometricsignature.document.dto.DocumentClassDto;
import com.valdador.plugin.plusbiometricsignature.document.service.BiometricSignatureDocumentService;
import com.valdador.pwfl.search.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/document")
public class BiometricSignatureDocumentController {

    private final BiometricSignatureDocumentService biometricSignatureDocumentService;

    @Autowired
    public BiometricSignatureDocumentController(BiometricSignatureDocumentService documentService) {
        this.biometricSignatureDocumentService = documentService;
    }


    /**
     * A name made only of digits is taken as a class id, and an unmatched name ends in an
     * IllegalArgumentException from the service.
     */
    @ResponseBody
    @RequestMapping(value = "documentClass", method = RequestMethod.GET)
    public DocumentClassDto getDocumentClass(@RequestParam String documentClassName) {
        return biometricSignatureDocumentService.getDocumentClassDto(documentClassName);
    }

    /**
     * start and limit are required and index into the name-sorted list of matches.
     */
    @ResponseBody
    @RequestMapping(value = "documentClasses", method = RequestMethod.GET)
    public CountedResult<DocumentClassDto> getDocumentClassList(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        return biometricSignatureDocumentService.getDocumentClasses(query, start, limit);
    }
}
