/*
 * Serves GET /api/documents/classes, returning one page of document classes whose names contain a
 * fragment, plus the total match count; filtering, sorting and paging all happen in
 * DocumentService, and the result is written straight into the response body.
 */
package com.valdador.plugin.pluspkobpintegrator.archive.controllers;

import com.valdador.plugin.pluspkobpintegrator.archive.dto.DocumentClassDto;
import com.valdador.plugin.pluspkobpintegrator.archive.services.DocumentService;
import com.valdador.pwfl.search.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class DocumentController {

    @Autowired
    private DocumentService documentService;

    /**
     * Each request parameter is required by Spring's default, so a request missing query, start or
     * limit is rejected before this method runs.
     */
    @ResponseBody
    @RequestMapping(value = "/documents/classes", method = RequestMethod.GET)
    public CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        return documentService.getDocumentClasses(query, start, limit);
    }
}
