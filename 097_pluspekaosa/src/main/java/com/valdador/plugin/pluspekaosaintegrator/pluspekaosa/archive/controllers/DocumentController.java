/*
 * Exposes a GET endpoint that returns one page of document classes whose names contain a search
 * text. The archive service does the filtering, sorting and paging, and its counted result is
 * returned unchanged as the response body.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.controllers;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.dto.DocumentClassDto;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.archive.services.ArchiveDocumentService;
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
    private ArchiveDocumentService archiveDocumentService;

    @ResponseBody
    @RequestMapping(value = "/documents/classes", method = RequestMethod.GET)
    public CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        return archiveDocumentService.getDocumentClasses(query, start, limit);
    }

}
