/*
 * Serves two GET endpoints under /documents. One lists every document class name, and the other
 * lists the index names of one class. Both wrap single-entry {"name": ...} maps in a
 * CountedResult, with the total set to the number of entries.
 */
package com.valdador.plugin.plusautenti.document.controller;

import com.google.common.collect.ImmutableMap;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/documents")
public class DocumentController {

    private static final Logger log = LoggerFactory.getLogger(DocumentController.class);

    @Autowired
    DocumentClassService documentClassService;

    @ResponseBody
    @RequestMapping(value = "classes", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getAllProcessType() {
        // No extra names are passed here, unlike the index lookup below, which asks for "indexes".
        List<DocumentClass> documentClasses = documentClassService.getAll(new String[] {});
        CountedResult<Map<String, String>> result = new CountedResult<>();
        // Total equals the number of maps returned, so three classes give total 3 and three
        // {"name": ...} entries.
        result.setTotal(documentClasses.size());
        result.setData(documentClasses.stream()
                .map(documentClass -> ImmutableMap.of("name", documentClass.getName()))
                .collect(Collectors.toList()));
        return result;
    }

    @ResponseBody
    @RequestMapping(value = "indexes", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getActivitiesFromProcess(@RequestParam String documentClassName) {
        // "indexes" is requested so that getIndexes is filled for the mapping below.
        DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName,
                new String[] { "indexes" });
        CountedResult<Map<String, String>> result = new CountedResult<>();
        // An unknown class name or a class without indexes yields a CountedResult whose total and
        // data are left unset.
        if(documentClass != null && documentClass.getIndexes() != null) {
            result.setTotal(documentClass.getIndexes().size());
            result.setData(documentClass
                    .getIndexes()
                    .stream()
                    .map(index -> ImmutableMap.of("name", index.getName()))
                    .collect(Collectors.toList()));
        }
        return result;
    }

}
