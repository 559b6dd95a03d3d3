/*
 * Lists every document class known to DocumentClassService in answer to a GET on
 * /api/documents/classes. Each class's name is returned as a single-entry map under "name",
 * together with the count.
 */
package com.valdador.plugin.webshop.document.controllers;

import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api")
public class DocumentController {
    @Autowired
    private DocumentClassService documentClassService;

    @RequestMapping(value = "/documents/classes", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getDocumentClasses() {
        // An empty String array is passed to getAll, and the whole result is returned without
        // paging, so the count always equals the list size.
        List<Map<String, String>> docClasses = this.documentClassService.getAll(new String[0]).stream()
                .map(documentClass -> Collections.singletonMap("name", documentClass.getName()))
                .collect(Collectors.toList());
        return new CountedResult(docClasses.size(), docClasses);
    }
}
